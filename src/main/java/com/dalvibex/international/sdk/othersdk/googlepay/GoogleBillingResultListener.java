package com.dalvibex.international.sdk.othersdk.googlepay;

/**
 * Result of one GoogleBillingManager call: the value on success, or the billing response code and
 * its message.
 */
public interface GoogleBillingResultListener<T> {

    void success(T t);

    void error(int code, String msg);
}
