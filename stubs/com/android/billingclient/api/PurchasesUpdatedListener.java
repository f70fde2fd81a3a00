// Stand-in for Play Billing 2.x's PurchasesUpdatedListener: told how a purchase flow ended
// (no served package has this API).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
