package com.dalvibex.international.sdk.callback;

/**
 * The user's icon address, or the error text.
 */
public interface UserIconCallback {

    void onSuccess(String iconUrl);

    void onError(String msg);
}
