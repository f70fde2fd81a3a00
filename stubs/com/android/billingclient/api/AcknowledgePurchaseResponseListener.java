// Stand-in for Play Billing 2.x's AcknowledgePurchaseResponseListener: told how an
// acknowledgement ended (no served package has this API).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
