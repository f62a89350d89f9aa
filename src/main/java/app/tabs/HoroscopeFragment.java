/*
 * Shows the horoscope for one zodiac sign in a sliding-tab ViewPager and lets the user share it.
 * onCreateView reads the sign from the arguments and loads today's HoroscopeData. onViewCreated
 * then builds the pager on tab 2, and each later page selection recomputes dayOfYear and reloads
 * the data. The share handlers read that data back through buildShareText, so the text follows the
 * last day loaded. setupShareWrapper must run before setupShareButtons, because the buttons are
 * looked up inside the wrapper it stores.
 */
package app.tabs;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.data.CardTextLoader;
import app.data.HoroscopeData;
import app.tarot.reading.HoroscopePagerAdapter;

import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.Analytics;
import com.tools.ColorUtils;
import com.views.slidingTab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HoroscopeFragment extends Fragment {

	ViewPager viewPager;
	Context appContext;
	/**
	 * A new instance replaces this one on each loadHoroscope call; buildShareText reads its day
	 * back.
	 */
	HoroscopeData horoscopeData;
	/**
	 * Sign number taken from the "lastsignchosen" argument; it is 0 when the key is absent, since
	 * Bundle.getInt defaults to 0.
	 */
	int signChosen;
	/**
	 * Calendar day of the year, from 1 to 365, or 366 in a leap year, for the data last loaded.
	 */
	int dayOfYear;
	LinearLayout shareButtonsWrapper;
	/**
	 * Scratch Calendar shared by the day getters. Each getter replaces it with a fresh
	 * Calendar.getInstance(), so no earlier shift carries over.
	 */
	Calendar calendar;
	/**
	 * Created once per fragment instance in onViewCreated and kept when the view is recreated.
	 */
	Analytics helper;

	/**
	 * Calendar.add rolls across the year boundary. On 1 January the result is 31 December of the
	 * previous year: day 365, or 366 if that year was a leap year.
	 */
	private int getYesterday() {
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * On 31 December of a non-leap year the add moves to 1 January, so this returns 1, not 366.
	 */
	private int getTomorrow() {
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Uses the device's default time zone, through Calendar.getInstance().
	 */
	private int getToday() {
		calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	private void setupShareWrapper(View v) {
		shareButtonsWrapper = (LinearLayout) v.findViewById(R.id.llsharebuttonswrapper);
		// The pixel height is the factor times BaseLayout.screenHeight, truncated by the int
		// cast. For example, 0.08 × 1250 = 100, and 0.08 × 10 = 0.8 becomes 0.
		float shareWrapperHeightFactor = 0.08f;
		int shareWrapperHeight = (int) (shareWrapperHeightFactor * BaseLayout.screenHeight);
		// Changing the field in place takes effect because this runs from onViewCreated, before
		// the view's first layout.
		shareButtonsWrapper.getLayoutParams().height = shareWrapperHeight;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sliding, container, false);
		// Stored before loadHoroscope below, which needs it to reach the default
		// SharedPreferences.
		appContext = getActivity().getApplicationContext();
		Bundle args = getArguments();
		signChosen = args.getInt("lastsignchosen");
		dayOfYear = getToday();
		// Loading here means horoscopeData exists before any share button can call buildShareText.
		loadHoroscope(signChosen, dayOfYear);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Initilaize ViewPager
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		HoroscopePagerAdapter adapter = new HoroscopePagerAdapter(getActivity(), getArguments());
		viewPager.setAdapter(adapter);
		// Opens on tab 2, today. The listener is added after this call, so this first selection
		// never reaches it; dayOfYear already holds today from onCreateView.
		viewPager.setCurrentItem(2);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tabs 1 to 3 show yesterday, today and tomorrow
				switch (position) {
				case 1:
					dayOfYear = getYesterday();
					break;
				case 2:
					dayOfYear = getToday();
					break;
				case 3:
					dayOfYear = getTomorrow();
					break;
				}

				// Any other position, such as 0, leaves dayOfYear as it was, so the same day is
				// loaded again. Example: selecting tab 3 on day 100 sets dayOfYear to 101.
				loadHoroscope(signChosen, dayOfYear);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setSmoothScrollingEnabled(true);
		mSlidingTabLayout.setViewPager(viewPager, getActivity().getApplicationContext(), "horostabtitle");

		// Every tab gets a transparent indicator and white dividers, whatever its position.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return Color.TRANSPARENT;
			}

			@Override
			public int getDividerColor(int position) {
				return Color.WHITE;
			}

		});

		// helper outlives view recreation, so only the first onViewCreated creates it, but init
		// runs on every call.
		if (helper == null)
			helper = new Analytics(this.getActivity().getBaseContext());
		helper.init();

		setupShareWrapper(view);
		// Must follow setupShareWrapper, since every button is found inside shareButtonsWrapper.
		setupShareButtons();
	}

	/**
	 * Builds a new HoroscopeData each time instead of updating the old one. It reads the default
	 * SharedPreferences through appContext, which onCreateView sets first.
	 */
	private void loadHoroscope(int signChosen, int dayOfYear) {
		horoscopeData = new HoroscopeData(signChosen, dayOfYear, PreferenceManager.getDefaultSharedPreferences(appContext));
	}

	/**
	 * Wires five share targets. Each click sends an Analytics tracker event and a Firebase SHARE
	 * event, then starts a text/plain ACTION_SEND. ITEM_ID is 0 for Facebook, 1 for any app, 2 for
	 * Twitter, 3 for WhatsApp and 4 for Messenger.
	 */
	private void setupShareButtons() {
		RelativeLayout rlfacebookbuttonwrapper = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlfacebookbuttonwrapper);
		rlfacebookbuttonwrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share FB HorosContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent facebook");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				// Facebook is sent only the website link, not the horoscope text.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// Each matching package overwrites the one before, so the last match in query
				// order wins. With no match the intent stays unbound and the system picks a
				// handler.
				for (ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("facebook"))
						shareIntent.setPackage(info.activityInfo.packageName);
				startActivity(shareIntent);

			}

		});

		RelativeLayout rlmessengerbuttonwrapper = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlmessengerbuttonwrapper);
		rlmessengerbuttonwrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Msngr HorosContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent msngr");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The text is the sign line from buildShareText, a newline, then the second
				// website link.
				shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()
						+ "\n" + appContext.getString(R.string.DynaLinkAstroguideWebsite2));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// Same rule as the Facebook button, matched here on the Messenger package name.
				for (ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca"))
						shareIntent.setPackage(info.activityInfo.packageName);
				startActivity(shareIntent);

			}

		});

		RelativeLayout rltwitterbuttonwrapper = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rltwitterbuttonwrapper);
		rltwitterbuttonwrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Twitter HorosContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent twitter");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()
						+ "\n" + appContext.getString(R.string.DynaLinkAstroguideWebsite2));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// Same last-match rule, matched on "twitter".
				for (ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("twitter"))
						shareIntent.setPackage(info.activityInfo.packageName);
				startActivity(shareIntent);

			}

		});

		RelativeLayout rlwhatsappbuttonwrapper = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlwhatsappbuttonwrapper);
		rlwhatsappbuttonwrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Whatsapp HorosContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent whatsapp");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()
						+ "\n" + appContext.getString(R.string.DynaLinkAstroguideWebsite2));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// Same last-match rule, matched on "whatsapp".
				for (ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("whatsapp"))
						shareIntent.setPackage(info.activityInfo.packageName);
				startActivity(shareIntent);

			}

		});

		RelativeLayout rlsharebuttonwrapper = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlsharebuttonwrapper);
		rlsharebuttonwrapper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share HorosContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "horosContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share horosContent any");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				// One share intent per app; Facebook only gets the link
				List<Intent> targetedShareIntents = new ArrayList<>();
				Intent shareIntentToGetPackages = new Intent(Intent.ACTION_SEND);
				shareIntentToGetPackages.setType("text/plain");
				List<ResolveInfo> resInfo = appContext.getPackageManager().queryIntentActivities(shareIntentToGetPackages, 0);
				// When no app can take text/plain, nothing is started.
				if (!resInfo.isEmpty()) {
					for (ResolveInfo resolveInfo : resInfo) {
						String packageName = resolveInfo.activityInfo.packageName;

						Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
						targetedShareIntent.setType("text/plain");
						// Unlike the single-target buttons, this check does not lower-case the
						// package name first.
						if (packageName.contains("facebook")) {
							String myAppUrl = getString(R.string.DynaLinkAstroguideWebsite);
							targetedShareIntent.putExtra(Intent.EXTRA_TEXT, myAppUrl);
						} else {
							// buildShareText runs again for every non-Facebook package.
							targetedShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
						}
						targetedShareIntent.setPackage(packageName);
						targetedShareIntents.add(targetedShareIntent);
					}
					// The last intent built becomes the chooser's main target, and the rest go
					// into EXTRA_INITIAL_INTENTS. Example: packages A, B and C give target C, with
					// A and B shown first.
					Intent chooserIntent = Intent.createChooser(
							targetedShareIntents.remove(targetedShareIntents.size() - 1),
							"");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
							.toArray(new Parcelable[] {}));
					startActivity(chooserIntent);
				}

			}

		});
	}

	/**
	 * Fetches text in mode 2 for the day held in horoscopeData. Null text, or text containing the
	 * no-connection title, is left out, which gives only the symbol and two hashtags. Otherwise
	 * the text, passed through ColorUtils.shorten with 180, goes between the symbol and the
	 * hashtags.
	 */
	String buildShareText() {
		String currentText = fetchHoroscope(2, horoscopeData.getDay());
		// Character.toChars gives one char, or a surrogate pair for a code point above U+FFFF.
		String signUnicode = new String(Character.toChars(ColorUtils.getSignSymbol(signChosen)));
		// Example: sign 3 looks up the string resource zodiacsign3. An unknown name makes
		// getIdentifier return 0, and getString then throws Resources.NotFoundException.
		String signResName = "zodiacsign" + signChosen;
		String signName = appContext.getString(
				appContext.getResources().getIdentifier(signResName, "string", BaseLayout.packageName));
		String shareText;
		if (currentText != null) {
			if (currentText.contains(appContext.getString(R.string.noconnectiontitle))) {
				shareText = signUnicode + " #" + signName + " #" + appContext.getString(R.string.HoroscopeName);
			} else {
				shareText = signUnicode + " " + ColorUtils.shorten(currentText, 180) + " #" + signName + " #" + appContext.getString(R.string.HoroscopeName);
			}
		} else {
			shareText = signUnicode + " #" + signName + " #" + appContext.getString(R.string.HoroscopeName);
		}
		return shareText;
	}

	/**
	 * Any exception from CardTextLoader is wrapped in a RuntimeException, so a failure surfaces in
	 * the click handler that asked for share text.
	 */
	String fetchHoroscope(int mode, int dayOfYear) {
		try {
			return CardTextLoader.getCardText(mode, dayOfYear,
					appContext.getString(R.string.noconnectiontitle));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
