/*
 * Answers runtime-permission questions through ContextCompat: lacksPermissions reports whether any
 * permission in a set is still denied, and allGranted checks the result codes returned by a
 * permission request.
 */
package com.dalvolor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {    // 判断权限集合
    public static boolean lacksPermissions(Context mContext, String... permissions) {
        for (String permission : permissions) {
            // The loop stops at the first denied permission. Passing no permissions at all returns
            // false.
            if (lacksPermission(mContext, permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private static boolean lacksPermission(Context mContext, String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }

    // 判断是否全部授权 (an interrupted request has no results: not granted)
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // This is reached only when every code is granted. An empty array still yields false, so
        // {GRANTED, GRANTED} gives true but {} gives false.
        return grantResults.length > 0;
    }
}
