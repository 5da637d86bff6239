/*
 * Drives a purchase from order creation to server verification for the store setStoreType chose,
 * reporting to the game's PayCallback. pay keeps the PayInfo and callback, asks the server for an
 * order and stores its id with SpUtil.setPayKey. It then branches: Google connects, looks up the
 * product, launches billing and verifies through googleServerCheck; ONE store connects, buys and
 * verifies through its helper; offline opens a web page. The timer reruns checkOrders so leftover
 * purchases get verified, reporting only to the log. Store clients are built lazily per activity.
 */
package com.dalvibex.international.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleBillingManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleBillingResultListener;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleQueryListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreCheckListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreTakenListener;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pays through the store that init set: Google Play (the default), ONE store or the offline pay
 * page. Every pay first gets an order from the server. The timer checks unconsumed purchases
 * again while the user is logged in.
 */
public class PayImpl {

    /**
     * Values for setStoreType; any other value selects Google.
     */
    public static final int STORE_GOOGLE = 1;
    public static final int STORE_ONE = 2;
    public static final int STORE_OFFLINE = 3;

    private static final String PAY_TYPE_GOOGLE = "google";
    private static final String PAY_TYPE_OFFLINE = "offline";
    /**
     * One minute between order checks.
     */
    private static final long CHECK_PERIOD = 60 * 1000;

    /**
     * The instance holds the current activity; clearCache is what drops it.
     */
    @SuppressLint("StaticFieldLeak")
    private static PayImpl instance;
    // Static, so the store type set at init outlives clearCache.
    private static String payType = PAY_TYPE_GOOGLE;

