/*
 * Stand-in for the ONE store purchase screen that PurchaseClient.launchPurchaseFlowAsync starts
 * for result. It answers at once with PurchaseClient.nextBuyResult (user-canceled unless code
 * among the tests set it): on RESULT_OK it makes an owned purchase of the asked product bound to
 * the developer payload and returns its JSON and signature.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(PurchaseClient.EXTRA_PRODUCT_NAME));
        IapResult result = PurchaseClient.nextBuyResult;
        PurchaseClient.nextBuyResult = IapResult.RESULT_USER_CANCELED;
        Intent data = new Intent().putExtra(PurchaseClient.EXTRA_RESULT, result.name());
        if (result == IapResult.RESULT_OK) {
            PurchaseData purchase = PurchaseClient.addOwnedPurchase(this,
                    getIntent().getStringExtra(PurchaseClient.EXTRA_PRODUCT_ID),
                    getIntent().getStringExtra(PurchaseClient.EXTRA_DEVELOPER_PAYLOAD));
            data.putExtra(PurchaseClient.EXTRA_PURCHASE_DATA, purchase.getPurchaseData())
                    .putExtra(PurchaseClient.EXTRA_SIGNATURE, purchase.getSignature());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
