package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Bundle;
import android.util.Pair;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WanCountsTest extends WanTestBase {

    /** Job 12: each count reaches its SDK; paySuccess skips an amount of "0". */
    @Test
    public void countsReachTheirSdks() throws Exception {
        final List<String> adjustLog = new CopyOnWriteArrayList<>();
        AdjustFactory.setLogger((ILogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILogger.class}, (proxy, method, args) -> {
                    if (args != null && args.length == 2 && args[0] instanceof String) {
                        adjustLog.add(String.format((String) args[0], (Object[]) args[1]));
                    }
                    return null;
                }));
        // Adjust starts with INTERNET granted; AppsFlyer is switched on as for wdSdk.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        AdjustHelper.initApplication(RuntimeEnvironment.getApplication());
        Adjust.setOfflineMode(true);
        AppsFlyerLib.getInstance().setDebugLog(true);
        setStatic(SdkManager.class, "appsFlyUseable", true);
        AppsFlyHelper.init(RuntimeEnvironment.getApplication());

        Bundle params = new Bundle();
        params.putString("level", "9");
        WanGame.getInstance().countAdjustEvent("lvl009", params);
        WanGame.getInstance().countFirebaseEvent("level_up", params);
        WanGame.getInstance().countFaceBookEvent("fb_level", params);
        WanGame.getInstance().countAppsFlyerEvent("af_level", params);
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("level_up"));
        assertTrue(AppEventsLogger.getLoggedEvents().toString().contains("fb_level"));
        await(() -> adjustLog.toString().contains("event'lvl009'"));
        await(() -> ShadowLog.getLogs().toString().contains("sendTrackingWithEvent: af_level"));

        FirebaseAnalytics.clearLoggedEvents();
        AppEventsLogger.clearLoggedEvents();
        EventCountUtil.paySuccess("0", "USD", "mhtx_gem_60", "order0");
        assertEquals(0, purchases(FirebaseAnalytics.getLoggedEvents(), "ecommerce_purchase").size());
        assertEquals(0, purchases(AppEventsLogger.getLoggedEvents(), "fb_mobile_purchase").size());
    }

    /**
     * The price filters keep digits and dots: "US$1,299.50" counts 1299.5 and "0.00" is counted;
     * "abc" leaves "", which Firebase drops and Facebook's own filter counts as 0.
     */
    @Test
    public void priceFilters() {
        FirebaseAnalytics.clearLoggedEvents();
        AppEventsLogger.clearLoggedEvents();
        EventCountUtil.paySuccess("US$1,299.50", "USD", "mhtx_pack_a", "order1");
        EventCountUtil.paySuccess("0.00", "USD", "mhtx_pack_a", "order2");
        EventCountUtil.paySuccess("abc", "USD", "mhtx_pack_a", "order3");
        List<Bundle> firebase = purchases(FirebaseAnalytics.getLoggedEvents(), "ecommerce_purchase");
        List<Bundle> facebook = purchases(AppEventsLogger.getLoggedEvents(), "fb_mobile_purchase");
        assertEquals(2, firebase.size());
        assertEquals(1299.5, firebase.get(0).getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
        assertEquals(0.0, firebase.get(1).getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
        assertEquals(3, facebook.size());
        assertEquals(1299.5, facebook.get(0).getDouble(AppEventsLogger.PARAM_VALUE_TO_SUM), 0.001);
        assertEquals(0.0, facebook.get(2).getDouble(AppEventsLogger.PARAM_VALUE_TO_SUM), 0.001);
    }

    private static List<Bundle> purchases(List<Pair<String, Bundle>> events, String name) {
        List<Bundle> found = new ArrayList<>();
        for (Pair<String, Bundle> event : events) {
            if (event.first.equals(name)) {
                found.add(event.second);
            }
        }
        return found;
    }
}
