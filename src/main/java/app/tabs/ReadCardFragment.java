/*
 * Shows one tarot reading in a sliding-tab ViewPager, one tab per spread step, and lets the user
 * share the card on the selected tab. onCreateView reads the theme, spread and card ids from the
 * arguments. onViewCreated builds the pager, takes the tab titles from string resources, and keeps
 * currentCard and currentStep in step with the selected page. Share handlers call buildShareText,
 * which reloads the reading for those two fields before composing the text. setupShareWrapper must
 * run before setupShareButtons, which looks the buttons up inside the wrapper.
 */
package app.tabs;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.data.TarotCard;
import app.tarot.reading.CardPagerAdapter;

import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.Analytics;
import com.tools.ColorUtils;
import com.views.slidingTab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ReadCardFragment extends Fragment {

	/* Setup parameters */
	private int themeId = 1;
	/**
	 * Number of steps in the spread, which is also the number of tabs and of card ids read.
	 */
	private int spreadId = 1;
	/**
	 * Card ids in reverse step order: index spreadId-1 holds step 1 and index 0 holds the last
	 * step.
	 */
	private ArrayList<Integer> cardIds;
	LinearLayout shareButtonsWrapper;

	ViewPager viewPager;
	Context appContext;
	TarotCard cardReader;
	/**
	 * Text of the last loaded reading; it stays empty until the first share builds text.
	 */
	String readingText="";
	int currentCard;
	/**
	 * One-based step matching the selected page.
	 */
	int currentStep;
	Analytics helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_sliding, container, false);
		appContext = getActivity().getApplicationContext();
		Bundle args = getArguments();
		// Bundle.getInt returns 0 for a missing key, and these assignments replace the field
		// defaults of 1 either way.
		themeId = args.getInt("themeid");
		spreadId = args.getInt("spreadid");
		// onViewCreated indexes this list at once, so it must hold at least spreadId entries.
		cardIds = args.getIntegerArrayList("cardsids");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Initilaize ViewPager
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		CardPagerAdapter adapter = new CardPagerAdapter(getActivity(), getArguments());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The listener is attached only after setCurrentItem(0), so page 0's state is set by hand:
		// the card at index spreadId-1, and step 1.
		currentCard = (cardIds.get((spreadId - 1) - 0));
		currentStep = 1;
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setSmoothScrollingEnabled(true);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Card ids are stored in reverse order of the spread steps
				currentCard = (cardIds.get((spreadId - 1) - (position)));
				// Example with spreadId 3: page 0 reads index 2, page 1 reads index 1 and page 2
				// reads index 0, while the steps run from 1 to 3.
				currentStep = position + 1;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Read from the same argument as spreadId, so it holds the same value.
		int currentSpread = getArguments().getInt("spreadid");
		ArrayList<String> spreadTitles = new ArrayList<String>();
		// Builds one title per step. Example: spread 3 looks up cardholdertitle_spread3_step1
		// through cardholdertitle_spread3_step3. An unknown name makes getString throw
		// Resources.NotFoundException.
		for (int i = 1; i < currentSpread + 1; i++) {
			String currentTitle = getString(getResources()
					.getIdentifier("cardholdertitle_spread" + currentSpread + "_step" + i, "string", BaseLayout.packageName));
			// Adding at index i-1 appends, because the list already holds i-1 titles.
			spreadTitles.add(i - 1, currentTitle);
		}

		// This overload takes the ready list of titles instead of a string key.
		mSlidingTabLayout.setViewPager(viewPager, getActivity().getApplicationContext(), spreadTitles);

		// Every tab gets a transparent indicator and white dividers.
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
		// helper outlives view recreation, so it is created once per fragment instance, while init
		// runs on every call.
		if (helper == null)
			helper = new Analytics(this.getActivity().getBaseContext());
		helper.init();
		setupShareWrapper(view);
		// Must follow setupShareWrapper, because the buttons are found inside shareButtonsWrapper.
		setupShareButtons();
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
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share FB ReadCardContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 0);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent facebook");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Facebook is sent only the website link, not the card text.
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// The last matching package wins. With no match the intent stays unbound and the
				// system picks a handler.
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
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Msngr ReadCardContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent msngr");
				analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				// The text is the card line from buildShareText, a newline, then the second
				// website link.
				shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText()
						+ "\n" + appContext.getString(R.string.DynaLinkAstroguideWebsite2));
				shareIntent.setType("text/plain");
				List<ResolveInfo> matches = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
				// Same last-match rule, matched on the Messenger package name.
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
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Twitter ReadCardContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 2);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent twitter");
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
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share Whatsapp ReadCardContent").build());
				// Uses the stored application context directly, where the other handlers get it
				// through getActivity().
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(appContext);
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent whatsapp");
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
				Analytics.tracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share ReadCardContent").build());
				FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity().getApplicationContext());
				Bundle bundle = new Bundle();
				bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ReadCardContent");
				bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
				bundle.putString(FirebaseAnalytics.Param.MEDIUM, "any");
				bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share ReadCardContent any");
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
						// This check does not lower-case the package name, unlike the
						// single-target buttons.
						if (packageName.contains("facebook")) {
							String myAppUrl = getString(R.string.DynaLinkAstroguideWebsite);
							targetedShareIntent.putExtra(Intent.EXTRA_TEXT, myAppUrl);
						} else {
							// Each non-Facebook package calls buildShareText, which reloads the
							// reading every time.
							targetedShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
						}
						targetedShareIntent.setPackage(packageName);
						targetedShareIntents.add(targetedShareIntent);
					}
					// The last intent built becomes the chooser's main target, and the others go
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
	 * Composes the tarot symbol, the tarot menu title and the card name as hashtags. The reading,
	 * passed through ColorUtils.shorten with 180, follows them; it is left out when the text is
	 * null or contains the no-connection title. Here the text comes after the hashtags, whereas
	 * the horoscope share puts its text first.
	 */
	String buildShareText() {
		// Reloading first makes the text match the selected tab's card and step rather than an
		// earlier reading.
		loadReading();
		String shareText;
		String currentText = readingText;
		// getTarotSymbol takes no argument, so every card shares the same symbol.
		String signUnicode = new String(Character.toChars(ColorUtils.getTarotSymbol()));
		String cardResName = "cardname" + currentCard;
		// Spaces are removed so the name forms one hashtag word; a name such as "Two of Cups"
		// becomes "TwoofCups".
		String cardName = appContext.getString(appContext.getResources().getIdentifier(cardResName, "string", BaseLayout.packageName)).replace(" ","");
		if (currentText != null) {
			if (currentText.contains(appContext.getString(R.string.noconnectiontitle))) {
				shareText = signUnicode + " #" + appContext.getString(R.string.menutitletarot) + " #" + cardName;
			} else {
				shareText = signUnicode + " #" + appContext.getString(R.string.menutitletarot) + " #" + cardName + " " + ColorUtils.shorten(currentText, 180);
			}
		} else {
			shareText = signUnicode + " #" + appContext.getString(R.string.menutitletarot) + " #" + cardName;
		}
		return shareText;
	}

	/**
	 * Builds a fresh TarotCard on each call and passes the no-connection title, which
	 * buildShareText later tests for.
	 */
	void loadReading() {
		cardReader = new TarotCard(currentCard);
		readingText = cardReader.getText(themeId, spreadId, currentStep, currentCard, appContext.getString(R.string.noconnectiontitle));
	}

	private void setupShareWrapper(View v) {
		shareButtonsWrapper = (LinearLayout) v.findViewById(R.id.llsharebuttonswrapper);
		// The pixel height is the factor times BaseLayout.screenHeight, truncated by the int
		// cast. For example, 0.08 × 1250 = 100.
		float shareWrapperHeightFactor = 0.08f;
		int shareWrapperHeight = (int) (shareWrapperHeightFactor * BaseLayout.screenHeight);
		// Changing the field in place takes effect because this runs from onViewCreated, before
		// the view's first layout.
		shareButtonsWrapper.getLayoutParams().height = shareWrapperHeight;
	}
}
