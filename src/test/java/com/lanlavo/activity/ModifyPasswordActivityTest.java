/*
 * Tests the change-password screen for a user whose token is set before each test. submit fills
 * all three fields, clicks the title button, idles the main looper and returns the latest toast.
 * Local checks run in a fixed order: old password, new password, format, repeat, same as old, then
 * mismatch. No request is sent while any check fails. On success the token goes out with both
 * passwords and login starts on a cleared task. A refusal shows the server's msg and keeps the
 * screen open.
 */
package com.lanlavo.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ModifyPasswordActivityTest extends AppTest {
    private ModifyPasswordActivity screen;

    /**
     * The update request carries this token, so it must be set before the screen is used.
     */
    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setToken("tk1");
        MyApplication.getInstance().accountService().update(user);
    }

    private String submit(String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.et_pass_old)).setText(old);
        ((EditText) screen.findViewById(R.id.et_pass_new)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_pass_new_again)).setText(again);
        screen.findViewById(R.id.templet_btn_right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aUserChangesThePasswordAndStartsAgainAtLogin() throws Exception {
        reply("w_wholesaleinfo/updatepwd", "{\"event\":200,\"token\":\"tk1\"}");
        screen = open("house://modifypass");
        assertEquals("密码修改成功.", submit("123456", "654321", "654321"));
        Map<String, String> sent = form("w_wholesaleinfo/updatepwd");
        assertEquals("123456", sent.get("oldPwd"));
        assertEquals("654321", sent.get("newPwd"));
        assertEquals("tk1", sent.get("token"));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checksRunInOrderAndTheServerExplainsARefusal() throws Exception {
        screen = open("house://modifypass");
        assertEquals("请输入原来的密码.", submit("", "", ""));
        assertEquals("请输入新密码.", submit("123456", "", ""));
        // "6543" has four characters, below the six-character minimum, so the format check fires
        // before the repeat check.
        assertEquals("密码格式不正确（6～16位", submit("123456", "6543", ""));
        assertEquals("请再次输入新密码.", submit("123456", "654321", ""));
        // All three values are equal here, so the same-as-old check must come before the mismatch
        // check for this toast to appear.
        assertEquals("输入密码与原密码相同,请重新输入.", submit("123456", "123456", "123456"));
        assertEquals("请输入相同的密码", submit("123456", "654321", "654322"));
        assertNull(form("w_wholesaleinfo/updatepwd"));

        // Here the toast is the reply's msg text itself, unlike the login screen, which maps event
        // codes to fixed messages.
        reply("w_wholesaleinfo/updatepwd", "{\"event\":402,\"msg\":\"原密码错误\"}");
        assertEquals("原密码错误", submit("000000", "654321", "654321"));
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }
}
