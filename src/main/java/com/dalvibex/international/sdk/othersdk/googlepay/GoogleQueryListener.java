package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Result of GoogleBillingManager.queryPurchases: no unconsumed purchase, the purchases split into
 * those already bound to an order and those not yet acknowledged, or the error.
 */
public interface GoogleQueryListener {

    void onNoPurchase();

    void onSuccess(List<Purchase> acknowledge, List<Purchase> unAcknowledge);

    void onError(String msg);
}
