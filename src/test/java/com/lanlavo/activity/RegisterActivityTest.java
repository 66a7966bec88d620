/*
 * Covers registration: sending an SMS code for a phone number, opening the agreement page, and
 * submitting phone, password and code to login/doregister. It also covers the order in which the
 * form refuses empty or bad fields, and how it shows the server's refusals. The click helper taps
 * a view and returns the latest toast, which is how each step's outcome is read.
 */
package com.lanlavo.activity;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lanlavo.AppTest;
import com.lanlavo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {
    private RegisterActivity register;

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private String click(int id) {
        Pictures.tap(register, id);
        // Returns the latest toast, which is this tap's outcome text when the tap made one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewUserGetsACodeAgreesAndRegisters() throws Exception {
        reply("login/getauthcode", "{\"event\":200}");
        reply("login/doregister", "{\"event\":200}");
        register = open("house://register");
        type(R.id.et_phone, "13911112222");
        assertEquals("发送成功.", click(R.id.btn_send));
        assertEquals("13911112222", form("login/getauthcode").get("username"));
        Button send = (Button) register.findViewById(R.id.btn_send);
        // After a code is sent, the button counts down from 60 seconds and cannot be tapped again
        // in the meantime.
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());

        click(R.id.ll_aggremment);
        AgreementActivity agreement = open("house://agreement");
        WebView page = (WebView) ((ViewGroup) agreement.findViewById(R.id.templet_content)).getChildAt(0);
        // The agreement page is loaded from the server's /tzg/agreement.html.
        assertEquals(server.url("/tzg/agreement.html").toString(), shadowOf(page).getLastLoadedUrl());

        type(R.id.et_psd, "abc123");
        type(R.id.et_sms, "246810");
        click(R.id.cb_agree);
        assertEquals("注册成功.", click(R.id.templet_btn_right_txt));
        Map<String, String> sent = form("login/doregister");
        assertEquals("13911112222", sent.get("username"));
        assertEquals("abc123", sent.get("password"));
        assertEquals("246810", sent.get("authcode"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void fieldsAreCheckedInOrderAndRefusalsExplained() throws Exception {
        register = open("house://register");
        assertEquals("手机号不能为空", click(R.id.btn_send));
        assertNull(form("login/getauthcode"));
        assertEquals("手机号不能为空", click(R.id.templet_btn_right_txt));
        type(R.id.et_phone, "13911112222");
        assertEquals("密码不能为空", click(R.id.templet_btn_right_txt));
        type(R.id.et_psd, "abc");
        // "abc" has three characters, below the 6 to 16 that the message asks for.
        assertEquals("密码格式不正确（6～16位", click(R.id.templet_btn_right_txt));
        type(R.id.et_psd, "abc123");
        assertEquals("验证码不能为空", click(R.id.templet_btn_right_txt));
        type(R.id.et_sms, "1");
        // The checks run phone, password, password length, code, then agreement. Each stop sends
        // nothing.
        assertEquals("请勾选注册协议", click(R.id.templet_btn_right_txt));
        assertNull(form("login/doregister"));

        click(R.id.cb_agree);
        // Two refusals are queued in order: 406 answers the first submit and 407 the second, each
        // shown with its own message.
        reply("login/doregister", "{\"event\":406}");
        reply("login/doregister", "{\"event\":407}");
        assertEquals("手机号已经被注册", click(R.id.templet_btn_right_txt));
        // After a refusal the submit button is enabled again, so the user can retry.
        assertTrue(register.findViewById(R.id.templet_btn_right_txt).isEnabled());
        assertEquals("手机号格式错误", click(R.id.templet_btn_right_txt));
        assertFalse(register.isFinishing());
    }
}
