package com.dalvibex.international.sdk.othersdk.onestore;

import com.onestore.iap.api.PurchaseData;

import java.util.List;

/**
 * Result of PayOneStoreImpl.checkingAndTake: the purchases not yet consumed, or the error.
 */
public interface OneStoreCheckListener {

    void onSuccess(List<PurchaseData> purchaseDataList);

    void onError(String msg);
}
