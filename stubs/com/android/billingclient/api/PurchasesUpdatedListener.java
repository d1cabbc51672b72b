// Stand-in for Google Play Billing (billingclient): answers "not purchased"; only a test's
// BillingClient.placeTestPurchase call yields a purchase. Not the real library.
package com.android.billingclient.api;

import java.util.List;

/** Told how a launched purchase flow ended; the list is null when nothing was bought. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
