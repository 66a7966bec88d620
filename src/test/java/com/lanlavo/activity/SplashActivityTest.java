/*
 * Checks the launch screen. It asks for phone state and storage permissions, and keeps the device
 * id once they are granted. After its short wait it opens a route chosen from the kept profile's
 * status. start() runs a splash for one second of main-looper time and returns the route of the
 * screen it started.
 */
package com.lanlavo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanlavo.AppTest;
import com.lanlavo.MyApplication;
import com.lanlavo.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {
    /**
     * The permissions the splash must request, in this order.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Runs the splash to its end and returns the route that it opened. */
    private String start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time is enough for the splash to finish and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return nextStarted().getDataString();
    }

    private void keep(String status) {
        UserInfo user = new UserInfo();
        user.setStatus(status);
        user.setToken("t1");
        MyApplication.getInstance().accountService().update(user);
    }

    @Test
    public void asksForPermissionsThenKeepsTheDeviceIdAndOpensLogin() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A fixed device id, so the test can find it in shared preferences after the grant.
        shadowOf(telephony).setDeviceId("867530900000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        // The grant is delivered by hand, as a user's answer would be.
        splash.onRequestPermissionsResult(request.requestCode, ASKED,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("867530900000001", RuntimeEnvironment.getApplication()
                .getSharedPreferences("device_id", 0).getString("device_id", null));
        Intent next = nextStarted();
        // Resolving the intent through the package manager shows which activity the route leads
        // to.
        assertEquals(LoginActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
    }

    @Test
    public void theKeptProfileChoosesWhereTheAppLands() {
        // Permissions are granted beforehand, so the splash goes straight to choosing where to
        // land.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        keep("0");
        // Status 0 lands on completing the profile, 2 on login and 1 on the main index.
        assertEquals("house://completeuserinform", start());
        keep("2");
        assertEquals("house://login", start());
        keep("1");
        assertEquals("house://index", start());
    }
}
