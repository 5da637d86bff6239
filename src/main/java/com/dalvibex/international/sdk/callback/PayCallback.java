package com.dalvibex.international.sdk.callback;

/**
 * Pay result handed to the game.
 */
public interface PayCallback {

    void onSuccess();

    void onError(String msg);
}
