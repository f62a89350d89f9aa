/*
 * Stand-in for AdRequest of the Google Mobile Ads SDK (com.google.android.gms.ads); see
 * InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignores the ID; the SDK's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
