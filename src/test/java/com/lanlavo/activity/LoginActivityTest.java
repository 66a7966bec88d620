/*
 * Exercises the login screen against stubbed replies. It validates input locally, posts the name,
 * password and stored device id, then routes by the status inside the reply's obj. An approved
 * user (status 1) also sends the device token and loads the wholesale profile before the home
 * screen opens. Status 0 goes to the profile-completion screen, and status 2 stays put. A later
 * open prefills the last successful user name.
 */
package com.lanlavo.activity;

import android.os.Looper;
import android.widget.EditText;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.account.AccountService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {
    private LoginActivity login;

    private String logIn(String name, String password) {
        ((EditText) login.findViewById(R.id.act_login_input_usrname)).setText(name);
        ((EditText) login.findViewById(R.id.act_login_input_psd)).setText(password);
        login.findViewById(R.id.act_login_btn_login).performClick();
        // Without idling the main looper, posted callbacks would not have run yet and the returned
        // toast would be stale.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void anApprovedUserLogsInBindsPushAndIsRememberedNextTime() throws Exception {
        // Seeds the device id preference so the test can see the same value reach both the login
        // path and the device-token path.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_id", 0).edit().putString("device_id", "dev-7").commit();
        reply("login", "{\"event\":200,\"token\":\"tk1\",\"obj\":{\"status\":1}}");
        reply("login/updatedevicetoken", "{\"event\":200}");
        reply("w_wholesaledetail/get", "{\"event\":200,\"token\":\"tk1\",\"obj\":{\"name\":\"兰瓷批发部\",\"status\":\"1\"}}");
        login = open("house://login");

        assertEquals("登陆成功.", logIn("13900000001", "abc.123"));
        Map<String, String> sent = form("login");
        assertEquals("13900000001", sent.get("username"));
        assertEquals("dev-7", sent.get("device_id"));
        assertEquals("dev-7", form("login/updatedevicetoken").get("device_id"));
        AccountService account = MyApplication.getInstance().accountService();
        assertEquals("tk1", account.token());
        assertEquals("兰瓷批发部", account.profile().getName());
        assertEquals("house://index", nextStarted().getDataString());
        assertTrue(login.isFinishing());

        login = open("house://login");
        assertEquals("13900000001", ((EditText) login.findViewById(R.id.act_login_input_usrname)).getText().toString());
    }

    @Test
    public void theStatusChoosesWhereTheUserGoes() throws Exception {
        reply("login", "{\"event\":200,\"token\":\"tk0\",\"obj\":{\"status\":0}}");
        // Two replies are queued for one path; the test expects the first login to receive status
        // 0 and the second status 2.
        reply("login", "{\"event\":200,\"token\":\"tk2\",\"obj\":{\"status\":2}}");
        login = open("house://login");
        assertEquals("登录成功.", logIn("13900000002", "123456"));
        assertEquals("house://completeuserinform", nextStarted().getDataString());
        assertEquals("tk0", MyApplication.getInstance().accountService().token());
        // Status 0 routes away before any profile fetch, so nothing is posted to the wholesale
        // detail path.
        assertNull(form("w_wholesaledetail/get"));

        login = open("house://login");
        assertEquals("审核中.", logIn("13900000003", "123456"));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusalsShowTheirMessages() throws Exception {
        login = open("house://login");
        assertEquals("用户名不能为空.", logIn("", "123456"));
        assertEquals("密码不能为空.", logIn("13900000001", ""));
        // No reply is queued for this attempt, so the request fails and the network-failure toast
        // appears.
        assertEquals("网络请求失败.", logIn("13900000001", "123456"));
        String[][] events = {{"300", "参数缺失"}, {"401", "用户名不存在"}, {"402", "用户名密码错误"}, {"403", "用户名不同步"},
                {"405", "用户无权登陆"}, {"408", "用户未通过审核"}, {"500", "未知错误"}};
        // All seven replies are queued up front and consumed one login at a time, so the order
        // pairs each event code with its message; the msg value "x" is never shown because the
        // toast comes from the code.
        for (String[] event : events) {
            reply("login", "{\"event\":" + event[0] + ",\"msg\":\"x\"}");
        }
        for (String[] event : events) {
            assertEquals(event[1], logIn("13900000001", "123456"));
        }
        assertNull(nextStarted());
    }

    @Test
    public void thePasswordIsSixToSixteenLettersDigitsOrDots() throws Exception {
        reply("login", "{\"event\":402}");
        login = open("house://login");
        // Each of these is rejected before any request: "abc12" has 5 characters, "abc_123"
        // contains an underscore, the third has 17 characters and the fourth uses non-Latin
        // letters.
        for (String bad : new String[]{"abc12", "abc_123", "12345678901234567", "密码密码密码"}) {
            assertEquals(bad, "密码格式不正确（6～16位", logIn("13900000001", bad));
        }
        // Lengths 6 and 16 pass the local check, reach the server and get its 402 refusal, and the
        // password is sent exactly as typed.
        for (String good : new String[]{"a.B123", "1234567890123456"}) {
            assertEquals("用户名密码错误", logIn("13900000001", good));
            assertEquals(good, form("login").get("password"));
        }
    }
}
