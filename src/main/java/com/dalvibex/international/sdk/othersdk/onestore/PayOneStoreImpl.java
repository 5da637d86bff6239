/*
 * Runs ONE store in-app purchases. It connects to the store service, queries purchases not yet
 * consumed, starts new purchases and settles purchases with the game server. To settle,
 * purchaseSeverCheck sends the purchase data and signatures to the server. The purchase ids the
 * server returns pick which local purchases to consume, and each consumed purchase is then counted
 * as a payment using the server's amount and currency. One connection is kept in isConnect and
 * reused by later checks until a callback reports it lost.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOneStoreImpl {
    /**
     * Payment type name sent with each server check; it is static and non-final, so a change
     * affects every instance.
     */
    public static String PAY_TYPE = "onestore";
    private Activity context;
    private String payKey;
    private OneStoreCheckListener oneStoreCheckListener;
    /**
     * Set by onConnected and cleared by a disconnect or any exception-style callback, so
     * checkingAndTake reconnects only when needed.
     */
    private boolean isConnect = false;

    public PayOneStoreImpl(Activity context, String payKey) {
        this.context = context;
        this.payKey = payKey;
    }

    public void checkingAndTake(OneStoreCheckListener checkListener) {
        // Each call replaces the stored listener, so with overlapping checks only the latest
        // caller receives results.
        this.oneStoreCheckListener = checkListener;
        if (this.isConnect) {
            LogUtil.i("one store has connected.");
            this.startChecking();
        } else {
            LogUtil.i("one store is connecting...");
            // Once connected, the query starts at once. A disconnect or a needed store update
            // clears the flag and reports the failure, so the next call connects again.
            OneStorePayHelper.connect(this.context, this.payKey, new PurchaseClient.ServiceConnectionListener() {
                public void onConnected() {
                    PayOneStoreImpl.this.isConnect = true;
                    LogUtil.i("one store is connected.");
                    PayOneStoreImpl.this.startChecking();
                }

                public void onDisconnected() {
                    PayOneStoreImpl.this.isConnect = false;
                    PayOneStoreImpl.this.checkError("one store is disconnected.");
                }

                public void onErrorNeedUpdateException() {
                    PayOneStoreImpl.this.isConnect = false;
                    PayOneStoreImpl.this.checkError("one store is errorNeedUpdateException.");
                }
            });
        }

    }

    private void startChecking() {
        LogUtil.i("one store UnTake purchase checking ...");
        OneStorePayHelper.search(this.context, new PurchaseClient.QueryPurchaseListener() {
            public void onSuccess(List<PurchaseData> purchaseDataList, String s) {
                LogUtil.i("checking onSuccess... ");
                // A null or empty result is sent to onError as "no purchases", so the listener's
                // onSuccess only ever receives a non-empty list.
                if (purchaseDataList != null && purchaseDataList.size() != 0) {
                    PayOneStoreImpl.this.checkSuccess(purchaseDataList);
                } else {
                    LogUtil.i("no purchases");
                    PayOneStoreImpl.this.checkError("no purchases");
                }
            }

            // A plain query error keeps the connection flag, while the three exception callbacks
            // below clear it and force a reconnect on the next check.
            public void onError(IapResult iapResult) {
                PayOneStoreImpl.this.checkError("checking onError, " + iapResult.toString());
            }

            public void onErrorRemoteException() {
                PayOneStoreImpl.this.isConnect = false;
                PayOneStoreImpl.this.checkError("checking onError, 无法连接ONE store服务");
            }

            public void onErrorSecurityException() {
                PayOneStoreImpl.this.isConnect = false;
                PayOneStoreImpl.this.checkError("checking onError, 应用状态异常下请求支付");
            }

            public void onErrorNeedUpdateException() {
                PayOneStoreImpl.this.isConnect = false;
                PayOneStoreImpl.this.checkError("checking onError, 需要更新ONE store客户端 ");
            }
        });
    }

    private void checkSuccess(List<PurchaseData> purchaseDataList) {
        if (this.oneStoreCheckListener != null) {
            this.oneStoreCheckListener.onSuccess(purchaseDataList);
        }

    }

    /**
     * Errors are always logged, but they reach no one when no check listener has been stored yet.
     */
    private void checkError(String msg) {
        LogUtil.e(msg);
        if (this.oneStoreCheckListener != null) {
            this.oneStoreCheckListener.onError(msg);
        }

    }

    /**
     * The activity passed here hosts the purchase, not the one given to the constructor. A null
     * listener makes the call do nothing beyond the log, and results are passed through unchanged.
     */
    public void buy(Activity context, String orderID, String productId, String productName, final OneStorePayListener storePayListener) {
        if (storePayListener == null) {
            LogUtil.e("OneStorePayListener is null");
            return;
        }

        OneStorePayHelper.buy(context, orderID, productId, productName, new OneStorePayListener() {
            public void onSuccess(List<PurchaseData> purchaseData) {
                storePayListener.onSuccess(purchaseData);
            }

            public void onError(String msg) {
                storePayListener.onError(msg);
            }
        });
    }

    public void purchaseSeverCheck(final List<PurchaseData> purchases, final OneStoreTakenListener takenListener) {
        if (takenListener == null) {
            LogUtil.e("OneStoreTakenListener is null.");
        } else if (purchases != null && purchases.size() != 0) {
            LogUtil.i("purchases Sever Check...");
            final String payInfo = getPayData(purchases);
            WanRequestHelper.getPayCallback(this.context, PAY_TYPE, payInfo, new HttpCallback() {
                public void onHttpSuccess(final String data) {
                    LogUtil.i("purchases Sever Check Success.");
                    // The response is read as the list of purchase ids that passed the check. An
                    // empty list ends the flow with onError, and nothing is consumed.
                    List<String> checkedList = JsonUtils.getStringJSONArray(data);
                    LogUtil.i("purchases check success size :" + checkedList.size());
                    if (checkedList.size() == 0) {
                        takenListener.onError("sever checking data is empty.");
                    } else {
                        List<PurchaseData> purchasesOk = new ArrayList<>();
                        Iterator<String> idIterator = checkedList.iterator();

                        // Keeps every local purchase whose id equals a returned id. With server
                        // ids A and C and local purchases A, B and C, only A and C are consumed.
                        // An id the server repeats adds that purchase a second time.
                        while(idIterator.hasNext()) {
                            String id = idIterator.next();
                            Iterator<PurchaseData> purchaseIterator = purchases.iterator();

                            while(purchaseIterator.hasNext()) {
                                PurchaseData okPurchases = purchaseIterator.next();
                                if (id.equals(okPurchases.getPurchaseId())) {
                                    purchasesOk.add(okPurchases);
                                }
                            }
                        }

                        LogUtil.i("purchases consume...");
                        OneStorePayHelper.consumeAsync(purchasesOk, new OneStoreConsumeListener<List<PurchaseData>>() {
                            public void onSuccess(List<PurchaseData> purchaseDates) {
                                LogUtil.i("purchases onSuccess...");
                                if (purchaseDates != null && purchaseDates.size() != 0) {
                                    // The caller is told of success before counting starts, so
                                    // counting finds no matching server entry does not change the
                                    // outcome.
                                    takenListener.onSuccess();
                                    LogUtil.i("counting...");
                                    // The same server response is read a second time, as entries
                                    // holding purchase_id, currency and amount. Each consumed
                                    // purchase is counted once per matching entry, with its
                                    // developer payload used as the order id.
                                    List<Map<String, String>> okMap = JsonUtils.getPayCountInfo(data);
                                    Iterator<PurchaseData> takenIterator = purchaseDates.iterator();

                                    while(takenIterator.hasNext()) {
                                        PurchaseData takenPurchase = takenIterator.next();
                                        Iterator<Map<String, String>> mapIterator = okMap.iterator();

                                        while(mapIterator.hasNext()) {
                                            Map<String, String> map = mapIterator.next();
                                            String token = map.get("purchase_id");
                                            if (takenPurchase.getPurchaseId().equals(token)) {
                                                String currencyCode = map.get("currency");
                                                String orderId = takenPurchase.getDeveloperPayload();
                                                String amount = map.get("amount");
                                                EventCountUtil.paySuccess(amount, currencyCode, orderId, "oneStore");
                                                LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount：" + amount);
                                            }
                                        }
                                    }
                                } else {
                                    takenListener.onError("purchases onSuccess list is empty.");
                                }

                            }

                            // A consume failure goes to the caller and is also uploaded as a log
                            // that pairs the request payload with the error message.
                            public void onError(String msg) {
                                LogUtil.i("purchases onError:" + msg);
                                takenListener.onError(msg);
                                String record = "request:\n" + payInfo + "\nresult:\n" + msg;
                                WanRequestHelper.uploadLog(PayOneStoreImpl.this.context, record, null);
                            }
                        });
                    }
                }

                public void onHttpError(String msg) {
                    takenListener.onError(msg);
                }
            });
        } else {
            takenListener.onError("purchases data is empty.");
        }
    }

    /**
     * Builds the request body as a JSON array with one object per purchase, holding its raw data
     * and signature, such as [{"purchaseData":…,"purchaseSignature":…},{…}]. Null or empty input
     * returns null.
     */
    private static String getPayData(List<PurchaseData> purchases) {
        if (purchases != null && purchases.size() != 0) {
            JSONArray payInfo = new JSONArray();

            try {
                JSONObject object;
                // The update clause appends each object after its fields are set. If put throws,
                // the loop stops and the array built so far is returned.
                for(Iterator<PurchaseData> iterator = purchases.iterator(); iterator.hasNext(); payInfo.put(object)) {
                    PurchaseData purchase = iterator.next();
                    object = new JSONObject();
                    object.put("purchaseData", purchase.getPurchaseData());
                    object.put("purchaseSignature", purchase.getSignature());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return payInfo.toString();
        } else {
            return null;
        }
    }
}
