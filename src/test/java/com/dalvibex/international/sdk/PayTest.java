package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.IapActivity;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import gameserver.WanRoutes;

/** Job 7, the Wan part: WanGame.pay by store type, after login. */
public class PayTest extends PayTestBase {

    private PayInfo payInfo(String productId) {
        PayInfo payInfo = new PayInfo();
        payInfo.setProductId(productId);
        payInfo.setProductName("60 Gems");
        payInfo.setMoney("0.99");
        payInfo.setExtraInfo("cp_order_1");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        payInfo.setRoleInfo(role);
        return payInfo;
    }

    private void pay(String productId) throws Exception {
        payResults.clear();
        WanGame.getInstance().pay(activity, payInfo(productId), payCallback);
        await(() -> !payResults.isEmpty());
    }

    @Test
    public void googlePlay() throws Exception {
        initSdk();
        WanGame.getInstance().pay(activity, payInfo("mhtx_gem_60"), payCallback);
        assertEquals("[error: pay error : u can't pay before sdk login]", payResults.toString());
        login("u1");

        // left unpaid
        pay("mhtx_gem_60");
        assertTrue(payResults.toString(), payResults.get(0).startsWith("error"));

        BillingClient.nextFlowResult = BillingClient.BillingResponseCode.OK;
        FirebaseAnalytics.clearLoggedEvents();
        pay("mhtx_gem_60");
        assertEquals("[success]", payResults.toString());
        assertTrue(BillingClient.ownedPurchases.isEmpty());
        assertTrue(WanRoutes.last("/wan/pay/check").params.get("pay_data").contains("mhtx_gem_60"));
        boolean counted = false;
        for (Pair<String, android.os.Bundle> event : FirebaseAnalytics.getLoggedEvents()) {
            counted |= event.first.equals(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE)
                    && event.second.getDouble(FirebaseAnalytics.Param.VALUE) == 0.99;
        }
        assertTrue(counted);
    }

    @Test
    public void oneStore() throws Exception {
        initSdk();
        login("u2");
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_ONE);
        PurchaseClient.nextBuyResult = IapResult.RESULT_OK;
        payResults.clear();
        WanGame.getInstance().pay(activity, payInfo("mhtx_gem_300"), payCallback);
        ShadowActivity.IntentForResult[] store = new ShadowActivity.IntentForResult[1];
        await(() -> (store[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && store[0].requestCode >= 0);
        // the store screen answers, and the game activity hands its result to the SDK
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(IapActivity.class, store[0].intent).setup().get());
        WanGame.getInstance().onActivityResult(store[0].requestCode, screen.getResultCode(), screen.getResultIntent());
        await(() -> !payResults.isEmpty());
        assertEquals("[success]", payResults.toString());
        assertTrue(PurchaseClient.ownedPurchases.isEmpty());
    }

    @Test
    public void offlinePage() throws Exception {
        initSdk();
        login("u3");
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_OFFLINE);
        payResults.clear();
        WanGame.getInstance().pay(activity, payInfo("mhtx_pack_a"), payCallback);
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String url = page[0].getStringExtra("url");
        assertTrue(url, url.contains("wan/pay/offline?") && url.contains("&order_id=wan"));
        bridge(Robolectric.buildActivity(com.dalvibex.international.sdk.ui.WebActivity.class, page[0]).setup().get(),
                "payResult", false, "card declined");
        assertEquals("[error: card declined]", payResults.toString());
    }
}
