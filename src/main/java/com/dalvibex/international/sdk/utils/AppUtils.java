package com.dalvibex.international.sdk.utils;

import android.content.Context;

import com.dalvibex.international.sdk.base.BaseApplication;

public class AppUtils {

    /**
     * The application BaseApplication keeps, so null before its onCreate has run.
     */
    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e("version code error: " + e.getMessage());
        }
        return 0;
    }
}
