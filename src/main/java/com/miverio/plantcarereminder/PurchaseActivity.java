package com.miverio.plantcarereminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Premium purchase screen for the single in-app product "sku_premium_mode". Started by
 * SettingsActivity for a result: RESULT_OK with the boolean extra "update" = true once premium is
 * stored as on, RESULT_CANCELED when the screen is closed without a purchase.
 */
public class PurchaseActivity extends AppCompatActivity {

    private static final String SKU_PREMIUM_MODE = "sku_premium_mode";

    SharedPref sharedPref;
    Context context;

    BillingClient billingClient;
    /** The product as offered by the store; null until the query has answered. */
    SkuDetails skuDetails;

    TextView tv_purchase_product, tv_purchase_status;
    Button bt_purchase_buy;
    ImageButton ib_purchase_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and language are applied before super.onCreate and setContentView, so the
        // layout is inflated with them already in effect.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        CommonStaticVoids.SetLanguage(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase);

        context = PurchaseActivity.this;

        // Stays CANCELED unless premium is stored; the close button and back finish with this
        // result.
        setResult(Activity.RESULT_CANCELED);

        tv_purchase_product = findViewById(R.id.tv_purchase_product);
        tv_purchase_status = findViewById(R.id.tv_purchase_status);
        bt_purchase_buy = findViewById(R.id.bt_purchase_buy);
        ib_purchase_close = findViewById(R.id.ib_purchase_close);

        ib_purchase_close.setOnClickListener(v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        // The button is enabled only once the store has offered the product.
        bt_purchase_buy.setEnabled(false);
        bt_purchase_buy.setOnClickListener(v -> launchPurchase());

        tv_purchase_status.setText(R.string.a13_purchase_status_connecting);

        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // The purchase list is null when the flow is cancelled or fails; premium
                    // stays off and the screen stays open so the user can try again.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                            || list == null) {
                        // A user cancel gets its own message, and every other non-OK code counts
                        // as a failure. An OK code with a null list also counts as a failure.
                        tv_purchase_status.setText(
                                billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED
                                        ? R.string.a13_purchase_status_cancelled
                                        : R.string.a13_purchase_status_failed);
                        return;
                    }
                    for (Purchase purchase : list) {
                        // Only PURCHASED entries count. PENDING ones are skipped, so premium stays
                        // off until a later update reports the purchase as PURCHASED.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Unacknowledged purchases wait for the acknowledgement callback
                            // before premium is stored; already acknowledged ones are stored at
                            // once.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                            } else {
                                setPremiumMode();
                            }
                        }
                    }
                }).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product query only starts once the billing connection reports OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails();
                } else {
                    tv_purchase_status.setText(R.string.a13_purchase_status_unavailable);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing here reconnects, so after a disconnect the button stays off until the
                // screen is opened again. The skuDetails already kept remains set.
                bt_purchase_buy.setEnabled(false);
                tv_purchase_status.setText(R.string.a13_purchase_status_unavailable);
            }
        });
    }

    /**
     * Premium is stored only after the store has confirmed the acknowledgement; any other answer
     * leaves it off and the screen open.
     */
    AcknowledgePurchaseResponseListener ackPurchase = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setPremiumMode();
        } else {
            tv_purchase_status.setText(R.string.a13_purchase_status_failed);
        }
    };

    /**
     * Queries the single in-app product and keeps the first returned detail for the purchase
     * flow. The stand-in's SkuDetails has no title or price, so the product text is the app's
     * own string.
     */
    private void getProductDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_PREMIUM_MODE);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                // Only one SKU is requested, so the first entry is the premium product.
                skuDetails = skuDetailsList.get(0);
                tv_purchase_product.setText(R.string.a13_purchase_product);
                // The status text is cleared once the product is known, so a ready screen shows no
                // status message.
                tv_purchase_status.setText("");
                bt_purchase_buy.setEnabled(true);
            } else {
                tv_purchase_status.setText(R.string.a13_purchase_status_unavailable);
            }
        });
    }

    /** Opens the store's purchase flow; its end is reported to the PurchasesUpdatedListener. */
    private void launchPurchase() {
        // The button is disabled until skuDetails is set, but this guard also covers a click that
        // arrives before the query answers.
        if (skuDetails == null) {
            return;
        }
        tv_purchase_status.setText("");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // An OK result only means the flow opened. The outcome of the purchase arrives later in
        // the listener set on the builder.
        BillingResult result = billingClient.launchBillingFlow(this, flowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            tv_purchase_status.setText(R.string.a13_purchase_status_failed);
        }
    }

    /**
     * Stores premium as on and returns RESULT_OK with "update" = true, so SettingsActivity shows
     * it right away.
     */
    private void setPremiumMode() {
        // The stored flag is what makes premium persist; the returned result only tells the caller
        // to refresh.
        sharedPref.setPremiumModeState(true);

        // This check comes after the store on purpose, so premium is kept even if the screen is
        // already closing. Only the first call sets the result and finishes; a list with several
        // purchased entries can call this more than once.
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("update", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
