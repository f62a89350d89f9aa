/*
 * Base activity that gives each screen built on it a shared shell: a transparent toolbar with a
 * share button, a left navigation drawer, and a content container that shrinks and slides as the
 * drawer opens. onCreate installs the base layout, stores screen metrics and package info in
 * static fields, and then runs setupToolbar, setupNavigationDrawer and findBadgeViews in that
 * order, because the badge lookup reads the drawer menu and action views the drawer setup has just
 * prepared. Each onResume reads boolean flags from default shared preferences to show or hide
 * red-dot badges on drawer items, then updates the drawer toggle badge and the launcher icon badge
 * to match.
 */
package com.welnonex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.astroguide.horoscope.tarot.R;
import com.google.android.material.navigation.NavigationView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.AboutDialog;
import com.tools.AdUtil;
import com.tools.Fonts;
import com.tools.LocaleUtils;
import com.tools.NavDrawerToggle;
import com.tools.NotificationSettings;
import com.tools.ProfileUtils;
import util.screen.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

public class BaseLayout extends AppCompatActivity
{
	public NavigationView navigationView;
	DrawerLayout drawerLayout;
	Toolbar toolbar;
	NavDrawerToggle drawerToggle;
	AppCompatSpinner signSpinner;
	FrameLayout container;

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	/**
	 * Static, so every instance shares them and each onCreate overwrites them with fresh values.
	 */
	public static String packageName, appInfo;

	/**
	 * Raw values from ScreenMetrics; screenWidth sizes the navigation drawer in
	 * setupNavigationDrawer.
	 */
	public static float screenWidth, screenHeight;

	public static int screenType;

	/**
	 * Read in onCreate before setupNavigationDrawer, which uses it as the drawer scrim color.
	 */
	static int fadeoutColor;

	/**
	 * Filled by findBadgeViews and toggled by updateBadges; zodiacFactsBadge can stay null, so
	 * updateBadges checks that one.
	 */
	public ImageView horoscopeBadge, zodiacFactsBadge, tarotBadge, numerologyBadge, compatibilityBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Calls the superclass version directly, so the base shell layout is installed even if
		// setContentView is overridden in this class or below it.
		super.setContentView(R.layout.act_base_layout);

		appInfo = ScreenMetrics.getAppInfo(this);
		screenWidth = ScreenMetrics.getScreenWidth();
		screenHeight = ScreenMetrics.getScreenHeight();
		packageName = getPackageName();
		// The mask keeps only the screen-size bits of screenLayout, so screenType is one of the
		// Configuration.SCREENLAYOUT_SIZE_* values.
		screenType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// One shared editor is kept for later writers such as AdUtil.rateApp; nothing is committed
		// here.
		prefsEditor = prefs.edit();

		fadeoutColor = getResources().getColor(R.color.fadeout);

		container = (FrameLayout)findViewById(R.id.container);

		// If fonts not already initialized
		if(Fonts.quicksandFont==null)
		{
			// Initialize new Fonts object, pass reference to self for context
			new Fonts(this);
		}

