/*
 * Logs a user in by writing to the account service directly, opens the user info screen and
 * presses exit. The test then checks that the token and profile are cleared. It also checks that
 * login starts with new-task and clear-task flags, so no earlier screen stays on the stack.
 * Finally, a fresh BaseAccountService built on the same application context must read nothing
 * back.
 */
package com.lanlavo.activity;

import android.content.Intent;
import android.os.Looper;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.account.AccountService;
import com.lanlavo.account.impl.BaseAccountService;
import com.lanlavo.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LogoutTest extends AppTest {
    @Test
    public void exitClearsTheAccountAndOpensLoginOnAClearedStack() throws Exception {
        UserInfo user = new UserInfo();
        user.setToken("tk1");
        user.setStatus("1");
        AccountService account = MyApplication.getInstance().accountService();
        account.update(user);
        reply("w_wholesaledetail/get", "{\"event\":200,\"token\":\"tk1\",\"obj\":{\"name\":\"兰瓷批发部\",\"status\":\"1\"}}");
        UserInformActivity screen = open("house://userinform");

        screen.findViewById(R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(account.token());
        assertNull(account.profile());
        Intent next = nextStarted();
        assertEquals("house://login", next.getDataString());
        // Comparing the whole flag value means no flag other than these two may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);

        // The next start reads what was kept: nothing, so the splash sends the user to login.
        BaseAccountService nextStart = new BaseAccountService(RuntimeEnvironment.getApplication());
        assertNull(nextStart.profile());
        assertNull(nextStart.token());
    }
}
