// Stand-in for Play Billing 2.x's BillingResult: the response code of one billing call
// (no served package has this API).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
