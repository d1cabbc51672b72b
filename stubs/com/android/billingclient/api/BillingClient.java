// Stand-in for Google Play Billing (billingclient): answers "not purchased"; only a test's
// BillingClient.placeTestPurchase call yields a purchase. Not the real library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Connection to the store. Every answer is posted to the main thread after the call returns, as
 * the real client answers asynchronously. A launched purchase flow always ends with
 * USER_CANCELED and no purchases, except after {@link #placeTestPurchase(String)}.
 */
public class BillingClient {

    /** Response codes of {@link BillingResult#getResponseCode()}. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Product types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** SKUs a test has put in place; the next launched flow for one of them buys it. */
    private static final Set<String> testPurchases = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    /** Purchases this client has handed out, by token. */
    private final Map<String, Purchase> purchases = new HashMap<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * FOR TESTS ONLY. Makes the next {@link #launchBillingFlow} for {@code sku} (on any client)
     * report OK with one PURCHASED, unacknowledged {@link Purchase}. Nothing else in this
     * stand-in creates a purchase.
     */
    public static void placeTestPurchase(String sku) {
        synchronized (testPurchases) {
            testPurchases.add(sku);
        }
    }

    /** Reports OK to {@code listener}. */
    public void startConnection(BillingClientStateListener listener) {
        // Always OK, never disconnects, unlike the real client, which can report errors or
        // onBillingServiceDisconnected.
        handler.post(() -> listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.OK, "")));
    }

    /** Reports OK with one {@link SkuDetails} of the asked type for each asked SKU. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // Any SKU gets details here; the real store returns only products it offers.
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        handler.post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * Returns OK, then reports the flow's end to the PurchasesUpdatedListener: USER_CANCELED with
     * a null list, or, after {@link #placeTestPurchase(String)} for this SKU, OK with the purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        boolean bought;
        synchronized (testPurchases) {
            bought = testPurchases.remove(sku);
        }
        if (bought) {
            Purchase purchase = new Purchase(sku, "test-token-" + UUID.randomUUID());
            purchases.put(purchase.getPurchaseToken(), purchase);
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase)));
        } else {
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled"),
                    null));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Marks the purchase with the given token acknowledged and reports OK; reports ITEM_NOT_OWNED
     * for a token this client did not hand out.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = purchases.get(params.purchaseToken);
        BillingResult result;
        if (purchase != null) {
            purchase.acknowledged = true;
            result = new BillingResult(BillingResponseCode.OK, "");
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token");
        }
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /** Builds a {@link BillingClient}. */
    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike the real client, build here never throws when no listener is set or
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
