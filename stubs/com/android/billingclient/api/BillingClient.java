/*
 * Stand-in for Google Play Billing's BillingClient. It answers unpaid: a billing flow ends
 * USER_CANCELED and the user owns nothing, unless code among the tests sets nextFlowResult or
 * adds owned purchases. The store's products are the game's list, stubs/gameserver/
 * products.json (id -> amount in USD, name). Asynchronous answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** Set only by tests: the response code the next billing flow ends with (then USER_CANCELED again). */
    public static int nextFlowResult = BillingResponseCode.USER_CANCELED;

    /** The user's unconsumed purchases: only paid flows and tests add to it. */
    public static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test only: gives the user an unconsumed purchase of sku (orderId "" = pre-registration). */
    public static Purchase addOwnedPurchase(Context context, String sku, String orderId, String developerPayload) {
        Purchase purchase = newPurchase(context.getPackageName(), sku, orderId, developerPayload, null);
        ownedPurchases.add(purchase);
        return purchase;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // The connection always succeeds at once with OK, and onBillingServiceDisconnected is
        // never called. Google Play Billing connects asynchronously to the Play service and can
        // fail or drop.
        connected = true;
        final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        connected = false;
    }

    /** Details of each asked in-app sku that the store sells; unknown skus are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final BillingResult result = result(BillingResponseCode.OK);
        final List<SkuDetails> details = connected ? new ArrayList<>() : null;
        if (connected && SkuType.INAPP.equals(params.type)) {
            try {
                JSONObject products = new JSONObject(new Scanner(BillingClient.class
                        .getResourceAsStream("/gameserver/products.json"), "UTF-8").useDelimiter("\\A").next());
                for (String sku : params.skus) {
                    JSONObject product = products.optJSONObject(sku);
                    if (product != null) {
                        String amount = product.getString("amount");
                        details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", SkuType.INAPP)
                                .put("price", "$" + amount).put("price_currency_code", "USD")
                                .put("price_amount_micros", new BigDecimal(amount).movePointRight(6).longValue())
                                .put("title", product.getString("name")).toString()));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(result, details));
    }

    /** The flow ends with nextFlowResult; when that is OK the user now owns a new purchase of the sku. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = connected ? nextFlowResult : BillingResponseCode.SERVICE_DISCONNECTED;
        nextFlowResult = BillingResponseCode.USER_CANCELED;
        String sku = params.skuDetails.getSku();
        for (Purchase owned : ownedPurchases) {
            if (code == BillingResponseCode.OK && owned.getSku().equals(sku)) {
                code = BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        List<Purchase> purchases = null;
        if (code == BillingResponseCode.OK) {
            Random random = new Random();
            String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            Purchase purchase = newPurchase(context.getPackageName(), sku, orderId, "", params.developerId);
            ownedPurchases.add(purchase);
            purchases = Collections.singletonList(purchase);
        }
        final BillingResult result = result(code);
        final List<Purchase> updated = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(result, updated));
        return result(BillingResponseCode.OK);
    }

    /** Marks the owned purchase acknowledged and keeps the developer payload on it. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = connected ? owned(params.purchaseToken) : null;
        if (purchase != null) {
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson())
                        .put("acknowledged", true).put("developerPayload", params.developerPayload);
                ownedPurchases.set(ownedPurchases.indexOf(purchase), signed(json));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        final BillingResult result = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    /** Consuming removes the purchase from the owned ones. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        Purchase purchase = connected ? owned(params.purchaseToken) : null;
        ownedPurchases.remove(purchase);
        final BillingResult result = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** The owned purchases, read at once. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // skuType is ignored, and every owned purchase is returned. The library returns only
        // purchases of the asked type.
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK),
                connected ? new ArrayList<>(ownedPurchases) : null);
    }

    /** The answer to a call: SERVICE_DISCONNECTED when not connected, else the given code. */
    private BillingResult result(int code) {
        if (!connected) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        }
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "response code " + code);
    }

    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase newPurchase(String packageName, String sku, String orderId,
                                        String developerPayload, String accountId) {
        try {
            return signed(new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload).put("acknowledged", false)
                    .put("obfuscatedAccountId", accountId == null ? "" : accountId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchase with its JSON signed: Base64 of the JSON's SHA-256. */
    private static Purchase signed(JSONObject json) {
        try {
            String originalJson = json.toString();
            // The signature is a SHA-256 digest of the JSON. Google Play signs purchases with the
            // app's RSA key, so this signature does not verify as one.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"));
            return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Nothing is recorded, and build() checks neither this call nor a null listener. The
         * library's build() throws IllegalArgumentException when pending purchases were not
         * enabled or no listener was set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
