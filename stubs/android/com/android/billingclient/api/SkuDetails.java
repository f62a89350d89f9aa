/*
 * Stand-in for SkuDetails of Play Billing 1.x; see BillingClient, which offers no product.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String price;

    /**
     * Takes the price itself, where Play Billing parses it from JSON.
     */
    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
