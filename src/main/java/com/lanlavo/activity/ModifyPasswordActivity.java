/*
 * Changes the logged-in user's password. The submit button runs local checks, then shows a wait
 * dialog and hands the old and new passwords to the action creator. On a non-error store event the
 * screen closes and LoginActivity starts in a cleared task, so the user logs in again. Errors only
 * show the message.
 */
package com.lanlavo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.dalvolor.base.BaseActivity;
import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;
import com.lanlavo.actions.ForgetModifyPasswordActionCreator;
import com.lanlavo.stores.ForgetModifyPasswordStore;

import java.util.regex.Pattern;

public class ModifyPasswordActivity extends TempletActivity<ForgetModifyPasswordStore, ForgetModifyPasswordActionCreator> {

    @Bind(R.id.et_pass_old)
    EditText et_pass_old;

    @Bind(R.id.et_pass_new)
    EditText et_pass_new;
    @Bind(R.id.et_pass_new_again)
    EditText et_pass_new_again;

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_modify_password);
        setRightBtnTxt("提交");
        setTitle("修改密码");
    }

    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    protected void onTitleRightBtnClick(View btn_title_right) {
        super.onTitleRightBtnClick(btn_title_right);
        // Checks run in a fixed order and stop at the first failure: old present, new present, new
        // format, repeat present, new differs from old, repeat matches.
        if(TextUtils.isEmpty(et_pass_old.getText().toString()))
        {
            et_pass_old.requestFocus();
            showToast("请输入原来的密码.");
        }
        else if(TextUtils.isEmpty(et_pass_new.getText().toString()))
        {
            et_pass_new.requestFocus();
            showToast("请输入新密码.");
        }
        else {
            // The whole string must be 6 to 16 characters from letters, digits and '.'. For
            // example "secret.1" passes and "secret!1" fails.
            Pattern pattern = Pattern.compile("[.a-zA-Z0-9]{6,16}");
            if (!pattern.matcher(et_pass_new.getText().toString()).matches())
            {
                showToast("密码格式不正确（6～16位");
            } else if (TextUtils.isEmpty(et_pass_new_again.getText().toString())) {
                et_pass_new_again.requestFocus();
                showToast("请再次输入新密码.");
            } else if (et_pass_new.getText().toString().equals(et_pass_old.getText().toString())) {
                showToast("输入密码与原密码相同,请重新输入.");
                et_pass_new.getText().clear();
                et_pass_new_again.getText().clear();
                et_pass_new.requestFocus();
            } else if (!et_pass_new.getText().toString().equals(et_pass_new_again.getText().toString())) {
                showToast("请输入相同的密码");
                et_pass_new.getText().clear();
                et_pass_new_again.getText().clear();
                et_pass_new.requestFocus();
            } else {
                showWaitDialog("正在修改");
                actionsCreator().modifyPassWord(et_pass_old.getText().toString(), et_pass_new.getText().toString());
            }
        }

    }

    @Override
    protected void updateView(Store.StoreChangeEvent changeEvent) {
        super.updateView(changeEvent);
        // The dialog is hidden on every event, because one was shown before each request.
        hideWaitDialog();
        if(changeEvent.error)
        {
            showToast(changeEvent.message);
        }
        else
        {
            showToast("密码修改成功.");
            finish();
            // NEW_TASK combined with CLEAR_TASK empties the back stack, so pressing back on the
            // login screen cannot return to earlier screens.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }

    public static void showModifyPassActivity(BaseActivity activity)
    {
        activity.startActivity("house://modifypass");
    }
}
