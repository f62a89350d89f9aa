/*
 * Stand-in for BillingClient of Play Billing 1.x (com.android.billingclient.api): no served
 * version has the 1.x API the app calls. The store is not rebuilt; this one connects, holds no
 * purchase, offers no product and answers every purchase flow unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient {

    public static final int OK = 0;
    public static final int ITEM_UNAVAILABLE = 4;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers OK at once, while the library first binds to the Play service asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(OK);
    }

    public void endConnection() {
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(OK, new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        responseListener.onSkuDetailsResponse(ITEM_UNAVAILABLE, new ArrayList<SkuDetails>());
    }

    /**
     * Shows no purchase screen and reports ITEM_UNAVAILABLE to the listener at once.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
        return ITEM_UNAVAILABLE;
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
