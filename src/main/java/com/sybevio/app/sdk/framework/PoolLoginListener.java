package com.sybevio.app.sdk.framework;

/**
 * Hears the login result once the Pool server has checked the channel login.
 */
public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo poolLoginInfo);

    void onLoginFailed(String errorMsg);
}
