/*
 * Hosts FeaturedFragment in the container view and uses the same double back press exit as the
 * other screens. On first creation it adds the fragment with an empty argument bundle. On
 * recreation, the fragment manager restores the fragment from saved state, so it is not added
 * again.
 */
package com.welnonex;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.tabs.FeaturedFragment;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.AdUtil;
import com.tools.Analytics;

public class Featured extends BaseLayout {

    FragmentTransaction transaction;
    FeaturedFragment featuredFragment;
    Bundle fragmentArgs;
    Analytics analyticsHelper;
    private long lastBackPress;

    private void showFeaturedFragment() {

        transaction = this.getFragmentManager().beginTransaction();

        featuredFragment = new FeaturedFragment();
        fragmentArgs = new Bundle();
        featuredFragment.setArguments(fragmentArgs);

        // replace removes any fragment already in the container before adding this one.
        transaction.replace(R.id.container, featuredFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (AdUtil.shouldShowPrompt(prefs)) {
            AdUtil.setPromptShown(true, prefsEditor);
            AdUtil.showPrompt(this, prefsEditor);
        } else {
            // Same 2000 ms rule as CompatSelectSign: a second press within that window opens Exit
            // in a new cleared task. lastBackPress is updated on every press that skips the
            // prompt.
            if (lastBackPress + 2000 > System.currentTimeMillis()) {
                Intent intent = new Intent(this, Exit.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.doublebackpressmssg), Toast.LENGTH_SHORT).show();
            }
            lastBackPress = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            showFeaturedFragment();
        }

        if(analyticsHelper == null) analyticsHelper = new Analytics(this);
        analyticsHelper.init();
        Analytics.tracker.setScreenName("Featured");
        Analytics.tracker.setTitle("Featured");

        getSupportActionBar().setTitle(R.string.menutitlefeatured);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the featured menu item on every resume.
        navigationView.getMenu().findItem(R.id.itemfeatured).setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
