package com.dalvibex.international.sdk.othersdk.onestore;

/**
 * Result of OneStorePayHelper.consumeAsync: what was consumed, or the error.
 */
public interface OneStoreConsumeListener<T> {

    void onSuccess(T t);

    void onError(String msg);
}
