// Stand-in for Play Billing 2.x's SkuDetailsResponseListener: given the products found
// (no served package has this API).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
