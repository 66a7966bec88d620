/*
 * Drives the forgot-password flow through its two screens against stubbed server replies. The
 * first screen requests an SMS code for a phone number; once a code is typed, it finishes and
 * starts the modify-password screen. The second screen posts the new password together with that
 * phone and code. The helpers read the shared screen field, so they work only after open has set
 * it. The assertions check toasts, the form fields sent to each path, and which screen finishes.
 */
package com.lanlavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.lanlavo.AppTest;
import com.lanlavo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;

public class ForgetPasswordActivityTest extends AppTest {
    private Activity screen;

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Taps the view and returns the latest toast text, which may be left over from an earlier step
     * if this tap shows none.
     */
    private String click(int id) {
        Pictures.tap(screen, id);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aUserGetsACodeAndSetsANewPassword() throws Exception {
        reply("login/getauthcode", "{\"event\":200}");
        reply("login/dofindpwd", "{\"event\":200}");
        screen = open("house://forgetpassword");
        type(R.id.et_phone, "13900000001");
        assertEquals("发送成功.", click(R.id.btn_send));
        assertEquals("13900000001", form("login/getauthcode").get("username"));
        type(R.id.et_sms, "135790");
        click(R.id.templet_btn_right_txt);
        assertTrue(screen.isFinishing());
        // The phone and code are never typed on the second screen, yet its submission sends both,
        // so they travel inside this started intent.
        Intent next = nextStarted();
        assertEquals("house://forgetmodifypassword", next.getDataString());

        screen = open(next).get();
        type(R.id.et_new_pass, "new.pass1");
        type(R.id.et_new_pass_confirm, "new.pass1");
        assertEquals("密码修改成功.", click(R.id.templet_btn_right_txt));
        Map<String, String> sent = form("login/dofindpwd");
        assertEquals("13900000001", sent.get("username"));
        assertEquals("new.pass1", sent.get("password"));
        assertEquals("135790", sent.get("authcode"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checksAndTheUnknownUser() throws Exception {
        screen = open("house://forgetpassword");
        assertEquals("请输入手机号", click(R.id.btn_send));
        assertEquals("请输入验证码", click(R.id.templet_btn_right_txt));
        assertNull(nextStarted());

        // Opens the second screen directly with the extras the first one would add, so its own
        // checks run without the SMS step.
        screen = open(new Intent(Intent.ACTION_VIEW, Uri.parse("house://forgetmodifypassword"))
                .putExtra("phone", "13000000000").putExtra("smsCode", "1")).get();
        assertEquals("请输入新密码", click(R.id.templet_btn_right_txt));
        type(R.id.et_new_pass, "abc12");
        assertEquals("密码格式不正确（6～16位", click(R.id.templet_btn_right_txt));
        type(R.id.et_new_pass, "abc123");
        assertEquals("请再次输入新密码", click(R.id.templet_btn_right_txt));
        type(R.id.et_new_pass_confirm, "abc124");
        assertEquals("2次输入密码不一致,请重新输入", click(R.id.templet_btn_right_txt));
        // A mismatch empties the first password field, so both fields are retyped before the next
        // attempt.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_new_pass)).getText().toString());
        assertNull(form("login/dofindpwd"));

        type(R.id.et_new_pass, "abc123");
        type(R.id.et_new_pass_confirm, "abc123");
        assertEquals("修改失败", click(R.id.templet_btn_right_txt)); // no answer from the server
        // Event 401 maps to the unknown-user toast, and a refusal leaves the screen open.
        reply("login/dofindpwd", "{\"event\":401}");
        assertEquals("用户名不存在", click(R.id.templet_btn_right_txt));
        assertFalse(screen.isFinishing());
    }
}
