/*
 * Gives screen size and status bar height in pixels, read from the application context's
 * resources.
 */
package com.dalvibex.international.sdk.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static int getScreenWidth() {
        // widthPixels follows the current orientation, so width and height swap when the device
        // rotates.
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's status bar height, 0 when it has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppUtils.getContext().getResources();
        // getIdentifier returns 0 when the platform has no such dimension, which is why the code
        // checks id > 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
