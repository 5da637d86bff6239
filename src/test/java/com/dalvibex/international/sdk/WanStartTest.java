package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class WanStartTest extends WanTestBase {

    /** Job 1: U8Application's start runs BaseApplication's chain with the fqKrSdk switches. */
    @Test
    public void appStartSetsUpTheSdksByTag() throws Exception {
        assertTrue(SdkManager.isAdjustUseable() && SdkManager.isOneStoreUseable() && SdkManager.isNaverCafeUseable());
        assertFalse(SdkManager.isAppsFlyUseable());
        assertTrue(flag(AdjustHelper.class));
        assertFalse(flag(AppsFlyHelper.class));
        assertTrue(FirebaseAnalytics.getLoggedEvents().contains(Pair.create("open_app", null)));
        assertTrue(AppEventsLogger.getLoggedEvents().contains(Pair.create("open_app", null)));
        await(() -> !SpUtil.getGoogleADID().isEmpty());
    }

    /** The switches for each SDK tag: adjust, appsFly, oneStore, naverCafe. */
    @Test
    public void switchesFollowTheSdkTag() throws Exception {
        Field sdkJson = ConfigUtil.class.getDeclaredField("sdkJson");
        sdkJson.setAccessible(true);
        Object appConfig = sdkJson.get(ConfigUtil.instance());
        String[][] cases = {{"fqSdk", "1000"}, {"wdSdk", "0100"}, {"other", "0000"}, {"fqKrSdk", "1011"}};
        for (String[] c : cases) {
            for (String name : new String[]{"adjustUseable", "appsFlyUseable", "oneStoreUseable", "naverCafeUseable"}) {
                setStatic(SdkManager.class, name, false);
            }
            sdkJson.set(ConfigUtil.instance(), new JSONObject().put("sdkTag", c[0]));
            SdkManager.init();
            assertEquals(c[0], c[1], (SdkManager.isAdjustUseable() ? "1" : "0") + (SdkManager.isAppsFlyUseable() ? "1" : "0")
                    + (SdkManager.isOneStoreUseable() ? "1" : "0") + (SdkManager.isNaverCafeUseable() ? "1" : "0"));
        }
        sdkJson.set(ConfigUtil.instance(), appConfig);
    }

    /** Adjust, though switched on, starts only with its app token. */
    @Test
    public void adjustNeedsItsAppToken() throws Exception {
        Field field = ConfigUtil.class.getDeclaredField("json");
        field.setAccessible(true);
        JSONObject config = (JSONObject) field.get(ConfigUtil.instance());
        Object token = config.remove("adJustAppToken");
        setStatic(AdjustHelper.class, "isInit", false);
        AdjustHelper.initApplication(RuntimeEnvironment.getApplication());
        assertFalse(flag(AdjustHelper.class));
        config.put("adJustAppToken", token);
        AdjustHelper.initApplication(RuntimeEnvironment.getApplication());
        assertTrue(flag(AdjustHelper.class));
    }

    private static boolean flag(Class<?> helper) throws Exception {
        Field field = helper.getDeclaredField("isInit");
        field.setAccessible(true);
        return field.getBoolean(null);
    }
}
