// Stand-in for Play Billing 2.x's BillingFlowParams: what a purchase flow is for
// (no served package has this API). The stand-in's flow never reads it, so nothing is kept.
package com.android.billingclient.api;

public class BillingFlowParams {

    public interface ProrationMode {
        int IMMEDIATE_WITH_TIME_PRORATION = 1;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public Builder setOldSku(String oldSku) {
            return this;
        }

        public Builder setReplaceSkusProrationMode(int prorationMode) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
