/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: one instance per app, built through the
 * component runtime (zzj); each event is logged and recorded in order (name, parameters).
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    private static Provider<FirebaseAnalytics> provider;
    private static final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        synchronized (FirebaseAnalytics.class) {
            if (provider == null) {
                provider = new ComponentRuntime(context.getApplicationContext()).getProvider(
                        new ComponentFactory<FirebaseAnalytics>() {
                            @Override
                            public FirebaseAnalytics create(ComponentContainer container) {
                                return new FirebaseAnalytics(container.get(Context.class));
                            }
                        });
            }
        }
        return provider.get();
    }

    /**
     * This stub only copies the event into a static list and writes it to the log. The real
     * FirebaseAnalytics applies its event-name checks and queues the event for upload to Google
     * Analytics, neither of which happens here.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
        Log.i("FirebaseAnalytics", context.getPackageName() + " logEvent " + name + " " + params);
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
