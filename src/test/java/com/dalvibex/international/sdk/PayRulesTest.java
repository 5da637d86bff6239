package com.dalvibex.international.sdk;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleBillingManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleBillingResultListener;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleQueryListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreTakenListener;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the pay and order check rest on. */
public class PayRulesTest extends PayTestBase {

    private final List<String> got = new ArrayList<>();

    @Test
    public void googleSplitsBoundFromUnbound() throws Exception {
        initSdk();
        GoogleBillingManager manager = new GoogleBillingManager(activity);
        GoogleQueryListener listener = new GoogleQueryListener() {
            public void onNoPurchase() {
                got.add("none");
            }

            public void onSuccess(List<Purchase> acknowledge, List<Purchase> unAcknowledge) {
                got.add(skus(acknowledge) + " " + skus(unAcknowledge));
            }

            public void onError(String msg) {
                got.add(msg);
            }
        };
        manager.startServiceConnection(new GoogleBillingResultListener<Boolean>() {
            public void success(Boolean connected) {
            }

            public void error(int code, String msg) {
            }
        });
        idle();
        BillingClient.ownedPurchases.clear();
        manager.queryPurchases(listener);
        BillingClient.addOwnedPurchase(activity, "bound", "GPA.1", "wan_order_1");
        BillingClient.addOwnedPurchase(activity, "unbound", "GPA.2", "");
        // no order id: a pre-registration item, counted as bound
        BillingClient.addOwnedPurchase(activity, "preRegistered", "", "");
        manager.queryPurchases(listener);
        assertEquals("[none, [bound, preRegistered] [unbound]]", got.toString());
    }

    private static String skus(List<Purchase> purchases) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            skus.add(purchase.getSku());
        }
        return skus.toString();
    }

    @Test
    public void oneStoreConsumesOnlyWhatTheServerAccepted() throws Exception {
        initSdk();
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_ONE);
        PayOneStoreImpl oneStore = new PayOneStoreImpl(activity, "key");
        OneStoreTakenListener listener = new OneStoreTakenListener() {
            public void onSuccess() {
                got.add("taken");
            }

            public void onError(String msg) {
                got.add(msg);
            }
        };
        // checkingAndTake connects; nothing is owned yet
        oneStore.checkingAndTake(null);
        idle();
        PurchaseData a = PurchaseClient.addOwnedPurchase(activity, "mhtx_gem_60", "wan_a");
        PurchaseData unsold = PurchaseClient.addOwnedPurchase(activity, "mhtx_unsold", "wan_b");
        PurchaseData c = PurchaseClient.addOwnedPurchase(activity, "mhtx_pack_a", "wan_c");

        oneStore.purchaseSeverCheck(Arrays.asList(unsold), listener);
        await(() -> !got.isEmpty());
        assertEquals("[sever checking data is empty.]", got.toString());

        got.clear();
        FirebaseAnalytics.clearLoggedEvents();
        oneStore.purchaseSeverCheck(Arrays.asList(a, unsold, c), listener);
        await(() -> !got.isEmpty());
        assertEquals("[taken]", got.toString());
        assertEquals(Arrays.asList(unsold), PurchaseClient.ownedPurchases);
        assertEquals(2, FirebaseAnalytics.getLoggedEvents().size());
    }
}
