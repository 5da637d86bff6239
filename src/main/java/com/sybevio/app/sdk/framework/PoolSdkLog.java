/*
 * Writes info messages under the single tag "PoolSdk" through Android's Log; one static flag
 * shared by the whole process decides whether anything is written.
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

/**
 * The Pool framework's log, off until setIsShowLog(true).
 */
public class PoolSdkLog {

    private static final String TAG = "PoolSdk";
    private static boolean isShowLog = false;

    public static void setIsShowLog(boolean showLog) {
        isShowLog = showLog;
    }

    public static void logInfo(String msg) {
        if (isShowLog) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
