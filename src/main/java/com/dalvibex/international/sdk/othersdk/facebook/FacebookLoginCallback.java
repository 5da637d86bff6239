package com.dalvibex.international.sdk.othersdk.facebook;

/**
 * Result of FacebookSdk.login: the access token and the user's name, or the error text.
 */
public interface FacebookLoginCallback {

    void onSuccess(String token, String nickName);

    void onError(String msg);
}
