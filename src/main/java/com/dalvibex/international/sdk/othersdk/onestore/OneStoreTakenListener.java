package com.dalvibex.international.sdk.othersdk.onestore;

/**
 * Result of PayOneStoreImpl.purchaseSeverCheck: the server accepted purchases were consumed, or
 * the error.
 */
public interface OneStoreTakenListener {

    void onSuccess();

    void onError(String msg);
}
