package com.dalvibex.international.sdk.othersdk.googlepay;

/**
 * Result of GoogleLoginHelper.googleLogin: the id token of the signed-in account, or the error text.
 */
public interface GoogleLoginCallback {

    void onSuccess(String idToken);

    void onError(String msg);
}
