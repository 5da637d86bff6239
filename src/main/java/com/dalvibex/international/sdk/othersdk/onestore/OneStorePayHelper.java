package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvibex.international.sdk.utils.LogUtil;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one ONE store client. connect replaces it, and every other call acts on the latest
 * one. A purchase result comes back through onActivityResult, which the activity must forward.
 */
public class OneStorePayHelper {

    private static final int REQUEST_CODE_PURCHASE = 1002;

    private static PurchaseClient purchaseClient;

    public static void connect(Context context, String payKey, PurchaseClient.ServiceConnectionListener listener) {
        disConnect();
        purchaseClient = new PurchaseClient(context, payKey);
        purchaseClient.connect(listener);
    }

    public static void search(Activity context, PurchaseClient.QueryPurchaseListener listener) {
        purchaseClient.queryPurchasesAsync(listener);
    }

    /**
     * The order id goes to the store as the developer payload, so the purchase stays bound to
     * it. Without a connected client the listener gets the error at once.
     */
    public static void buy(Activity context, String orderID, String productId, String productName,
                           final OneStorePayListener listener) {
        if (purchaseClient == null) {
            listener.onError("one store is not connected.");
            return;
        }
        purchaseClient.launchPurchaseFlowAsync(context, REQUEST_CODE_PURCHASE, productId, productName,
                orderID, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        List<PurchaseData> purchases = new ArrayList<>();
                        purchases.add(purchaseData);
                        listener.onSuccess(purchases);
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        listener.onError("one store pay error: " + iapResult);
                    }
                });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PURCHASE && purchaseClient != null) {
            LogUtil.i("one store pay result: " + resultCode);
            purchaseClient.handlePurchaseData(data);
        }
    }

    /**
     * Consumes the purchases one after another. The listener hears once, at the end: the
     * purchases consumed, or the last error when none was.
     */
    public static void consumeAsync(final List<PurchaseData> purchases,
                                    final OneStoreConsumeListener<List<PurchaseData>> listener) {
        consumeNext(purchases, 0, new ArrayList<PurchaseData>(), null, listener);
    }

    private static void consumeNext(final List<PurchaseData> purchases, final int index,
                                    final List<PurchaseData> consumed, String error,
                                    final OneStoreConsumeListener<List<PurchaseData>> listener) {
        if (index == purchases.size()) {
            if (consumed.isEmpty() && error != null) {
                listener.onError(error);
            } else {
                listener.onSuccess(consumed);
            }
            return;
        }
        purchaseClient.consumeAsync(purchases.get(index), new PurchaseClient.ConsumeListener() {
            @Override
            public void onSuccess(PurchaseData purchaseData) {
                consumed.add(purchaseData);
                consumeNext(purchases, index + 1, consumed, null, listener);
            }

            @Override
            public void onError(IapResult iapResult) {
                consumeNext(purchases, index + 1, consumed, "consume error: " + iapResult, listener);
            }
        });
    }

    public static void disConnect() {
        if (purchaseClient != null) {
            purchaseClient.terminate();
            purchaseClient = null;
        }
    }
}
