package com.dalvibex.international.sdk.callback;

/**
 * Result of one WanRequestHelper request, always on the main thread: onHttpStart, then
 * onHttpSuccess with the response's data or onHttpError with its message, then onHttpEnd.
 */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);

    public void onHttpEnd() {
    }
}
