/*
 * Stand-in for BillingFlowParams of Play Billing 1.x; see BillingClient.
 */
package com.android.billingclient.api;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Both setters discard their argument and build gives empty params, while Play Billing's
     * builder keeps the SKU and type.
     */
    public static class Builder {

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
