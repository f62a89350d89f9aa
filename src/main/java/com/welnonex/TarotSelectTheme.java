/*
 * Activity inside the shared BaseLayout shell that fills its container with the theme cards built
 * by FeaturedPagerAdapter.addThemeCards.
 */
package com.welnonex;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.Analytics;

import app.tarot.reading.FeaturedPagerAdapter;

/**
 * Lists the three themes; tapping one opens TarotSelectSpread with its theme id.
 */
public class TarotSelectTheme extends BaseLayout
{
	Analytics helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The helper is created once per activity instance, and init runs on every onCreate before
		// the shared static tracker is labelled.
		if (helper == null) helper = new Analytics(this);
		helper.init();
		Analytics.tracker.setScreenName("TarotSelectTheme");
		Analytics.tracker.setTitle("TarotSelectTheme");

		// Reuses the spread-selection layout. It must be inflated into container before the
		// wrapper is looked up below.
		getLayoutInflater().inflate(R.layout.act_tarotselectspread, container);
		getSupportActionBar().setTitle(R.string.menutitletarot);
		FeaturedPagerAdapter.addThemeCards(this, (LinearLayout)findViewById(R.id.lltarotselectspreadwrapper));
	}

	@Override
	public void onResume()
	{		
		super.onResume();
		// All screens share the drawer, so each resume re-checks this screen's item.
		navigationView.getMenu().findItem(R.id.itemtarot).setChecked(true);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics sees the span in which the
		// activity is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
