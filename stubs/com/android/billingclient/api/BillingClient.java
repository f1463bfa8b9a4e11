// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing, not served by
// the registry). There is no store behind it: it connects, knows no products, holds no purchases, and
// a purchase flow cannot be launched (BILLING_UNAVAILABLE), so nothing is ever paid for. Only a test's
// own call to the static test* methods below makes it answer otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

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

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // What the stand-in answers; changed only by a test through the test* methods.
    private static final List<Purchase> testSubscriptions = new ArrayList<>();
    private static final List<Purchase> testInApps = new ArrayList<>();
    private static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    private static int testLaunchResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
    private static final List<Purchase> testLaunchPurchases = new ArrayList<>();

    /** For tests only: the purchases that queryPurchasesAsync reports for the type. */
    public static synchronized void testSetPurchases(String skuType, List<Purchase> purchases) {
        List<Purchase> target = SkuType.SUBS.equals(skuType) ? testSubscriptions : testInApps;
        target.clear();
        target.addAll(purchases);
    }

    /** For tests only: the products that querySkuDetailsAsync knows. */
    public static synchronized void testSetSkuDetails(List<SkuDetails> details) {
        testSkuDetails.clear();
        testSkuDetails.addAll(details);
    }

    /**
     * For tests only: the answer of launchBillingFlow; with OK the listener then gets the given
     * purchases as the flow's result.
     */
    public static synchronized void testSetLaunchResult(int responseCode, List<Purchase> purchases) {
        testLaunchResponseCode = responseCode;
        testLaunchPurchases.clear();
        testLaunchPurchases.addAll(purchases);
    }

    /** For tests only: back to the unpaid answers. */
    public static synchronized void testReset() {
        testSubscriptions.clear();
        testInApps.clear();
        testSkuDetails.clear();
        testLaunchResponseCode = BillingResponseCode.BILLING_UNAVAILABLE;
        testLaunchPurchases.clear();
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : testSkuDetails) {
                if (params.getSkusList().contains(details.getSku())
                        && (params.getSkuType() == null || params.getSkuType().equals(details.getType()))) {
                    found.add(details);
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> found;
        synchronized (BillingClient.class) {
            found = new ArrayList<>(SkuType.SUBS.equals(skuType) ? testSubscriptions : testInApps);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code;
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            code = testLaunchResponseCode;
            purchases = new ArrayList<>(testLaunchPurchases);
        }
        BillingResult result = new BillingResult(code, code == BillingResponseCode.OK ? "" : "Billing is not available");
        if (code == BillingResponseCode.OK && listener != null) {
            listener.onPurchasesUpdated(result, Collections.unmodifiableList(purchases));
        }
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
