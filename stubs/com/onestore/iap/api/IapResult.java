/*
 * Stand-in for the ONE store IAP library's IapResult: the result codes the stand-in
 * PurchaseClient reports.
 */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_ITEM_NOT_OWNED
}
