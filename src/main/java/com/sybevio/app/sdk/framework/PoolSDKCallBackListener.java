package com.sybevio.app.sdk.framework;

/**
 * Hears the Pool init result: 11 for success, -11 with the message for failure.
 */
public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String msg);
}
