/*
 * Lists the five tarot spreads for the theme given in the intent. Each row is inflated from a card
 * layout and filled from resources named by its index 1 to 5. Tapping a row starts
 * TarotSelectCards with the theme id and that index, and themes 1 to 3 each choose a toolbar
 * title.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.Analytics;
import com.tools.Fonts;

public class TarotSelectSpread extends BaseLayout
{
	/**
	 * The field is static, so an intent without extras keeps the value from an earlier instance,
	 * or 0 on first use, which leaves the toolbar title empty.
	 */
	private static int themeId;
	LayoutInflater inflater;
	LinearLayout spreadList;
	Analytics helper;

	private void addSpreadCards()
	{
		// The indexes 1 to 5 match the spread ids that TarotSelectCards handles.
		for (int i=1; i<6; i++)
		{
			// Inflating against the list without attaching gives the row the list's layout params;
			// the row is added explicitly at the end of the loop.
			View v = inflater.inflate(R.layout.card_tarotspread, spreadList, false);
			float percentage = 0.12F;			
			// The icon is a square 12% of the screen height, for example 230 px for a height of
			// 1920.
			int size = (int) (screenHeight * percentage);
			ImageView spreadIcon = (ImageView)v.findViewById(R.id.ivcardtarotspread); 
			spreadIcon.setBackgroundResource(getResources().getIdentifier("icon_spread" + i,"drawable", packageName));
			spreadIcon.getLayoutParams().width = size;
			spreadIcon.getLayoutParams().height = size;

			TextView spreadtitle = (TextView)v.findViewById(R.id.tvcardtarotspreadtitle);						
			spreadtitle.setText(getResources().getIdentifier("spread" + i + "title","string", packageName));

			TextView spreadBody = (TextView)v.findViewById(R.id.tvcardtarotspreadbody);						
			spreadBody.setText(getResources().getIdentifier("spread" + i + "body","string", packageName));
			spreadBody.setTypeface(Fonts.quicksandFont);

			// A final copy of i lets the click listener send this row's spread id.
			final int index = i;
			v.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(TarotSelectSpread.this, TarotSelectCards.class);
					intent.putExtra("themeid", themeId);
					intent.putExtra("spreadid", index);
					startActivity(intent); 	             		  
				}
			});     

			spreadList.addView(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (helper == null) helper = new Analytics(this);
		helper.init();
		Analytics.tracker.setScreenName("TarotSelectSpread");
		Analytics.tracker.setTitle("TarotSelectSpread");	

		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			themeId = extras.getInt("themeid");
		}
		getLayoutInflater().inflate(R.layout.act_tarotselectspread, container);
		spreadList = (LinearLayout)findViewById(R.id.lltarotselectspreadwrapper);
		inflater = LayoutInflater.from(this);

		String toolbarTitle = "";	
		switch (themeId)
		{
		case 1:
			toolbarTitle = getString(R.string.featuredcardtitle10);
			break;
		case 2:
			toolbarTitle = getString(R.string.featuredcardtitle11);
			break;
		case 3:
			toolbarTitle = getString(R.string.featuredcardtitle12);
			break;
		}

		getSupportActionBar().setTitle(toolbarTitle);
		addSpreadCards();
	}

	@Override
	public void onResume()
	{		
		super.onResume();
		navigationView.getMenu().findItem(R.id.itemtarot).setChecked(true);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
