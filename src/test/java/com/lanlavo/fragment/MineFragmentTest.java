/*
 * Tests the tab of the main screen reached by main_tab_mine. It shows the user's name, the app
 * version, and the service phone and hours from w_service. It places a call after permission and
 * confirmation, opens a route for each row, and compares the server's version with the installed
 * one. Each test logs in with token tk1 and a name, opens the index route and taps the tab. click
 * and confirm idle the main looper so posted work has run before asserting.
 */
package com.lanlavo.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.R;
import com.lanlavo.activity.IntroductActivity;
import com.lanlavo.activity.MainActivity;
import com.lanlavo.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {
    private MainActivity main;

    @Before
    public void logIn() {
        UserInfo user = new UserInfo();
        user.setToken("tk1");
        // The name at the top of the tab comes from this kept profile.
        user.setName("兰瓷批发部");
        MyApplication.getInstance().accountService().update(user);
    }

    private void openMine() throws Exception {
        main = open("house://index");
        click(R.id.main_tab_mine);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void confirm(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheUserAndServiceCallsAndOpensItsRows() throws Exception {
        reply("w_service", "{\"event\":200,\"obj\":{\"service_phone\":\"4001112222\",\"time_window\":\"8:00-20:00\"}}");
        openMine();
        assertEquals("兰瓷批发部", text(R.id.frag_mine_tv_name));
        assertEquals("V1.0", text(R.id.tv_version));
        assertEquals("4001112222", text(R.id.tv_phone));
        // The service hours are wrapped in parentheses after a label.
        assertEquals("(服务时间:8:00-20:00)", text(R.id.tv_time));

        click(R.id.tv_phone);
        // Tapping the phone first asks for CALL_PHONE, and the result is handed back by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a confirm dialog appears, and its positive button places the call.
        confirm(ShadowDialog.getLatestDialog());
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001112222", call.getDataString());

        // Each row is paired by index with the route its tap is expected to start.
        int[] rows = {R.id.frag_mine_iv_head_image, R.id.textView25, R.id.frag_mine_tv_caigou, R.id.textView28, R.id.textView32};
        String[] routes = {"house://userinform", "house://modifypass", "house://purchase_adopt", "house://introduce", "house://suggestion"};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(routes[i], nextStarted().getDataString());
        }
        IntroductActivity introduction = open("house://introduce");
        WebView page = (WebView) ((ViewGroup) introduction.findViewById(R.id.templet_content)).getChildAt(0);
        // The introduction page loads from the server's /tzg/introduce.html.
        assertEquals(server.url("/tzg/introduce.html").toString(), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void onlyANewerServerVersionOffersTheDownload() throws Exception {
        openMine();
        // Against the installed 1.0: the first four are newer, the rest are not.
        String[] versions = {"1.1", "1.0.1", "10.0", "2", "1.0", "1", "0.9.9"};
        for (String version : versions) {
            // Answers are queued up front, one per tap, in the order of the list.
            reply("version", "{\"event\":200,\"obj\":{\"version\":\"" + version + "\",\"url\":\"example.org/lanlavo.apk\"}}");
        }
        for (int i = 0; i < versions.length; i++) {
            // Reset before each tap, so the latest dialog and toast are this tap's own.
            ShadowDialog.reset();
            ShadowToast.reset();
            click(R.id.ll_version);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (i < 4) {
                assertEquals(versions[i], "发现新版本,是否升级?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                confirm(dialog);
                assertEquals("http://example.org/lanlavo.apk", nextStarted().getDataString());
            } else {
                assertEquals(versions[i], "已经是最新版本.", ShadowToast.getTextOfLatestToast());
                // For an equal or older version no dialog appears, only a toast.
                assertNull(dialog);
            }
        }
    }

    @Test
    public void aRefusedServiceRequestKeepsTheLayoutsPhone() throws Exception {
        reply("w_service", "{\"event\":400,\"msg\":\"token无效,请重新登录\"}");
        openMine();
        // The phone text from a freshly inflated layout is what the tab keeps when the service
        // request is refused.
        TextView layout = (TextView) LayoutInflater.from(main).inflate(R.layout.fragment_mine, null).findViewById(R.id.tv_phone);
        assertEquals(layout.getText().toString(), text(R.id.tv_phone));
        // The hours line stays empty.
        assertEquals("", text(R.id.tv_time));
    }
}
