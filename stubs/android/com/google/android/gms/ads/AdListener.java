/*
 * Stand-in for AdListener of the Google Mobile Ads SDK (com.google.android.gms.ads); see
 * InterstitialAd, which never calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
