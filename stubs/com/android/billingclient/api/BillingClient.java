// Stand-in for Play Billing 2.x's BillingClient: a billing service that connects, knows no
// products and no purchases, and ends every purchase flow unpaid (no served package has this API).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // Test hooks, set only by tests: the products the service knows, the purchases it holds by
    // sku type, and how launchBillingFlow ends. Call testReset() when done.
    public static List<SkuDetails> testSkuDetails = new ArrayList<>();
    public static Map<String, List<Purchase>> testPurchases = new HashMap<>();
    public static BillingResult testFlowResult = new BillingResult(BillingResponseCode.USER_CANCELED);
    public static List<Purchase> testFlowPurchases = null;

    public static void testReset() {
        testSkuDetails = new ArrayList<>();
        testPurchases = new HashMap<>();
        testFlowResult = new BillingResult(BillingResponseCode.USER_CANCELED);
        testFlowPurchases = null;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK before returning, on the caller's thread. Play Billing instead connects to
        // the Play Store service and answers later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        // Nothing is held open.
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testSkuDetails) {
            if (params.getSkusList().contains(details.getSku())) {
                found.add(details);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> held = testPurchases.get(skuType);
        List<Purchase> purchases = held == null ? new ArrayList<Purchase>() : new ArrayList<>(held);
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    /**
     * Ignores the activity and params and calls the listener before returning. Play Billing
     * instead shows the purchase screen and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = testFlowPurchases == null ? null : new ArrayList<>(testFlowPurchases);
        listener.onPurchasesUpdated(testFlowResult, purchases);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases, whereas Play Billing 2.x throws in
         * that case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
