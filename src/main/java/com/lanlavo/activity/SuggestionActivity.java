/*
 * Collects a feedback message and a contact number and submits them through the login action
 * creator. The title bar's right button checks both fields, shows a wait dialog and sends the
 * request. updateView ends the wait on every store event, closing the screen on success and
 * showing the store's message on error.
 */
package com.lanlavo.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;

import com.dalvolor.flux.stores.Store;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.actions.LoginActionCreator;
import com.lanlavo.stores.LoginStore;

import java.util.HashMap;

public class SuggestionActivity extends TempletActivity<LoginStore,LoginActionCreator>{
    @Bind(R.id.et_suggestion)
    EditText et_suggestion;
    @Bind(R.id.et_contact)
    EditText et_contact;
    @Override
    protected boolean flux() {
        return true;
    }
    @Override
    public void initView() {
        super.initView();
        setTitle("意见反馈");
        setRightBtnTxt("提交");
        setView(R.layout.activity_suggestion);
    }

    @Override
    protected void onTitleRightBtnClick(View v) {
        super.onTitleRightBtnClick(v);
        // Only emptiness is checked, suggestion first, so the toast names the first empty field.
        if(TextUtils.isEmpty(et_suggestion.getText().toString())){
            showToast("请输入建议");
        }else if(TextUtils.isEmpty(et_contact.getText().toString())){
            showToast("请输入手机号");
        }else{
            showWaitDialog("提交中");
            HashMap<String,String> params = new HashMap<String,String>();
            params.put("message",et_suggestion.getText().toString());
            params.put("phone",et_contact.getText().toString());
            // Besides the two fields, the request carries a fixed group value "2" and the current
            // account token.
            params.put("group","2");
            params.put("token", MyApplication.getInstance().accountService().token());
            actionsCreator().suggestion(params);

        }
    }

    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        hideWaitDialog();
        // The keyboard is hidden whatever the outcome, using et_suggestion's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_suggestion.getWindowToken(),0);
        if(!event.error){
            showToast("反馈成功");
            finish();
        }else{
            showToast(event.message);
        }
    }
}