    /**
     * The activity the store clients and the offline page are bound to, replaced through
     * getInstance.
     */
    private Activity context;
    /**
     * State of the pay in progress, read when its asynchronous steps finish; a second pay before
     * the first finishes replaces it for both.
     */
    private PayInfo payInfo;
    private PayCallback payCallback;
    /**
     * Created on first use by getBillingManager and cleared by releaseStores.
     */
    private GoogleBillingManager billingManager;
    private PayOneStoreImpl payOneStore;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so checks repeat until the callbacks are removed.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            checkOrders();
            handler.postDelayed(this, CHECK_PERIOD);
        }
    };

    // The order check reports only to the log.
    private final PayCallback checkCallback = new PayCallback() {
        @Override
        public void onSuccess() {
            LogUtil.i("order check: purchase consumed");
        }

        @Override
        public void onError(String msg) {
            LogUtil.e("order check error: " + msg);
        }
    };

    private PayImpl() {
    }

    /**
     * Keeps the latest non-null activity. The store clients belong to one activity, so a new
     * activity gets new ones.
     */
    public static PayImpl getInstance(Activity context) {
        if (instance == null) {
            synchronized (PayImpl.class) {
                if (instance == null) {
                    instance = new PayImpl();
                }
            }
        }
        // A null activity keeps the current one. A new activity releases the old clients first, so
        // the next pay or check builds clients bound to it.
        if (context != null && context != instance.context) {
            instance.context = context;
            instance.releaseStores();
        }
        return instance;
    }

    /**
     * Any type other than ONE store and the offline page means Google Play.
     */
    public void setStoreType(int storeType) {
        // Example: STORE_ONE maps to PayOneStoreImpl.PAY_TYPE, STORE_OFFLINE to "offline", and 1
        // or any unknown number to "google".
        if (storeType == STORE_ONE) {
            payType = PayOneStoreImpl.PAY_TYPE;
        } else if (storeType == STORE_OFFLINE) {
            payType = PAY_TYPE_OFFLINE;
        } else {
            payType = PAY_TYPE_GOOGLE;
        }
        LogUtil.i("pay type: " + payType);
    }

    public static String getPayType() {
        return payType;
    }

    public void pay(PayInfo payInfo, PayCallback payCallback) {
        this.payInfo = payInfo;
        this.payCallback = payCallback;
        LogUtil.i(payInfo.toString());

        WanRequestHelper.createOrder(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // order_id is read from the data text, which holds a JSON object.
                String orderId = JsonUtils.getStringValue(data, "order_id");
                LogUtil.i("order id: " + orderId);
                // The order check binds purchases that come back without an order to this one.
                SpUtil.setPayKey(orderId);
                // Branches on the store type in effect when the order returns, not when pay was
                // called.
                if (PayOneStoreImpl.PAY_TYPE.equals(payType)) {
                    oneStorePay(orderId);
                } else if (PAY_TYPE_OFFLINE.equals(payType)) {
                    offlinePay(orderId);
                } else {
                    googlePay(orderId);
                }
            }

            @Override
            public void onHttpError(String msg) {
                payError("create order error: " + msg);
            }
        });
    }

    private void googlePay(final String orderId) {
        final GoogleBillingManager manager = getBillingManager();
        // Each step runs only after the previous one succeeds: connect, query the one product id,
        // launch billing with the order id. A failure at any step goes to payError with its stage
        // in the message.
        manager.startServiceConnection(new GoogleBillingResultListener<Boolean>() {
            @Override
            public void success(Boolean connected) {
                List<String> skuList = new ArrayList<>();
                skuList.add(payInfo.getProductId());
                manager.querySkuDetailsAsync(skuList, new GoogleBillingResultListener<List<SkuDetails>>() {
                    @Override
                    public void success(List<SkuDetails> skuDetailsList) {
                        // An empty list means the store doesn't know the product id, so billing is
                        // not launched.
                        if (skuDetailsList == null || skuDetailsList.size() == 0) {
                            payError("google product not found: " + payInfo.getProductId());
                            return;
                        }
                        // The query asked for one id, so the first result is the product to buy.
                        manager.startGooglePay(skuDetailsList.get(0), orderId,
                                new GoogleBillingResultListener<List<Purchase>>() {
                                    @Override
                                    public void success(List<Purchase> purchases) {
                                        // The same check the timer uses, but this one reports to
                                        // the game's callback.
                                        googleServerCheck(purchases, payCallback);
                                    }

                                    @Override
                                    public void error(int code, String msg) {
                                        payError(msg);
                                    }
                                });
                    }

                    @Override
                    public void error(int code, String msg) {
                        payError("google product query error: " + msg);
                    }
                });
            }

            @Override
            public void error(int code, String msg) {
                payError("google connect error: " + msg);
            }
        });
    }

    /**
     * The server answers with the tokens it accepted. Each accepted purchase is consumed, then
     * counted and reported; a reply accepting none is an error.
     */
    private void googleServerCheck(final List<Purchase> purchases, final PayCallback callback) {
        final GoogleBillingManager manager = getBillingManager();
        // The product details are combined with the purchases by JsonUtils.getPayData into the
        // pay_data sent to the server.
        manager.querySkuDetails(purchases, new GoogleBillingResultListener<List<SkuDetails>>() {
            @Override
            public void success(List<SkuDetails> skuDetailsList) {
                String payData = JsonUtils.getPayData(purchases, skuDetailsList);
                WanRequestHelper.getPayCallback(context, PAY_TYPE_GOOGLE, payData, new HttpCallback() {
                    @Override
                    public void onHttpSuccess(final String data) {
                        // data is a JSON array of accepted tokens, compared with each purchase
                        // token below.
                        List<String> checkedList = JsonUtils.getStringJSONArray(data);
                        if (checkedList.size() == 0) {
                            // A reply accepting nothing fails the whole check, and nothing is
                            // consumed.
                            callback.onError("sever checking data is empty.");
                            return;
                        }
                        // Purchases the server didn't accept are skipped and stay unconsumed.
                        for (final Purchase purchase : purchases) {
                            if (!checkedList.contains(purchase.getPurchaseToken())) {
                                continue;
                            }
                            // The callback fires once per consumed purchase, so a check accepting
                            // two tokens reports onSuccess twice; a failed consume reports onError
                            // for that purchase only.
                            manager.consumePurchase(purchase, new GoogleBillingResultListener<String>() {
                                @Override
                                public void success(String purchaseToken) {
                                    // A purchase not yet bound by acknowledge belongs to the current order.
                                    String orderId = TextUtils.isEmpty(purchase.getDeveloperPayload())
                                            ? SpUtil.getPayKey() : purchase.getDeveloperPayload();
                                    // Amount and currency for the event come from the server entry
                                    // with the same token; entries for other tokens are ignored.
                                    for (Map<String, String> map : JsonUtils.getPayCountInfo(data)) {
                                        if (purchaseToken.equals(map.get("purchaseToken"))) {
                                            EventCountUtil.paySuccess(map.get("amount"), map.get("currency"),
                                                    orderId, PAY_TYPE_GOOGLE);
                                        }
                                    }
                                    // Reached even when no entry matched, in which case nothing is
                                    // counted.
                                    callback.onSuccess();
                                }

                                @Override
                                public void error(int code, String msg) {
                                    callback.onError("consume error: " + msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHttpError(String msg) {
                        callback.onError(msg);
                    }
                });
            }

            @Override
            public void error(int code, String msg) {
                callback.onError(msg);
            }
        });
    }

    private void oneStorePay(final String orderId) {
        final PayOneStoreImpl oneStore = getPayOneStore();
        // Connects with the configured oneStoreKey; a disconnect or an outdated store app ends the
        // pay with an error.
        OneStorePayHelper.connect(context, getOneStoreKey(), new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // Buys with the order id, product id and name; the returned purchases are verified
                // by PayOneStoreImpl, not by googleServerCheck.
                oneStore.buy(context, orderId, payInfo.getProductId(), payInfo.getProductName(),
                        new OneStorePayListener() {
                            @Override
                            public void onSuccess(List<PurchaseData> purchaseData) {
                                oneStore.purchaseSeverCheck(purchaseData, new OneStoreTakenListener() {
                                    @Override
                                    public void onSuccess() {
                                        LogUtil.i("pay success");
                                        payCallback.onSuccess();
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        payError(msg);
                                    }
                                });
                            }

                            @Override
                            public void onError(String msg) {
                                payError(msg);
                            }
                        });
            }

            @Override
            public void onDisconnected() {
                payError("one store is disconnected.");
            }

            @Override
            public void onErrorNeedUpdateException() {
                payError("one store needs update.");
            }
        });
    }

    /**
     * The page reports the result itself through WebActivity's bridge.
     */
    private void offlinePay(String orderId) {
        // Like the friends url, the kept url is a path with a query under BASE_URL.
        String url = Api.BASE_URL + SpUtil.getPayOfflineUrl() + "&order_id=" + orderId
                + "&token=" + SpUtil.getSdkToken();
        // Example: with a kept url of "pay/offline?x=1", order 42 and token t, the page opened is
        // BASE_URL followed by "pay/offline?x=1&order_id=42&token=t". payCallback goes to the
        // page's activity.
        WebActivity.openWebPayView(context, url, payCallback);
    }

    /**
     * Logs, then reports to the callback of the latest pay.
     */
    private void payError(String msg) {
        LogUtil.e("pay error: " + msg);
        payCallback.onError(msg);
    }

    /**
     * Runs the order check now and then every CHECK_PERIOD, on the main thread.
     */
    public void startTimerTask() {
        // Removing first keeps a single chain of checks even if this is called twice; the first
        // check runs on a later main-loop pass, not inside this call.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

    public void cancelTimerTask() {
        handler.removeCallbacks(timerTask);
    }

    /**
     * Also drops the store clients, so the next check connects again.
     */
    public void destroyTimerTask() {
        cancelTimerTask();
        releaseStores();
    }

    public void clearCache() {
        destroyTimerTask();
        // The next getInstance builds a new PayImpl; the old one's check chain was stopped above.
        instance = null;
    }

    /**
     * Google purchases already bound to an order are checked at once. Unbound ones are first
     * bound to the latest order by acknowledging them. The offline page has nothing to check.
     */
    private void checkOrders() {
        LogUtil.i("order check: " + payType);
        // ONE store: checkingAndTake gathers pending purchases, which go through the same server
        // check as a live pay; its own errors are only logged.
        if (PayOneStoreImpl.PAY_TYPE.equals(payType)) {
            final PayOneStoreImpl oneStore = getPayOneStore();
            oneStore.checkingAndTake(new OneStoreCheckListener() {
                @Override
                public void onSuccess(List<PurchaseData> purchaseDataList) {
                    oneStore.purchaseSeverCheck(purchaseDataList, new OneStoreTakenListener() {
                        @Override
                        public void onSuccess() {
                            checkCallback.onSuccess();
                        }

                        @Override
                        public void onError(String msg) {
                            checkCallback.onError(msg);
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    LogUtil.i("order check: " + msg);
                }
            });
        } else if (PAY_TYPE_GOOGLE.equals(payType)) {
            // Google: connects on every check, then gets the store's purchases split by
            // acknowledgement.
            final GoogleBillingManager manager = getBillingManager();
            manager.startServiceConnection(new GoogleBillingResultListener<Boolean>() {
                @Override
                public void success(Boolean connected) {
                    manager.queryPurchases(new GoogleQueryListener() {
                        @Override
                        public void onNoPurchase() {
                            LogUtil.i("order check: no purchase");
                        }

                        @Override
                        public void onSuccess(List<Purchase> acknowledge, List<Purchase> unAcknowledge) {
                            // Acknowledged purchases already carry their order, so they go to the
                            // server in one batch.
                            if (acknowledge.size() != 0) {
                                googleServerCheck(acknowledge, checkCallback);
                            }
                            for (final Purchase purchase : unAcknowledge) {
                                // Each unacknowledged purchase is checked on its own after
                                // acknowledging, so two of them make two server calls.
                                manager.acknowledged(SpUtil.getPayKey(), purchase, new GoogleBillingResultListener<Boolean>() {
                                    @Override
                                    public void success(Boolean acknowledged) {
                                        List<Purchase> purchases = new ArrayList<>();
                                        purchases.add(purchase);
                                        googleServerCheck(purchases, checkCallback);
                                    }

                                    @Override
                                    public void error(int code, String msg) {
                                        checkCallback.onError(msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            checkCallback.onError(msg);
                        }
                    });
                }

                @Override
                public void error(int code, String msg) {
                    checkCallback.onError(msg);
                }
            });
        }
    }

    /**
     * Lazy, so a manager exists only after a Google pay or check; it is tied to the activity
     * current at creation.
     */
    private GoogleBillingManager getBillingManager() {
        if (billingManager == null) {
            billingManager = new GoogleBillingManager(context);
        }
        return billingManager;
    }

    private PayOneStoreImpl getPayOneStore() {
        if (payOneStore == null) {
            // Built with the activity current at first use and the oneStoreKey config value.
            payOneStore = new PayOneStoreImpl(context, getOneStoreKey());
        }
        return payOneStore;
    }

    private static String getOneStoreKey() {
        // Read from the SDK config on each call; used both to connect and to build the ONE store
        // helper.
        return ConfigUtil.instance().getConfigString("oneStoreKey");
    }

    /**
     * The Google manager is disconnected before being dropped; the ONE store helper is only
     * dropped, with no call made on it.
     */
    private void releaseStores() {
        if (billingManager != null) {
            billingManager.disconnect();
            billingManager = null;
        }
        payOneStore = null;
    }
}
