/*
 * Shows an interstitial ad when ads are enabled and one is already loaded, then finishes when the
 * ad closes; in every other case it finishes at once. Other screens start it in a new cleared task
 * after a double back press.
 */
package com.welnonex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.ads.AdListener;
import com.tools.InterstitialLoader;

public class Exit extends AppCompatActivity {

    SharedPreferences prefs;

    private Boolean isAdsEnabled()
    {
        Boolean toReturn = true;

        // Ads are off when AppState.premium is set or the "isp" preference is true.
        if (AppState.premium || prefs.getBoolean("isp", false)) toReturn = false;

        return toReturn;
    }

    private void exitActivity()
    {
        this.finish();
    }

    private void showExitAd()
    {
        if (isAdsEnabled())
        {
            if ( (InterstitialLoader.interstitial != null))
            {
                // Sets the shared interstitial's listener so that closing the ad finishes this
                // activity and a load that completes later shows the ad.
                InterstitialLoader.interstitial.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        exitActivity();
                    }

                    @Override
                    public void onAdLoaded()
                    {
                        InterstitialLoader.interstitial.show();
                    }
                });

                if(InterstitialLoader.interstitial.isLoaded())InterstitialLoader.interstitial.show();
                else this.exitActivity();
            }
            else this.exitActivity();
        }
        else this.exitActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.act_exit);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        this.showExitAd();
    }

    /**
     * Left empty so back does nothing here; this screen closes itself through exitActivity.
     */
    @Override
    public void onBackPressed() {

    }
}
