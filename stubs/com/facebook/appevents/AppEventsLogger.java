/*
 * Stand-in for the Facebook SDK's AppEventsLogger: each event is logged and recorded in order
 * (name, parameters with "_valueToSum" for a value, and "fb_currency" for a purchase).
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final String EVENT_PURCHASE = "fb_mobile_purchase";
    public static final String PARAM_CURRENCY = "fb_currency";
    public static final String PARAM_VALUE_TO_SUM = "_valueToSum";

    /**
     * getLoggedEvents and clearLoggedEvents, which read and empty this list, exist only in this
     * stub.
     */
    private static final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters == null ? null : new Bundle(parameters));
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putDouble(PARAM_VALUE_TO_SUM, valueToSum);
        record(eventName, params);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString(PARAM_CURRENCY, currency.getCurrencyCode());
        logEvent(EVENT_PURCHASE, purchaseAmount.doubleValue(), params);
    }

    /**
     * Only keeps the event in memory and in logcat, whereas the real logger queues events and
     * sends them to Facebook's servers.
     */
    private void record(String eventName, Bundle params) {
        synchronized (events) {
            events.add(Pair.create(eventName, params));
        }
        Log.i("AppEventsLogger", applicationId + " " + eventName + " " + params);
    }

    /** The events logged so far, oldest first: (name, parameters or null). */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<Pair<String, Bundle>>(events);
        }
    }

    public static void clearLoggedEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
