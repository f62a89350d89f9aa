/*
 * Builds three parallel 12-entry arrays (text key, colour index and angle index), one entry per
 * sign. It packs them with the chosen language into a Bundle and hands that to
 * ZodiacFactsPagerAdapter for the ViewPager. Opening the screen also turns off its drawer badge
 * flag, and analytics are set up as in the other BaseLayout screens.
 */
package com.welnonex;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.tarot.reading.ZodiacFactsPagerAdapter;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.Analytics;
import com.tools.LocaleUtils;

import java.util.Calendar;

/**
 * One page per sign, each showing one of the sign's two facts: the day of year's parity picks it.
 */
public class ZodiacFacts extends BaseLayout {

    Analytics analyticsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.act_zodiacfacts, container);
        getSupportActionBar().setTitle(R.string.menutitlezodiacfacts);

        if (analyticsHelper == null) analyticsHelper = new Analytics(this);
        analyticsHelper.init();
        Analytics.tracker.setScreenName("ZodiacFacts");
        Analytics.tracker.setTitle("ZodiacFacts");

        // commit writes synchronously, so the flag is already off for any screen built afterwards.
        prefsEditor.putBoolean("showbadgezodiacfacts", false);
        prefsEditor.commit();

        // Local calendar day, 1 to 366. Its parity alternates the fact each day, except across a
        // non-leap year end: day 365 and day 1 are both odd, so the same fact shows twice in a
        // row.
        int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int[] ids = new int[12];
        int[] colors = new int[12];
        int[] angles = new int[12];
        // E.g. on day 45, sign 3 gets key 3 * 2 + 1 = 7; on day 46 it gets key 6.
        for (int i = 0; i < 12; i++) {
            // Section 11 holds two facts a sign, keyed sign*2 and sign*2 + 1
            ids[i] = i * 2 + dayOfYear % 2;
            colors[i] = i;
            // Angles cycle through 0, 1, 2, 3 across the signs.
            angles[i] = i % 4;
        }
        Bundle params = new Bundle();
        // Falls back to the default locale when no language has been saved.
        params.putString("languagelocale", prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        params.putIntArray("ids", ids);
        params.putIntArray("colors", colors);
        params.putIntArray("angles", angles);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ZodiacFactsPagerAdapter(this, params));
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationView.getMenu().findItem(R.id.itemzodiacfacts).setChecked(true);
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
