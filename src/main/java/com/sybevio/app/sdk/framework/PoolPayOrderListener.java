package com.sybevio.app.sdk.framework;

/**
 * Hears the Pool server's answer to an order request.
 */
public interface PoolPayOrderListener {
    void onCreateOrderSuccess(PoolPayOrderInfo poolOrderInfo);

    void onCreateOrderFailed(String errorMsg);
}
