/* Stand-in for Google Play Billing's SkuDetailsResponseListener: gets the sku details asked for. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
