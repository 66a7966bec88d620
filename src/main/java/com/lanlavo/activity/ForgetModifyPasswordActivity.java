/*
 * Second step of password recovery. It takes a new password twice and checks it locally, then
 * hands it to the action creator together with the phone and SMS code from the launching Intent's
 * extras. The store's change event then decides between showing the error message and closing with
 * a success toast.
 */
package com.lanlavo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;
import com.lanlavo.actions.ForgetModifyPasswordActionCreator;
import com.lanlavo.stores.ForgetModifyPasswordStore;

import java.util.regex.Pattern;

public class ForgetModifyPasswordActivity extends TempletActivity<ForgetModifyPasswordStore, ForgetModifyPasswordActionCreator> {

    @Bind(R.id.et_new_pass)
    EditText et_new_pass;
    @Bind(R.id.et_new_pass_confirm)
    EditText et_new_pass_confirm;
    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_forget_modify_password);
        setTitle("修改密码");
        setRightBtnTxt("提交");
    }

    @Override
    protected void onTitleRightBtnClick(View btn_title_right) {
        super.onTitleRightBtnClick(btn_title_right);
        if(TextUtils.isEmpty(et_new_pass.getText().toString()))
        {
            et_new_pass.requestFocus();
            showToast("请输入新密码");
        }
        else {
            // The pattern must match the whole text: 6 to 16 characters from letters, digits and
            // '.'. For example "abc12" (5 chars) fails and "abc.123" (7 chars) passes.
            Pattern pattern = Pattern.compile("[.a-zA-Z0-9]{6,16}");
            if (!pattern.matcher(et_new_pass.getText().toString()).matches()) {
                showToast("密码格式不正确（6～16位");
            } else if (TextUtils.isEmpty(et_new_pass_confirm.getText().toString())) {
                et_new_pass_confirm.requestFocus();
                showToast("请再次输入新密码");
            } else if (!et_new_pass.getText().toString().equals(et_new_pass_confirm.getText().toString())) {
                // Both fields are cleared on a mismatch, so the user retypes the pair from
                // scratch.
                et_new_pass.getText().clear();
                et_new_pass_confirm.getText().clear();
                showToast("2次输入密码不一致,请重新输入");
            } else {
                // ForgetPasswordActivity puts the 'phone' and 'smsCode' extras before it starts
                // this screen. This call reads them back.
                actionsCreator().findPassword(getIntent().getStringExtra("phone"), et_new_pass.getText().toString(), getIntent().getStringExtra("smsCode"));
            }
        }
    }

    @Override
    protected void updateView(Store.StoreChangeEvent changeEvent) {
        super.updateView(changeEvent);
        // Any event without the error flag counts as success, and the screen closes.
        if(changeEvent.error)
        {
            showToast(changeEvent.message);
        }
        else
        {
            showToast("密码修改成功.");
            finish();
        }
    }
}
