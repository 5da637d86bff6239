package com.sybevio.app.sdk.framework;

/**
 * Hears the channel's exit dialog: 1 when the exit is confirmed.
 */
public interface PoolExitDialogListener {
    void onDialogResult(int code, String msg);
}
