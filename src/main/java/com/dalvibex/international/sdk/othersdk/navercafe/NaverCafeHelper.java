/*
 * Wraps the Naver cafe SDK behind a static flag: init starts it only when SdkManager allows it,
 * and the widget and home calls pass through only after that.
 */
package com.dalvibex.international.sdk.othersdk.navercafe;

import android.app.Activity;

import com.naver.cafe.CafeSdk;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.LogUtil;

/**
 * Naver cafe, only where SdkManager switches it on. The other calls do nothing before init.
 */
public class NaverCafeHelper {

    /**
     * Becomes true only once CafeSdk.init returns, and nothing here sets it back to false.
     */
    private static boolean isInit = false;

    public static void init(Activity context, int cafeId, String clientId, String secret) {
        // When the cafe is switched off, isInit stays false, so showWidget and startHome are never
        // reached.
        if (!SdkManager.isNaverCafeUseable()) {
            return;
        }
        CafeSdk.init(context, cafeId, clientId, secret);
        isInit = true;
        LogUtil.i("naver cafe init: " + cafeId);
    }

    public static void setFloatViewVisible(Activity context, boolean visible) {
        if (isInit) {
            CafeSdk.showWidget(context, visible);
        }
    }

    public static void startHome(Activity context) {
        if (isInit) {
            CafeSdk.startHome(context);
        }
    }
}
