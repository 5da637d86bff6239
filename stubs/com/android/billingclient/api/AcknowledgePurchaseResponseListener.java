/* Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: told when a purchase is acknowledged. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
