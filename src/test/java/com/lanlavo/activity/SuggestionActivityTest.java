/*
 * Tests the feedback screen. A logged-in user types a suggestion and a phone number and taps the
 * title bar's right button, which sends message, phone and token to w_service/feedback. submit()
 * fills both fields, taps, idles the main looper and returns the latest toast.
 */
package com.lanlavo.activity;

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

public class SuggestionActivityTest extends AppTest {
    private SuggestionActivity screen;

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        // Token tk1 is expected back as the "token" field.
        user.setToken("tk1");
        MyApplication.getInstance().accountService().update(user);
    }

    private String submit(String suggestion, String contact) {
        ((EditText) screen.findViewById(R.id.et_suggestion)).setText(suggestion);
        ((EditText) screen.findViewById(R.id.et_contact)).setText(contact);
        screen.findViewById(R.id.templet_btn_right_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aUserSendsFeedback() throws Exception {
        reply("w_service/feedback", "{\"event\":200,\"token\":\"tk1\"}");
        screen = open("house://suggestion");
        assertEquals("反馈成功", submit("希望增加夜间模式", "13900000001"));
        Map<String, String> sent = form("w_service/feedback");
        assertEquals("希望增加夜间模式", sent.get("message"));
        assertEquals("13900000001", sent.get("phone"));
        assertEquals("tk1", sent.get("token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bothFieldsAreNeededAndARefusalShowsTheServersMessage() throws Exception {
        screen = open("house://suggestion");
        assertEquals("请输入建议", submit("", "13900000001"));
        assertEquals("请输入手机号", submit("希望增加夜间模式", ""));
        // A request goes through only when both fields are filled.
        assertNull(form("w_service/feedback"));

        reply("w_service/feedback", "{\"event\":400,\"msg\":\"token无效,请重新登录\"}");
        // A refusal shows the server's own msg and keeps the screen open.
        assertEquals("token无效,请重新登录", submit("希望增加夜间模式", "13900000001"));
        assertFalse(screen.isFinishing());
    }
}
