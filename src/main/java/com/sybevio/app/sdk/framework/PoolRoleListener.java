/*
 * Called by PoolSdkHelper.submitRoleData with the report's custom string after the hand-off.
 */
package com.sybevio.app.sdk.framework;

public interface PoolRoleListener {
    void onRoleDataSuccess(String custom);
}
