package com.lanlavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvolor.flux.stores.Store;
import com.lanlavo.R;
import com.lanlavo.actions.ForgetPassActionCreator;
import com.lanlavo.stores.RegisterStore;

public class ForgetPasswordActivity extends TempletActivity<RegisterStore, ForgetPassActionCreator> {

    @Bind(R.id.et_phone)
    EditText et_phone;
    @Bind(R.id.et_sms)
    EditText et_sms;
    @Bind(R.id.btn_send)
    Button btn_send;
    @Override
    protected boolean flux() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setView(R.layout.activity_forget_password);
        setTitle("忘记密码");
        setRightBtnTxt("下一步");
    }

    @Override
    protected void onTitleRightBtnClick(View btn_title_right) {
        super.onTitleRightBtnClick(btn_title_right);
        // Only the code field is checked before moving on.
        if(TextUtils.isEmpty(et_sms.getText().toString()))
        {
            et_sms.requestFocus();
            showToast("请输入验证码");
        }
        else
        {
            // Stopping the timer first keeps its callbacks from touching btn_send after this
            // activity finishes.
            countDownTimer.cancel();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("house://forgetmodifypassword"));
            intent.putExtra("smsCode",et_sms.getText().toString());
            intent.putExtra("phone",et_phone.getText().toString());
            startActivity(intent);

            finish();
        }
    }
    /**
     * Counts down 60 s in 1 s steps. onTick shows the remaining whole seconds, so 42500 ms left
     * shows 42. onFinish makes the button clickable again with a resend label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // This is set on every tick, so the button stays blocked while the countdown runs.
            btn_send.setClickable(false);
            btn_send.setText(millisUntilFinished / 1000 + "秒");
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
        // The timer is cancelled before super.onDestroy, so no tick runs against the views of a
        // destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    @OnClick(R.id.btn_send)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_send:
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    et_phone.requestFocus();
                    showToast("请输入手机号");
                } else {
                    actionsCreator().getSmsCode(et_phone.getText().toString());
                    // The countdown starts right after the request is dispatched, without waiting
                    // for its outcome.
                    countDownTimer.start();
                }
                break;
        }


    }

    @Override
    protected void updateView(Store.StoreChangeEvent event) {
        super.updateView(event);
        if(event.error)
        {
            showToast(event.message);
        }
        else
        {
            // Only code 0 is announced; other non-error codes pass silently.
            if(event.code==0)
                showToast("发送成功.");
        }
    }
}
