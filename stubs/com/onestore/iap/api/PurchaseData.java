/*
 * Stand-in for the ONE store IAP library's PurchaseData: one purchase, read from its JSON
 * (purchaseId, productId, developerPayload, ...) and kept with its signature.
 */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {

    private final String purchaseData;
    private final String signature;
    private final String purchaseId;
    private final String developerPayload;

    public PurchaseData(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.purchaseId = json.getString("purchaseId");
        this.developerPayload = json.optString("developerPayload");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
