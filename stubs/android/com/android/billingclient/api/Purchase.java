/*
 * Stand-in for Purchase of Play Billing 1.x; see BillingClient, which holds none.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String originalJson;

    public Purchase(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static class PurchasesResult {

        private final List<Purchase> purchases;

        /**
         * The response code is dropped, while Play Billing's result keeps it for getResponseCode.
         */
        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
