package com.dalvibex.international.sdk.callback;

/**
 * SDK init result handed to the game.
 */
public interface InitCallback {

    void onSuccess();

    void onError(String msg);
}
