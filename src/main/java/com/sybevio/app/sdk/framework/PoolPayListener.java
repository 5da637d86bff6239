/*
 * Receives a payment's outcome; PoolSdkHelper.pay stores it as the channel's payListener.
 */
package com.sybevio.app.sdk.framework;

public interface PoolPayListener {
    void onPaySuccess(String custom);

    void onPayFailed(String custom, String errorMsg);
}
