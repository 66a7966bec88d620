/*
 * Runs the sign-up screen, where the user enters a phone number, a password and an SMS code,
 * requests a code with the send button, accepts the agreement and submits with the title bar's
 * right button. Input is checked locally before the action creator is called. Results come back
 * through updateView, which uses the event code to tell an SMS send from a finished registration.
 */
package com.lanlavo.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;
import com.lanlavo.actions.RegisterActionCreator;
import com.lanlavo.stores.RegisterStore;

import java.util.regex.Pattern;

public class RegisterActivity extends TempletActivity<RegisterStore, RegisterActionCreator> {
    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_psd)
    EditText et_psd;
    @Bind(R.id.et_sms)
    EditText et_sms;
    @Bind(R.id.btn_send)
    Button btn_send;
    @Bind(R.id.cb_agree)
    CheckBox cb_agree;
    @Bind(R.id.ll_aggremment)
    LinearLayout ll_aggrement;

    @Override
    protected boolean hasBackBtn() {
        return true;
    }

    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_register);
        setTitle("注册");
        setRightBtnTxt("提交");
    }

    /**
     * Counts down 60000 ms in 1000 ms steps, and the label shows whole seconds by integer
     * division, so 59400 ms left reads as 59秒.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send.setClickable(false);
            btn_send.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            btn_send.setClickable(true);
            btn_send.setText("重新验证");
            btn_send.setClickable(true);

        }
    };

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick touches btn_send after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onTitleRightBtnClick(View v) {
        // Checks run in a fixed order and only the first failure is shown: empty phone, empty
        // password, password format, empty SMS code, then unticked agreement.
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            showToast("手机号不能为空");
            et_phone.requestFocus();
        } else if (TextUtils.isEmpty(et_psd.getText().toString())) {
            showToast("密码不能为空");
            et_psd.requestFocus();
        } else if (!Pattern.compile("[.a-zA-Z0-9]{6,16}").matcher(et_psd.getText().toString()).matches()) {
            showToast("密码格式不正确（6～16位");
        } else if (TextUtils.isEmpty(et_sms.getText().toString())) {
            showToast("验证码不能为空");
            et_sms.requestFocus();
        } else if (!cb_agree.isChecked()) {
            showToast("请勾选注册协议");
        } else {
            // Disabling submit blocks duplicate register calls, and only an error event in
            // updateView turns it back on.
            txtBtnRight.setEnabled(false);
            actionsCreator().register(et_phone.getText().toString(), et_psd.getText().toString(), et_sms.getText().toString());
        }
    }

    @Override
    @OnClick({R.id.btn_send, R.id.ll_aggremment})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send:
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showToast("手机号不能为空");
                    et_phone.requestFocus();
                } else {
                    // The timer starts before the request is sent, so the button stays locked even
                    // if the request later fails.
                    countDownTimer.start();
                    actionsCreator().getSmsCode(et_phone.getText().toString());
                }
                break;
            case R.id.ll_aggremment:
                startActivity("house://agreement");
                break;
        }
    }

    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);
        // Any error from either request re-enables submit. A non-error event with code 0 is taken
        // as the SMS send, and any other code as a successful registration, which closes the
        // screen.
        if (event.error) {
            showToast(event.message);
            txtBtnRight.setEnabled(true);
        } else if (event.code == 0) {
            showToast("发送成功.");
        } else {
            showToast("注册成功.");
            finish();
        }
    }
}
