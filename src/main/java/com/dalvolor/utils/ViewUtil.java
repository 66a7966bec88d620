/*
 * Converts units using the context's display metrics.
 */
package com.dalvolor.utils;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class ViewUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
