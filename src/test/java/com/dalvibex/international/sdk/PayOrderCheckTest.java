package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

import gameserver.WanRoutes;

/** Order check: unconsumed purchases are checked and consumed after login and on restart. */
public class PayOrderCheckTest extends PayTestBase {

    @Test
    public void checkAfterLoginAndRestart() throws Exception {
        initSdk();
        BillingClient.ownedPurchases.clear();
        BillingClient.addOwnedPurchase(activity, "mhtx_gem_60", "GPA.1", "wan_order_1");
        // not yet bound to an order: acknowledged first
        BillingClient.addOwnedPurchase(activity, "mhtx_gem_300", "GPA.2", "");
        // the server does not sell this one: it stays owned
        Purchase unsold = BillingClient.addOwnedPurchase(activity, "mhtx_unsold", "GPA.3", "wan_order_3");

        login("u8");
        await(() -> BillingClient.ownedPurchases.size() == 1);
        assertEquals(Collections.singletonList(unsold), BillingClient.ownedPurchases);
        // a bound purchase is counted with the order it is bound to
        assertTrue(FirebaseAnalytics.getLoggedEvents().toString().contains("transaction_id=wan_order_1"));

        WanGame.getInstance().onStop(activity);
        BillingClient.addOwnedPurchase(activity, "mhtx_pack_b", "GPA.4", "wan_order_4");
        int checks = WanRoutes.RECEIVED.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Thread.sleep(500); // a check would reach the server by now
        assertEquals(checks, WanRoutes.RECEIVED.size());
        assertEquals(2, BillingClient.ownedPurchases.size());

        WanGame.getInstance().onRestart(activity);
        await(() -> BillingClient.ownedPurchases.size() == 1);
        assertEquals(Collections.singletonList(unsold), BillingClient.ownedPurchases);
    }
}
