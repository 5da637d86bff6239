/*
 * Starts the Adjust attribution SDK and sends purchase, registration and custom events to it.
 * initApplication runs only when SdkManager has switched Adjust on and an app token is configured.
 * It builds the config, optionally applies a signing secret, starts the SDK and hooks activity
 * resume and pause into it. Every tracking method checks the isInit flag, which initApplication
 * sets last, so all of them silently do nothing until a full init has run.
 */
package com.dalvibex.international.sdk.othersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.Set;

public class AdjustHelper {

    /**
     * Shared gate for the tracking methods; stays false if initApplication returned early or was
     * never called.
     */
    private static boolean isInit = false;

    public static void initApplication(Application application) {
        // Depends on SdkManager.init having run first; until it does, the Adjust flag is false and
        // init is skipped.
        if (!SdkManager.isAdjustUseable())
            return;

        LogUtil.i("adjust is using!!!");

        String appToken = ConfigUtil.instance().getAdjustAppToken();
        if (TextUtils.isEmpty(appToken)) {
            LogUtil.e("adjust init failed, appToken is null!!!");
            return;
        }


        // Production by default; the adjustDebug config flag switches to sandbox and, below, to
        // verbose logging.
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        boolean isDebug = ConfigUtil.instance().getAdjustBoolean("adjustDebug");
        if (isDebug) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        LogUtil.e("adjust environment: " + environment);

        // The fourth argument lets the SUPRESS log level chosen below take effect.
        AdjustConfig config = new AdjustConfig(application, appToken, environment, true);
        config.setSendInBackground(true);

        if (isDebug) {
            config.setLogLevel(LogLevel.VERBOSE);
            LogUtil.e("setSendInBackground: true");
            LogUtil.e("adjust LogLevel: VERBOSE");
        } else {
            config.setLogLevel(LogLevel.SUPRESS);
            LogUtil.e("adjust LogLevel: SUPRESS");
        }

        // Each attribution change reports an app open tagged adjust through EventCountUtil.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                EventCountUtil.openApp("adjust");
            }
        });

        // The sign key is configured as "(secretId, info1, info2, info3, info4)"
        String signKey = ConfigUtil.instance().getAdjustSdkSignKey();
        if (!TextUtils.isEmpty(signKey)) {
            LogUtil.i("signkey exit!");

            try {
                // Both ASCII and full-width brackets and all spaces are stripped before splitting
                // on commas, so "(1, 2, 3, 4, 5)" becomes "1,2,3,4,5" and yields five parts.
                signKey = signKey.replace("(", "");
                signKey = signKey.replace(")", "");

                signKey = signKey.replace("（", "");
                signKey = signKey.replace("）", "");

                String signKey2 = signKey.replace(" ", "");

                String data[] = signKey2.split(",");
                LogUtil.i("signkey data length : " + data.length);

                // Any other part count skips the secret silently; init still continues without it.
                if (data.length == 5) {

                    long secretId = Long.valueOf(data[0]);

                    long info1 = Long.valueOf(data[1]);

                    long info2 = Long.valueOf(data[2]);

                    long info3 = Long.valueOf(data[3]);

                    long info4 = Long.valueOf(data[4]);

                    config.setAppSecret(secretId, info1, info2, info3, info4);
                    LogUtil.i("adjust sdk sign ok!!");
                }

            } catch (Exception e) {
                // A part that is not a valid long lands here; the SDK is still started, just
                // without the secret.
                LogUtil.i("adjust sdk sign error: " + e.getMessage());
            }

        }

        // The registered callbacks forward only onResume and onPause, so Adjust follows each
        // activity's foreground time from here on.
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // Set only after Adjust.onCreate, so no tracking method reaches the SDK before it is
        // started.
        isInit = true;

    }

    /**
     * Argument order is money, orderId, currency, unlike AppsFlyHelper.paySuccess; the price
     * string is cleaned by getPrice before being parsed to a float.
     */
    public static void paySuccess(String money, String orderId, String currency) {
        try {

            if (!isInit) {
                return;
            }

            String adjustKey = ConfigUtil.instance().getAdjustPayKey();
            if (TextUtils.isEmpty(adjustKey)) {
                LogUtil.e("adjust payKey is null!!!");
                return;
            }
            // If the price has no digits, getPrice returns "" and Float.valueOf throws. The catch
            // below logs it, and no event is sent.
            LogUtil.i("AdjustEvent count: " + Float.valueOf(getPrice(money)) + " " + currency);

            AdjustEvent adjustEvent = new AdjustEvent(adjustKey);
            adjustEvent.setRevenue(Float.valueOf(getPrice(money)), currency);
            // The order id lets Adjust recognise and skip a duplicate purchase report.
            adjustEvent.setOrderId(orderId);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            LogUtil.e("adjust pay count error: " + e.getMessage());
        }
    }

    /**
     * Keeps only the digits and dots, in order, so "US$1,299.50" gives "1299.50"; null or empty
     * input gives "0". Several dots survive as they are, so "1.2.3" later fails to parse.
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

    public static void registerSuccess(String uid) {
        if (!isInit) {
            return;
        }

        String adjustKey = ConfigUtil.instance().getAdjustRegisterKey();
        if (TextUtils.isEmpty(adjustKey)) {
            LogUtil.e("adjust register Key is null!!!");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustKey);
        // The user id goes out as a callback parameter named uid, not as part of the event token.
        adjustEvent.addCallbackParameter("uid", uid);
        Adjust.trackEvent(adjustEvent);
    }

    public static void countEvent(String token) {
        if (TextUtils.isEmpty(token) || !isInit) {
            return;
        }
        LogUtil.i("adjust count token: " + token);
        AdjustEvent adjustEvent = new AdjustEvent(token);

        Adjust.trackEvent(adjustEvent);
    }


    public static void countEventWithParams(String token, Bundle eventValue) {
        if (TextUtils.isEmpty(token) || !isInit) {
            return;
        }
        LogUtil.i("adjust count token: " + token);
        AdjustEvent adjustEvent = new AdjustEvent(token);

        // Every key of the bundle is copied; each value is turned into text with String.valueOf,
        // so a null value arrives as "null" and a number as its decimal text.
        if (eventValue != null && eventValue.size() >= 0) {

            Set<String> keys = eventValue.keySet();
            for (String key : keys) {
                adjustEvent.addCallbackParameter(key, String.valueOf(eventValue.get(key)));
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Forwards activity resume and pause to Adjust; the other lifecycle hooks are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
