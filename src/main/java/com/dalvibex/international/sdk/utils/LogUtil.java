/*
 * Writes SDK messages to Logcat under the single tag from Constants, and can print the config
 * values that ConfigUtil reads.
 */
package com.dalvibex.international.sdk.utils;

import android.util.Log;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.Constants;

public class LogUtil {

    private static final String TAG = Constants.SDK_TAG;

    public static void i(String msg) {
        // String.valueOf turns a null message into "null", which Log would otherwise reject.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs the SDK tag, version and server address from the SDKConfig asset.
     */
    public static void showSdkInfo() {
        i("sdkTag: " + ConfigUtil.instance().getSdkTag());
        i("sdkVersion: " + ConfigUtil.instance().getSdkVersion());
        i("sdkUrl: " + ConfigUtil.instance().getSdkBaseUrl());
    }
}
