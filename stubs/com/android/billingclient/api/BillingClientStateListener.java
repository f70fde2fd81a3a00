// Stand-in for Play Billing 2.x's BillingClientStateListener: told when the connection is set up
// or lost (no served package has this API).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
