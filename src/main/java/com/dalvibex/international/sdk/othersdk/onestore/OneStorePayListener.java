package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

/**
 * Result of one ONE store purchase flow: the purchases made, or the error.
 */
public interface OneStorePayListener {

    void onSuccess(List<PurchaseData> purchaseData);

    void onError(String msg);
}
