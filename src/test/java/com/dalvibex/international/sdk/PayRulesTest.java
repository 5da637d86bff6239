/*
 * Tests the rules under the pay flow and the order check, with this class as the listener for both
 * stores. For Google Play it connects a GoogleBillingManager, queries owned purchases before and
 * after adding three, and checks how each query splits them; every callback is recorded into split
 * in arrival order. For One Store it sends lists of owned purchases to the server check and checks
 * that only the purchases the server accepted are consumed and counted. One Store outcomes reach
 * results through the base class's onSuccess and onError, and await polls results.
 */
package com.dalvibex.international.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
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

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/** The rules the pay and the order check rest on. */
public class PayRulesTest extends PayTestBase
        implements GoogleBillingResultListener<Boolean>, GoogleQueryListener, OneStoreTakenListener {

    /**
     * Records query outcomes in call order: "none" for a query that finds nothing, otherwise the
     * bound list and then the unbound list as two entries.
     */
    private final List<Object> split = new ArrayList<>();

    /**
     * The connection result is not checked; the test runs idle after connecting instead of waiting
     * for this call.
     */
    public void success(Boolean connected) {
    }

    public void error(int code, String msg) {
    }

    public void onNoPurchase() {
        split.add("none");
    }

    public void onSuccess(List<Purchase> acknowledge, List<Purchase> unAcknowledge) {
        split.addAll(asList(acknowledge, unAcknowledge));
    }

    @Test
    public void googleSplitsBoundFromUnbound() throws Exception {
        initSdk();
        GoogleBillingManager manager = new GoogleBillingManager(activity);
        manager.startServiceConnection(this);
        idle();
        // Empties the owned list so the first query finds nothing and records "none".
        BillingClient.ownedPurchases.clear();
        manager.queryPurchases(this);
        // Bound means a non-empty third argument; "b" gets an empty one and so stays unbound.
        Purchase bound = BillingClient.addOwnedPurchase(activity, "a", "GPA.1", "wan_order_1");
        Purchase unbound = BillingClient.addOwnedPurchase(activity, "b", "GPA.2", "");
        // no order id: a pre-registration item, taken as bound
        Purchase preRegistered = BillingClient.addOwnedPurchase(activity, "c", "", "");
        manager.queryPurchases(this);
        // The first query adds "none"; the second adds bound [a, c] and unbound [b], so a purchase
        // with an empty purchase id lands in the bound list.
        assertEquals(asList("none", asList(bound, preRegistered), asList(unbound)), split);

        // a purchase update no pay flow waits for (one finishing after a restart) is left to the check
        Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        result.setAccessible(true);
        // No assertion follows: with no pay flow waiting, the call only has to return without
        // throwing.
        manager.onPurchasesUpdated(result.newInstance(BillingClient.BillingResponseCode.OK, ""), asList(unbound));
    }

    @Test
    public void oneStoreConsumesOnlyWhatTheServerAccepted() throws Exception {
        initSdk();
        // Sets One Store as the store type before the One Store check runs.
        PayImpl.getInstance(activity).setStoreType(PayImpl.STORE_ONE);
        PayOneStoreImpl oneStore = new PayOneStoreImpl(activity, "key");
        oneStore.checkingAndTake(null); // connects; nothing owned yet
        idle();
        PurchaseData a = PurchaseClient.addOwnedPurchase(activity, "mhtx_gem_60", "wan_a");
        PurchaseData unsold = PurchaseClient.addOwnedPurchase(activity, "mhtx_unsold", "wan_b");
        PurchaseData c = PurchaseClient.addOwnedPurchase(activity, "mhtx_pack_a", "wan_c");

        // The first round sends only the unsold product; the server accepts nothing, so the
        // listener gets the empty-data error and nothing is consumed.
        oneStore.purchaseSeverCheck(asList(unsold), this);
        await(() -> !results.isEmpty());
        // Clears the first round's events so the count below covers only the second check.
        FirebaseAnalytics.clearLoggedEvents();
        oneStore.purchaseSeverCheck(asList(a, unsold, c), this);
        // Of a, unsold and c, the server accepts a and c: both are consumed, leaving only unsold
        // owned, and each is counted once, which gives 2 Firebase events.
        await(() -> results.size() == 2);
        assertEquals(asList("error: sever checking data is empty.", "success"), results);
        assertEquals(asList(unsold), PurchaseClient.ownedPurchases);
        assertEquals(2, FirebaseAnalytics.getLoggedEvents().size());
    }
}
