// Stand-in for Google Play Billing (billingclient): answers "not purchased"; only a test's
// BillingClient.placeTestPurchase call yields a purchase. Not the real library.
package com.android.billingclient.api;

/** A product offered for sale. */
public final class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** {@link BillingClient.SkuType#INAPP} for the products this app asks for. */
    public String getType() {
        return type;
    }
}
