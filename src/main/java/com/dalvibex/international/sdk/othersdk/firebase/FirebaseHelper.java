/*
 * Forwards analytics events to Firebase Analytics through one shared static instance. onCreate
 * must run first to obtain that instance. Until then, and again after onDestroy clears it,
 * eventCount drops every event without any error. registerSuccess and paySuccess only build a
 * Bundle of parameters and hand it to eventCount, which does the logging.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

public class FirebaseHelper {

    private static FirebaseAnalytics firebaseAnalytics;


    /**
     * Only the first call, or the first after onDestroy, fetches the instance.
     * EventCountUtil.openApp still runs on every call.
     */
    public static void onCreate(Context context) {

        // Obtain the FirebaseAnalytics instance.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }

        //单机事件
        EventCountUtil.openApp("firebase");
    }


    public static void registerSuccess(String uid) {
        //用户注册事件
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        eventCount(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }


    /**
     * money must parse as a double; for example "4.99" gives VALUE 4.99. A null or non-numeric
     * amount throws inside the try, so the stack trace is printed and no event is sent.
     */
    public static void paySuccess(String money, String currencyCode, String orderId, String type) {
        try {
            Bundle bundle = new Bundle();
            //货币代码
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currencyCode);
            //订单id
            bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
            //消费价格
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(money));
            //消费方式
            bundle.putString("type", type);
            eventCount(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);

            LogUtil.i("FirebaseHelper count: " + Double.valueOf(money) + " " + currencyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 自定义事件计数
     */
    public static void eventCount(String eventName, Bundle bundle) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent(eventName, bundle);
            LogUtil.i("firebase count: " + eventName);
        }
    }

    public static void onDestroy() {
        firebaseAnalytics = null;
    }

}
