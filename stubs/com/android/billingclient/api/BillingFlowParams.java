/* Stand-in for Google Play Billing's BillingFlowParams: the product to buy and the developer id. */
package com.android.billingclient.api;

public final class BillingFlowParams {

    final SkuDetails skuDetails;
    final String developerId;

    private BillingFlowParams(SkuDetails skuDetails, String developerId) {
        this.skuDetails = skuDetails;
        this.developerId = developerId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private SkuDetails skuDetails;
        private String developerId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            this.developerId = developerId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, developerId);
        }
    }
}
