/*
 * Starts the AppsFlyer SDK and reports registration and purchase events to it. init runs only when
 * SdkManager has switched AppsFlyer on and a dev key is configured. It sets isInit, which
 * eventCount checks before every report, so registerSuccess and paySuccess send nothing before a
 * successful init. Both build a map of values and route it through eventCount.
 */
package com.dalvibex.international.sdk.othersdk.appsFly;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DeviceUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyHelper {

    /**
     * Becomes true once a dev key is found, before the SDK calls that follow in init.
     */
    private static boolean isInit = false;

    public static void init(Application app) {
        if (!SdkManager.isAppsFlyUseable()) {
            return;
        }

        LogUtil.e("af is using!!");

        String devKey = ConfigUtil.instance().getAfString("aFDevKey");
        if (TextUtils.isEmpty(devKey)) {
            LogUtil.e("af init failed, DevKey is null!!!");
            return;
        }

        isInit = true;

        String senderId = ConfigUtil.instance().getAfString("aFFireBaseSenderId");
        // The Firebase sender id from config is handed to uninstall tracking as read.
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);

        // All four conversion callbacks are empty, so attribution data is received but not used.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionListener, app);
        // IMEI and Android id from DeviceUtils are attached before tracking starts.
        AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getIMei());
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId());

        AppsFlyerLib.getInstance().startTracking(app);

        // Reports an app open tagged appsflyer once init has started tracking.
        EventCountUtil.openApp("appsflyer");
    }

    public static void eventCount(String token, Map<String, Object> eventValue) {
        if (TextUtils.isEmpty(token) || !isInit) {
            return;
        }
        LogUtil.i("appsFly count event: " + token);
        // Uses the app-wide context from AppUtils, so callers need no activity.
        AppsFlyerLib.getInstance().trackEvent(AppUtils.getContext(), token, eventValue);
    }

    public static void registerSuccess(String uid) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_customer_user_id", uid);
        eventCount("af_complete_registration", eventValue);
    }

    /**
     * Parameter order is price, currency, orderId, type. af_revenue is stored as the cleaned price
     * text, for example "$9.99" becomes "9.99", and uid comes from the current login.
     */
    public static void paySuccess(String price,String currency,String orderId,String type){

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue",getPrice(price)); //交易金額
        eventValue.put("af_currency",currency);//貨幣
        eventValue.put("order_id",orderId);
        eventValue.put("uid",LoginImpl.getInstance().getUid());
        eventValue.put("type",type);
        eventCount("af_purchase",eventValue);
    }

    /**
     * Same digit-and-dot filter as in the other helpers: empty or null gives "0", and text with no
     * digits gives "".
     */
    private static String getPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c >= 48 && c <= 57) {
                result.append(c);
            } else if (c == '.') {
                result.append(c);
            }
        }
        return result.toString();
    }
}
