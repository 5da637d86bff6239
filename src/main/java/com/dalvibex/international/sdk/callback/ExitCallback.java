package com.dalvibex.international.sdk.callback;

/**
 * Called only when the player confirms the exit.
 */
public interface ExitCallback {

    void onSuccess();
}
