/*
 * Stand-in for the ONE store IAP library's PurchaseClient: connect, query the purchases not yet
 * consumed, the purchase flow (the stand-in store screen IapActivity started for result, read
 * back with handlePurchaseData), consume and terminate. Answers come on the main looper.
 * Unpaid by default: a purchase flow ends user-canceled and nothing is owned, unless code among
 * the tests sets nextBuyResult or adds owned purchases.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PurchaseClient {

    static final String EXTRA_PRODUCT_ID = "productId";
    static final String EXTRA_PRODUCT_NAME = "productName";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    static final String EXTRA_RESULT = "result";
    static final String EXTRA_PURCHASE_DATA = "purchaseData";
    static final String EXTRA_SIGNATURE = "signature";

    /** Test-settable: the result the next purchase flow ends with; user-canceled again after it. */
    public static IapResult nextBuyResult = IapResult.RESULT_USER_CANCELED;

    /** Test-settable: the purchases owned and not yet consumed. */
    public static final List<PurchaseData> ownedPurchases = new ArrayList<>();

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult iapResult);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult iapResult);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private PurchaseFlowListener purchaseFlowListener;

    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(final ServiceConnectionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onConnected();
            }
        });
    }

    public void terminate() {
        connected = false;
    }

    public void queryPurchasesAsync(final QueryPurchaseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onSuccess(new ArrayList<>(ownedPurchases), "inapp");
                } else {
                    listener.onErrorRemoteException();
                }
            }
        });
    }

    public void launchPurchaseFlowAsync(Activity activity, int requestCode, String productId,
                                        String productName, String developerPayload,
                                        PurchaseFlowListener listener) {
        purchaseFlowListener = listener;
        activity.startActivityForResult(new Intent(activity, IapActivity.class)
                .putExtra(EXTRA_PRODUCT_ID, productId)
                .putExtra(EXTRA_PRODUCT_NAME, productName)
                .putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload), requestCode);
    }

    /**
     * Reads the store screen's result Intent (null when it closed without one) and answers the
     * pending purchase flow.
     */
    public void handlePurchaseData(Intent data) {
        PurchaseFlowListener listener = purchaseFlowListener;
        purchaseFlowListener = null;
        if (listener == null) {
            return;
        }
        IapResult result = data == null ? IapResult.RESULT_USER_CANCELED
                : IapResult.valueOf(data.getStringExtra(EXTRA_RESULT));
        if (result != IapResult.RESULT_OK) {
            listener.onError(result);
            return;
        }
        try {
            listener.onSuccess(new PurchaseData(data.getStringExtra(EXTRA_PURCHASE_DATA),
                    data.getStringExtra(EXTRA_SIGNATURE)));
        } catch (Exception e) {
            listener.onError(IapResult.RESULT_SERVICE_UNAVAILABLE);
        }
    }

    public void consumeAsync(final PurchaseData purchaseData, final ConsumeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onError(IapResult.RESULT_SERVICE_UNAVAILABLE);
                    return;
                }
                Iterator<PurchaseData> iterator = ownedPurchases.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getPurchaseId().equals(purchaseData.getPurchaseId())) {
                        iterator.remove();
                        listener.onSuccess(purchaseData);
                        return;
                    }
                }
                listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        });
    }

    /**
     * Makes an owned purchase of productId bound to developerPayload. Its signature is the Base64
     * SHA-256 of its JSON.
     */
    public static PurchaseData addOwnedPurchase(Context context, String productId, String developerPayload) {
        try {
            String json = new JSONObject()
                    .put("purchaseId", UUID.randomUUID().toString())
                    .put("packageName", context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("developerPayload", developerPayload)
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            PurchaseData purchase = new PurchaseData(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            ownedPurchases.add(purchase);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
