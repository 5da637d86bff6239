/*
 * Builds an order request from the game's pay data and the Pool user id, then posts it to the
 * configured url on a new background thread. The server's reply comes back to a
 * PoolPayOrderListener on the UI thread. A reply counts as success only when its code is 0. Any
 * other code, an unparsable body or a thrown exception becomes a failure message, so the listener
 * hears exactly one outcome per call.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the Pool server for an order: success gives the order's query id and the products JSON.
 */
public class PoolPayCreateOrder {

    private final PoolPayInfo payInfo;
    private final String sdkUserId;
    private final String url;

    public PoolPayCreateOrder(PoolPayInfo payInfo, String sdkUserId, String url) {
        this.payInfo = payInfo;
        this.sdkUserId = sdkUserId;
        this.url = url;
    }

    public void createOrder(final Activity activity, final PoolPayOrderListener listener) {
        // LinkedHashMap keeps the parameters in insertion order whenever they are iterated.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", sdkUserId);
        // Null when the Pool settings lack gamechannelid or have not been read yet.
        params.put("gameChannelId", PoolSdkHelper.getGameChannelId());
        params.put("amount", payInfo.getAmount());
        params.put("productId", payInfo.getProductID());
        params.put("productName", payInfo.getProductName());
        params.put("serverId", payInfo.getServerID());
        params.put("roleId", payInfo.getRoleID());
        params.put("custom", payInfo.getCustom());
        // The activity must stay usable until the reply arrives, since both outcomes are posted
        // back through it.
        new Thread(new Runnable() {
            public void run() {
                String error;
                try {
                    JSONObject result = new JSONObject(PoolLoginChecker.post(url, params));
                    // A missing code reads as -1, so only an explicit 0 is success;
                    // {"code":1,"msg":"x"} reports "x" as the failure.
                    if (result.optInt("code", -1) == 0) {
                        JSONObject data = result.getJSONObject("data");
                        final PoolPayOrderInfo orderInfo = new PoolPayOrderInfo(data.optString("queryId"),
                                data.optString("products"));
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                PoolSdkLog.logInfo("create order success: " + orderInfo.getQueryId());
                                listener.onCreateOrderSuccess(orderInfo);
                            }
                        });
                        // Returning here skips the failure path below, so success and failure are
                        // never both reported.
                        return;
                    }
                    error = result.optString("msg");
                } catch (Exception e) {
                    error = "create order error: " + e;
                }
                // error is assigned in two branches, so a final copy is needed for the inner
                // Runnable to capture it.
                final String msg = error;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        PoolSdkLog.logInfo("create order failed: " + msg);
                        listener.onCreateOrderFailed(msg);
                    }
                });
            }
        }).start();
    }
}