		// Order matters: findBadgeViews needs navigationView and the menu that
		// setupNavigationDrawer creates.
		setupToolbar();
		setupNavigationDrawer();
		findBadgeViews();
	}

	private void setupToolbar()
	{
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		// The toolbar starts fully transparent; onDrawerSlide raises its alpha as the drawer
		// opens.
		toolbar.getBackground().setAlpha(0);

		// Set this as the ActionBar
		setSupportActionBar(toolbar);

		// Display Up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Toggle the drawer from the navigation button
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The navigation button toggles the drawer instead of going up.
				if(drawerLayout.isDrawerOpen(GravityCompat.START))
					drawerLayout.closeDrawer(GravityCompat.START);
				else
					drawerLayout.openDrawer(GravityCompat.START);
			}
		});

		findViewById(R.id.toolbarshare).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final Intent intent = new Intent("android.intent.action.SEND");
				intent.putExtra("android.intent.extra.TEXT", getString(R.string.DynaLinkAstroguideWebsite));
				intent.setType("text/plain");
				// Prefer a Facebook app if one can handle the share
				final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
				// Each match whose package name contains "facebook" overwrites the target package,
				// so with several matches the last one wins; with none the intent stays implicit.
				for(ResolveInfo info : matches)
				{
					if(info.activityInfo.packageName.toLowerCase().contains("facebook"))
					{
						intent.setPackage(info.activityInfo.packageName);
					}
				}
				try
				{
					// Throws ActivityNotFoundException when nothing can handle the intent, which
					// sends control to the chooser fallback below.
					startActivity(intent);
				}
				catch(ActivityNotFoundException ex)
				{
					// The fallback builds one explicit intent per text/plain handler, each
					// carrying the second link string.
					final List<Intent> targets = new ArrayList<>(); // to contain an intent for each app to send to
					final Intent chooser; // the intent that holds the user chooser dialog

					// get all apps that can handle a "text/plain" type intent
					Intent iSend = new Intent(Intent.ACTION_SEND);
					iSend.setType("text/plain");

					// format a list of apps on the device that can handle a text/plain intent filter
					final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(iSend, 0);
					// With no handlers nothing is launched and the tap has no visible effect; the
					// check also keeps targets.remove from running on an empty list.
					if(!apps.isEmpty())
					{
						for(ResolveInfo app : apps)
						{
							// for each app in the list, that can handle a text/plain intent filter, assign an intent to the targets array list
							final String pkg = app.activityInfo.packageName; // get the package name of the app being assigned in this iteration
							final Intent target = new Intent(Intent.ACTION_SEND); // assign new intent
							target.setType("text/plain"); // type is text
							target.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite2)); // address in target intent
							target.setPackage(pkg); // package name in target intent
							targets.add(target); // add the intent to the list
						}

						// use the last intent as the chooser's target
						chooser = Intent.createChooser(targets.remove(targets.size() - 1), "");

						// offer the remaining intents as initial choices
						chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));

						// launch
						startActivity(chooser);
					}
				}
			}
		});
	}

	private void updateBadges()
	{
		// Counts how many section badges are shown; INVISIBLE rather than GONE keeps each dot's
		// space in the row.
		int badgecount = 0;

		if(prefs.getBoolean("showbadgehoros", false))
		{
			horoscopeBadge.setVisibility(View.VISIBLE);
			badgecount++;
		}
		else
			horoscopeBadge.setVisibility(View.INVISIBLE);

		// The zodiac facts item's action view is replaced by the shimmer layout before
		// findBadgeViews runs, so its red-dot lookup may return null.
		if(zodiacFactsBadge!=null)
		{
			if(prefs.getBoolean("showbadgezodiacfacts", false))
			{
				zodiacFactsBadge.setVisibility(View.VISIBLE);
				badgecount++;
			}
			else
				zodiacFactsBadge.setVisibility(View.INVISIBLE);
		}

		if(prefs.getBoolean("showbadgetarot", false))
		{
			tarotBadge.setVisibility(View.VISIBLE);
			badgecount++;
		}
		else
			tarotBadge.setVisibility(View.INVISIBLE);

		if(prefs.getBoolean("showbadgenumerology", false))
		{
			numerologyBadge.setVisibility(View.VISIBLE);
			badgecount++;
		}
		else
			numerologyBadge.setVisibility(View.INVISIBLE);

		if(prefs.getBoolean("showbadgecompatibility", false))
		{
			compatibilityBadge.setVisibility(View.VISIBLE);
			badgecount++;
		}
		else
			compatibilityBadge.setVisibility(View.INVISIBLE);

		// Update drawer and launcher badges
		if(badgecount>0)
		{
			drawerToggle.setBadgeVisible(true);
			drawerToggle.setBadgeCount(String.valueOf(badgecount));
			applyBadgeCount(1);
		}
		else
		{
			drawerToggle.setBadgeVisible(false);
			removeBadgeCount();
		}

	}

	/*
	 * Load the badge views to display red dots in navdrawer
	 */
	private void findBadgeViews()
	{
		// Each lookup casts the item's action view to RelativeLayout and finds its ivreddot child,
		// so each of these items needs such an action view.
		horoscopeBadge = (ImageView)((RelativeLayout)navigationView.getMenu().findItem(R.id.itemhoroscope).getActionView()).findViewById(R.id.ivreddot);
		zodiacFactsBadge = (ImageView)((RelativeLayout)navigationView.getMenu().findItem(R.id.itemzodiacfacts).getActionView()).findViewById(R.id.ivreddot);
		tarotBadge = (ImageView)((RelativeLayout)navigationView.getMenu().findItem(R.id.itemtarot).getActionView()).findViewById(R.id.ivreddot);
		numerologyBadge = (ImageView)((RelativeLayout)navigationView.getMenu().findItem(R.id.itemnumerology).getActionView()).findViewById(R.id.ivreddot);
		compatibilityBadge = (ImageView)((RelativeLayout)navigationView.getMenu().findItem(R.id.itemcompatibility).getActionView()).findViewById(R.id.ivreddot);
	}

	private void setupNavigationDrawer()
	{
		// set layout
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

		// set drawer width relative to the screen width
		navigationView = (NavigationView)findViewById(R.id.nvView);
		// Drawer width is 55% of the screen width; for example 1080 px gives (1080/2)*1.1 = 594
		// px.
		navigationView.getLayoutParams().width = (int)((screenWidth/2)*1.1f);

		// inflate the drawer menu
		getMenuInflater().inflate(R.menu.nav_drawer, navigationView.getMenu());

		// make all items checkable, none checked
		for(int i = 0; i<navigationView.getMenu().size(); i++)
			navigationView.getMenu().getItem(i).setCheckable(true).setChecked(false);

		// support fadeout drawer
		drawerLayout.setScrimColor(fadeoutColor);
		drawerLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				drawerLayout.closeDrawer(GravityCompat.START);
			}
		});

		// support sliding drawer
		drawerToggle = new NavDrawerToggle(this, drawerLayout, 0, 0)
		{
			// Used only on the pre-Honeycomb path so each zero-length ScaleAnimation starts from
			// the scale the last one left.
			float previousScale = 1f;

			@Override
			public void onDrawerOpened(View drawerView)
			{
				BaseLayout.this.invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				BaseLayout.this.invalidateOptionsMenu();
			}

			/*
			 shrink content 80%
			 */
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);

				// Shifts the content right by as much drawer as is revealed; a 600 px drawer at
				// offset 0.5 moves it 300 px.
				float moveFactor = (drawerView.getWidth()*slideOffset);

				// Scale falls linearly from 1 at offset 0 to 0.8 at offset 1; offset 0.5 gives
				// 0.9.
				float scaleFactor = (1-(slideOffset*(1-.8f)));

				// setScaleX and setScaleY exist from API 11; older devices get an instant
				// ScaleAnimation, pivoted on the container's center, whose result is held by
				// fillAfter.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
					container.setScaleX(scaleFactor);
					container.setScaleY(scaleFactor);
				}
				else
				{
					ScaleAnimation anim = new ScaleAnimation(previousScale, scaleFactor, previousScale, scaleFactor, (container.getWidth()/2),
						(container.getHeight()/2));
					anim.setDuration(0);
					anim.setFillAfter(true);
					container.startAnimation(anim);
					previousScale = scaleFactor;
				}
				container.setTranslationX(moveFactor);
				// Keeps the drawer drawn above the scaled and shifted container, then re-lays out
				// the children.
				drawerLayout.bringChildToFront(drawerView);
				drawerLayout.requestLayout();

				// Toolbar opacity follows the slide; offset 0.5 gives alpha 127, fully open gives
				// 255.
				toolbar.getBackground().setAlpha((int)(slideOffset*255));
			}
		};

		// Registering the toggle is what makes the slide callbacks above run.
		drawerLayout.addDrawerListener(drawerToggle);

		// Setup a listener to launch when tiles are selected
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
		{
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem)
			{
				Intent i;
				// Items that open another activity close the drawer, while dialog-style items
				// (notifications, language, profile, rate, about) leave it open; any unmatched id
				// opens HorosContent.
				switch(menuItem.getItemId())
				{
				case R.id.itemfeatured:                                                     // featured / promotions
					i = new Intent(BaseLayout.this, Featured.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemhoroscope:                                                    // select horoscope sign
					i = new Intent(BaseLayout.this, HorosSelectSign.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemzodiacfacts:                                                  // open zodiac facts
					i = new Intent(BaseLayout.this, ZodiacFacts.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemtarot:                                                        // select tarot style/category
					i = new Intent(BaseLayout.this, TarotSelectTheme.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemnumerology:                                                   // open numerology
					i = new Intent(BaseLayout.this, Numerology.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemcompatibility:
					i = new Intent(BaseLayout.this, CompatSelectSign.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemnotification:                                                 // notification settings
					new NotificationSettings(BaseLayout.this, prefs).show();
					break;
				case R.id.itemremoveads:                                                    // open remove ads screen
					i = new Intent(BaseLayout.this, RemoveAds.class);
					startActivity(i);
					drawerLayout.closeDrawer(Gravity.LEFT);
					break;
				case R.id.itemlanguage:
					LocaleUtils.selectLanguage(BaseLayout.this, prefs);
					break;
				case R.id.itemprofile:
					ProfileUtils.openProfile(BaseLayout.this, prefs);
					break;
				case R.id.itemrate:
					AdUtil.rateApp(BaseLayout.this, prefsEditor);
					break;
				case R.id.itemabout:
					AboutDialog.show(BaseLayout.this);
					break;
				default:

					i = new Intent(BaseLayout.this, HorosContent.class);
					startActivity(i);

					drawerLayout.closeDrawer(Gravity.LEFT);
				}

				// Returning true marks the item as handled, so NavigationView shows it as
				// selected.
				return true;
			}
		});

		// Add the custom shimmer layout to the zodiac facts nav menu item
		final MenuItem zodiacFactsItem = navigationView.getMenu().findItem(R.id.itemzodiacfacts);
		// Replaces the item's action view with the shimmer layout, whose text view then animates
		// the title after a 200 ms delay in 1700 ms sweeps.
		zodiacFactsItem.setActionView(R.layout.inc_menuzodiacfactslayout);
		final ShimmerTextView tv = (ShimmerTextView)((RelativeLayout)zodiacFactsItem.getActionView()).findViewById(R.id.shimmer_tv);
		tv.setText(getString(R.string.menutitlezodiacfacts));
		final Shimmer shimmer = new Shimmer();
		shimmer.setStartDelay(200L);
		shimmer.setDuration(1700L);
		shimmer.start(tv);
		SpannableString s = new SpannableString(zodiacFactsItem.getTitle());
		// Colors the whole menu title gold by spanning from index 0 to its full length.
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gold)), 0, s.length(), 0);
		zodiacFactsItem.setTitle(s);

		// Remove remove ads menu item if already paid
		if(prefs.getBoolean("isp", false))
			navigationView.getMenu().findItem(R.id.itemremoveads).setVisible(false);

	}

	/*
	 * Updates the badge count on the launcher icon
	 */
	public void applyBadgeCount(int b) {
		// Skips launchers without badge support; a failed update is logged at info level and not
		// rethrown.
		if (ShortcutBadger.isBadgeCounterSupported(this))
			try {
				ShortcutBadger.applyCountOrThrow(this, b);
			} catch (ShortcutBadgeException e) {
				Log.i(AppState.TAG, "ShortcutBadger.applyCountOrThrow error: " + e);
			}
	}
	/**
	 * Same guard and logging as applyBadgeCount, but clears the launcher badge.
	 */
	public void removeBadgeCount() {
		if (ShortcutBadger.isBadgeCounterSupported(this))
			try {
				ShortcutBadger.removeCountOrThrow(this);
			} catch (ShortcutBadgeException e) {
				Log.i(AppState.TAG, "ShortcutBadger.removeCountOrThrow: " + e);
			}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate and any state restore so the toggle indicator matches the drawer's
		// actual open or closed state.
		drawerToggle.syncState();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Zero animation resources disable the transition for the pending activity switch.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Forwarded so the drawer toggle can refresh itself for the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Lets the drawer toggle consume taps on the home button before normal menu handling.
		if(drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		// Runs on every return to the screen, so badge flags changed on other screens show up
		// here.
		super.onResume();
		// Update badges on all visible tiles and main activity icon
		updateBadges();
	}

}
