// Stand-in for Google Play Billing (billingclient): answers "not purchased"; only a test's
// BillingClient.placeTestPurchase call yields a purchase. Not the real library.
package com.android.billingclient.api;

/** Told when {@link BillingClient#startConnection} has connected. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
