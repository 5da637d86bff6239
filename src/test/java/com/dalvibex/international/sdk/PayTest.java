/*
 * Runs WanGame.pay end to end for three store types on top of PayTestBase, each test calling
 * initSdk and then login. pay() clears results and sends a PayInfo that carries only a product id,
 * with this class as the PayCallback, so each test reads the outcome of its own call. The Google
 * Play case also covers the refusal before login, an unpaid flow, the server pay check and the
 * Firebase purchase event. One Store is driven through its store screen and onActivityResult, and
 * the offline store through a web page and its bridge.
 */
package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.IapActivity;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import gameserver.WanRoutes;

/** Pay, the Wan part: WanGame.pay by store type. */
public class PayTest extends PayTestBase {

    private void pay(String productId) {
        results.clear();
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(productId);
        WanGame.getInstance().pay(activity, payInfo, this);
    }

    @Test
    public void googlePlay() throws Exception {
        initSdk();
        pay("mhtx_gem_60");
        // No await is needed: the refusal before login is already in results when pay returns.
        assertEquals("[error: pay error : u can't pay before sdk login]", results.toString());
        login("u1");

        pay("mhtx_gem_60"); // left unpaid
        await(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("error"));

        // With the billing flow now returning OK, the purchase is checked with the server,
        // consumed and counted, which is why the owned list ends up empty.
        BillingClient.nextFlowResult = BillingClient.BillingResponseCode.OK;
        FirebaseAnalytics.clearLoggedEvents();
        pay("mhtx_gem_60");
        await(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        // The server's pay check got pay_data that names the product bought.
        assertTrue(WanRoutes.last("/wan/pay/check").params.get("pay_data").contains("mhtx_gem_60"));
        Pair<String, Bundle> counted = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, counted.first);
        // The purchase event for mhtx_gem_60 carries the value 0.99.
        assertEquals(0.99, counted.second.getDouble(FirebaseAnalytics.Param.VALUE), 0);
        // The transaction id and the event's type are joined into one string, so a single
        // assertion checks the stored pay key and the "google" type together.
        assertEquals(SpUtil.getPayKey() + " google", counted.second.getString(FirebaseAnalytics.Param.TRANSACTION_ID)
                + " " + counted.second.getString("type"));
        assertTrue(SpUtil.getPayKey().startsWith("wan"));
    }

    @Test
    public void oneStore() throws Exception {
        initSdk();
        login("u2");
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_ONE);
        PurchaseClient.nextBuyResult = IapResult.RESULT_OK;
        pay("mhtx_gem_300");
        // A one-element array lets the lambda keep the intent it finds for use after await.
        ShadowActivity.IntentForResult[] store = new ShadowActivity.IntentForResult[1];
        // Waits for an activity that was started for a result with a non-negative request code,
        // because that code has to be passed back to the SDK.
        await(() -> (store[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && store[0].requestCode >= 0);
        // the store screen answers; the game activity hands its result to the SDK
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(IapActivity.class, store[0].intent).setup().get());
        WanGame.getInstance().onActivityResult(store[0].requestCode, screen.getResultCode(), screen.getResultIntent());
        await(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        // A successful One Store pay leaves no owned purchase behind.
        assertTrue(PurchaseClient.ownedPurchases.isEmpty());
    }

    @Test
    public void offlinePage() throws Exception {
        initSdk();
        login("u3");
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_OFFLINE);
        pay("mhtx_pack_a");
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String url = page[0].getStringExtra("url");
        // The offline page URL carries the offline pay path and an order id that starts with
        // "wan".
        assertTrue(url, url.contains("wan/pay/offline?") && url.contains("&order_id=wan"));
        // Calls the page's payResult with false and "declined"; the message reaches the callback
        // unchanged as an error.
        bridge(Robolectric.buildActivity(WebActivity.class, page[0]).setup().get(), "payResult", false, "declined");
        assertEquals("[error: declined]", results.toString());
    }
}
