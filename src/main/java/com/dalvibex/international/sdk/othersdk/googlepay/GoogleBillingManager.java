/*
 * Wraps a Play Billing client bound to one Activity for in-app products. The usual order is
 * startServiceConnection, then querySkuDetailsAsync to get SkuDetails, then startGooglePay to open
 * the purchase screen, then acknowledged or consumePurchase once the purchase is handled. The
 * client calls back onPurchasesUpdated with each purchase result, which goes to the listener
 * stored by startGooglePay. isServiceConnected keeps the last connection outcome so that repeated
 * connection requests can answer at once. queryPurchases sorts owned products by whether they
 * already carry a developer payload, the same field that acknowledged fills with an order id.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager implements PurchasesUpdatedListener {

    private Activity activity;

    private BillingClient billingClient;

    /**
     * Set true only by a successful setup. Set false on a failed setup or when the service reports
     * a disconnect. While it is true, startServiceConnection skips the connection attempt.
     */
    private boolean isServiceConnected;

    /**
     * Set by each startGooglePay and kept after a result arrives, so later purchase updates reach
     * the same listener.
     */
    private GoogleBillingResultListener<List<Purchase>> payResultListenr;

    public GoogleBillingManager(Activity activity) {
        setLog("Creating Billing client. ");
        this.activity = activity;
        // The manager itself is the purchase listener, so results of launchBillingFlow come back
        // to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        setLog("Starting setup.");
    }


    /**
     * If already connected, the listener gets true at once. Otherwise it is answered when setup
     * finishes, with true on OK or with the response code and debug message on any other code.
     */
    public void startServiceConnection(final GoogleBillingResultListener<Boolean> listener) {
        if (isServiceConnected) {
            listener.success(isServiceConnected);
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int resultCode = billingResult.getResponseCode();
                setLog("Setup finished. Response code: " + resultCode);
                if (resultCode == BillingClient.BillingResponseCode.OK) {
                    setLog("Google connected.");
                    isServiceConnected = true;
                    listener.success(isServiceConnected);
                } else {
                    setLog("Google did not connected.");
                    isServiceConnected = false;
                    listener.error(resultCode, billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                isServiceConnected = false;
            }
        });
    }


    /**
     * Looks up details for products already bought. Each purchase adds its SKU in list order,
     * duplicates included. A null listener makes the call do nothing. A null or empty list reports
     * error code 0 without contacting Play.
     */
    public void querySkuDetails(List<Purchase> purchaseList,
                                final GoogleBillingResultListener<List<SkuDetails>> listener) {
        if (listener == null) {
            return;
        }

        if (purchaseList == null || purchaseList.size() == 0) {
            listener.error(0, "purchase list is null");
            return;
        }

        List<String> skuList = new ArrayList<>();
        for (Purchase purchase : purchaseList) {
            skuList.add(purchase.getSku());
        }

        querySkuDetailsAsync(skuList, listener);
    }


    public void querySkuDetailsAsync(
            List<String> skuList,
            final GoogleBillingResultListener<List<SkuDetails>> listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries as INAPP type, matching the INAPP purchases that queryPurchases reads.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int resultCode = billingResult.getResponseCode();
                        if (resultCode == BillingClient.BillingResponseCode.OK) {
                            listener.success(skuDetailsList);
                        } else {
                            listener.error(resultCode, billingResult.getDebugMessage());
                        }
                    }
                });
    }


    /**
     * Stores the listener before launching, because the outcome arrives later through
     * onPurchasesUpdated rather than from this call. orderId is attached to the flow through
     * setDeveloperId.
     */
    public void startGooglePay(SkuDetails skuDetails, String orderId,
                               GoogleBillingResultListener<List<Purchase>> listener) {
        this.payResultListenr = listener;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setDeveloperId(orderId)
                .setSkuDetails(skuDetails)
                .build();

        // Call the launchBillingFlow() method to launch the pay flow for the
        // product.
        billingClient.launchBillingFlow(activity, flowParams);
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        setLog("get google pay result.");
        if (payResultListenr == null) {
            // no pay flow of this run waits for it; the order check takes what was bought
            setLog("no pay flow waits for this result.");
            return;
        }
        // On OK the listener gets the purchase list, which may be null per the annotation.
        // USER_CANCELED goes to error with its code. Every other code also goes to error, with the
        // debug message appended.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setLog("支付成功");
            payResultListenr.success(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            setLog("取消支付");
            payResultListenr.error(billingResult.getResponseCode(), "取消支付");
        } else {
            setLog("支付失败：" + billingResult.getDebugMessage());
            payResultListenr.error(billingResult.getResponseCode(), " 支付失败：" + billingResult.getDebugMessage());
        }
    }


    /**
     * Acknowledges only a purchase whose developer payload is empty and writes orderId as its
     * payload. Once that succeeds, queryPurchases sorts the purchase into its acknowledge list. If
     * a payload is already present, nothing is sent and the listener is not called.
     */
    public void acknowledged(final String orderId, Purchase purchase,
                             final GoogleBillingResultListener<Boolean> listener) {
        if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setDeveloperPayload(orderId)
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                listener.success(true);
                            } else {
                                listener.error(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            }
                        }
                    });
        }
    }


    /**
     * Consumes the purchase by its token. On OK the listener receives the token that Play reports
     * back; otherwise it gets the response code and debug message.
     */
    public void consumePurchase(Purchase purchase, final GoogleBillingResultListener<String> listener) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.success(purchaseToken);
                } else {
                    listener.error(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }


    /**
     * Runs synchronously on the calling thread, unlike the other queries here, and only for INAPP
     * purchases. A null queryListener still runs the query and the logging but reports nothing.
     */
    public void queryPurchases(GoogleQueryListener queryListener) {
        final boolean hasListener = queryListener != null;

        setLog("查询未消耗");
        Purchase.PurchasesResult purchasesResult =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        BillingResult billingResult = purchasesResult.getBillingResult();
        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setLog("查询成功");
            // A null or empty result calls onNoPurchase instead of onSuccess with two empty lists.
            if (purchaseList == null || purchaseList.size() == 0) {
                setLog("无未消耗商品");
                if (hasListener) {
                    queryListener.onNoPurchase();
                }
            } else {
                setLog("未消耗商品数：" + purchaseList.size());
                List<Purchase> acknowledge = new ArrayList<>();
                List<Purchase> unAcknowledge = new ArrayList<>();
                // A purchase with a payload, or with neither payload nor order id, counts as
                // acknowledged. For example, A with payload "o1", B with no payload and order id
                // "x1", and C with neither give acknowledge [A, C] and unAcknowledge [B].
                for (Purchase purchase : purchaseList) {
                    String developerPayload = purchase.getDeveloperPayload();
                    if (!TextUtils.isEmpty(developerPayload)) {
                        setLog("谷歌订单ID：" + purchase.getOrderId()
                                + " --> 已绑定Id：" + purchase.getDeveloperPayload());
                        acknowledge.add(purchase);
                    } else {
                        if (TextUtils.isEmpty(purchase.getOrderId())) {
                            setLog("预注册商品！");
                            acknowledge.add(purchase);
                        } else {
                            unAcknowledge.add(purchase);
                        }
                    }
                }

                setLog("acknowledge：" + acknowledge.size());
                setLog("unAcknowledge：" + unAcknowledge.size());
                if (hasListener) {
                    queryListener.onSuccess(acknowledge, unAcknowledge);
                }
            }
        } else {
            setLog("查询失败：" + billingResult.getResponseCode());
            if (hasListener) {
                // The error text is the response code, then " ,", then the debug message, in the
                // form "<code> ,<message>".
                queryListener.onError(billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
            }
        }
    }


    /**
     * Ends the connection to Google Play billing.
     */
    public void disconnect() {
        if (this.billingClient != null) {
            setLog("google play disconnect!");
            billingClient.endConnection();
        }
    }


    /**
     * All logging in this class goes through LogUtil.i at info level.
     */
    private void setLog(String msg) {
        LogUtil.i(msg);
    }

}
