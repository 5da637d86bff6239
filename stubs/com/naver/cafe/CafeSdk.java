/*
 * Stand-in for the Naver Cafe SDK: what NaverCafeHelper calls (init with the cafe id, client id
 * and secret; open the cafe home; show or hide the cafe widget). No cafe is reachable here, so it
 * keeps the state those calls make, where tests can read it.
 */
package com.naver.cafe;

import android.app.Activity;
import android.content.Context;

public final class CafeSdk {

    private static int cafeId;
    private static boolean initialized;
    private static boolean widgetVisible;
    private static int homeOpenCount;

    private CafeSdk() {
    }

    public static synchronized void init(Context context, int cafeId, String clientId, String clientSecret) {
        CafeSdk.cafeId = cafeId;
        initialized = true;
    }

    public static synchronized void startHome(Activity activity) {
        checkInit();
        homeOpenCount++;
    }

    public static synchronized void showWidget(Activity activity, boolean visible) {
        checkInit();
        widgetVisible = visible;
    }

    private static void checkInit() {
        if (!initialized) {
            throw new IllegalStateException("cafe sdk is not initialized");
        }
    }

    public static synchronized int getCafeId() {
        return cafeId;
    }

    public static synchronized boolean isWidgetVisible() {
        return widgetVisible;
    }

    public static synchronized int getHomeOpenCount() {
        return homeOpenCount;
    }
}
