/*
 * Login screen with no title bar or back button. The username field is prefilled with the phone
 * remembered by the account service. After checking the inputs, the screen shows a wait dialog and
 * asks the action creator to log in. The store's change event then stores the typed username as
 * the phone, hides the dialog and picks the next screen by the event code. The register and
 * forgot-password buttons only open their routes.
 */
package com.lanlavo.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.flux.stores.Store;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.account.impl.BaseAccountService;
import com.lanlavo.actions.LoginActionCreator;
import com.lanlavo.stores.LoginStore;

import java.util.regex.Pattern;

public class LoginActivity extends TempletActivity<LoginStore, LoginActionCreator> {

    @Bind(R.id.act_login_input_usrname)
    EditText inputUserName;
    @Bind(R.id.act_login_input_psd)
    EditText inputPsd;

    @Override
    public void initView() {
        super.initView();
        hideTitleBar();
        setView(R.layout.activity_login);
        // The cast assumes the application's account service is a BaseAccountService; any other
        // type makes it throw ClassCastException.
        String phone= ((BaseAccountService)MyApplication.getInstance().accountService()).phone();
        inputUserName.setText(phone);
    }

    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    protected boolean hasBackBtn() {
        return false;
    }

    @Override
    @OnClick({R.id.act_login_btn_login, R.id.act_login_btn_registe, R.id.act_login_btn_forget_psd})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.act_login_btn_login:
                String username = inputUserName.getText().toString();
                String psd = inputPsd.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    showToast("用户名不能为空.");
                } else if (TextUtils.isEmpty(psd)) {
                    showToast("密码不能为空.");
                }
                else{
                    // The whole input must be 6 to 16 letters, digits or dots, so "pass word1"
                    // fails on the space.
                    Pattern pattern = Pattern.compile("[.a-zA-Z0-9]{6,16}");
                    if (!pattern.matcher(inputPsd.getText().toString()).matches()) {
                        showToast("密码格式不正确（6～16位");
                    } else {
                        // The dialog stays up until updateView hides it on either outcome.
                        showWaitDialog("正在登陆，请稍候...");
                        actionsCreator().login(username, psd);
                    }

                }
                break;
            case R.id.act_login_btn_registe:

                startActivity("house://register");
                break;
            case R.id.act_login_btn_forget_psd:
                startActivity("house://forgetpassword");

                break;
        }
    }


    @Override
    protected void updateView(Store.StoreChangeEvent changeEvent) {
        super.updateView(changeEvent);
        if (!changeEvent.error) {
            ((BaseAccountService)MyApplication.getInstance().accountService()).setPhone(inputUserName.getText().toString());
            hideWaitDialog();
            //成功
            if(changeEvent.code==101)
            {
                showToast("登陆成功.");
                startActivity("house://index");
                finish();
            }
            else if(changeEvent.code==100)
            {
                showToast("登录成功.");
                startActivity("house://completeuserinform");
                finish();
            }else {
                showToast("审核中.");
            }

        } else {
            hideWaitDialog();
            showToast(changeEvent.message);
        }

    }

}
