/*
 * Receives notice that a logout finished; PoolSdkHelper.setLogoutCallback stores it on the
 * channel.
 */
package com.sybevio.app.sdk.framework;

public interface PoolLogoutListener {
    void onLogoutSuccess();
}
