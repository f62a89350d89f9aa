/*
 * Creating an instance makes an interstitial ad for the given unit id, stores it in the static
 * field (replacing any earlier one) and starts loading it. Other code reaches the ad through that
 * field.
 */
package com.tools;

import android.content.Context;

public class InterstitialLoader {

    public static com.google.android.gms.ads.InterstitialAd interstitial;

    public InterstitialLoader(Context context, String AdUnitId) {
        // Create the interstitial.
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(AdUnitId);

        // Create ad request.
        com.google.android.gms.ads.AdRequest.Builder adRequestbuilder = new com.google.android.gms.ads.AdRequest.Builder();
        // Requests from devices with these hashed ids receive test ads.
        adRequestbuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequestbuilder.addTestDevice("7373696D37B3D63E78BA5B0A4CF9306F");
        adRequestbuilder.addTestDevice("AF0869D5272DC4B49AC7AFF7FE3C095D");
        com.google.android.gms.ads.AdRequest adRequest = adRequestbuilder.build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

}
