/*
 * Builds the twelve pages of a ViewPager, one zodiac fact per sign, each with a coloured text
 * bubble, a refresh row and a bar of share buttons. The constructor takes per-page ids, colours
 * and corner choices from a Bundle, then calls loadFacts. loadFacts fetches every fact from
 * CardTextLoader section 11, fills in the localized sign name and prepares a share message.
 * instantiateItem records the page index in the shared position field and view fields, then calls
 * helpers that read them, so they must run in its order. A refresh reloads the loader, rebuilds
 * all facts and calls notifyDataSetChanged; because getItemPosition returns POSITION_NONE, the
 * ViewPager then recreates every page.
 */
package app.tarot.reading;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.data.CardTextLoader;
import app.data.ZodiacData;

import com.welnonex.BaseLayout;
import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.Analytics;
import com.tools.ColorUtils;
import com.tools.Fonts;
import com.tools.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class ZodiacFactsPagerAdapter extends PagerAdapter
{
	private Context context;
	private ViewGroup contentWrapper;
	/**
	 * Text view of the page built most recently; each instantiateItem overwrites it, which is why
	 * setupRefresh keeps its own copy.
	 */
	private TextView bodyView;
	/**
	 * Set by setupShareButtons to the bar of the latest page and read by setupShareListeners; the
	 * local variable of the same name in instantiateItem does not assign it.
	 */
	LinearLayout shareButtons;
	SharedPreferences prefs;
	View rootView;
	/**
	 * Locale from the Bundle, passed only to CardTextLoader.reload; loadFacts picks its language
	 * from the preferences instead.
	 */
	String locale="en";
	/**
	 * Blocks a second reload while the refresh animation runs; one flag is shared by all pages and
	 * is cleared again in instantiateItem and when the animation ends.
	 */
	Boolean loading=false;
	/**
	 * ids are read by sign index 0 to 11 in loadFacts, while colors and angles are read by page
	 * position.
	 */
	int[] ids;
	int[] colors;
	int[] angles;
	/**
	 * Fact text per sign: an entry stays null when the loaded text has no zsnm placeholder, and
	 * empty when the language matches none of the handled branches.
	 */
	String[] bodies;
	/**
	 * Message most share buttons send for each sign; it keeps the generic "the truth" line when no
	 * placeholder was found.
	 */
	String[] shareTexts;
	String currentText="";
	/**
	 * Index of the page being built; instantiateItem sets it before calling the helpers that read
	 * it.
	 */
	int position = 0;

	public ZodiacFactsPagerAdapter(Context context, Bundle params)
	{
		this.context = context;
		locale = params.getString("languagelocale");
		ids = params.getIntArray("ids");
		colors = params.getIntArray("colors");
		angles = params.getIntArray("angles");

		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		loadFacts();

		// applyText reads the static Fonts.oswaldFont, so a Fonts instance is created here while
		// that static is still null.
		if(Fonts.oswaldFont == null)
		{
			new Fonts(context);
		}
	}

	/**
	 * Returns the eight values GradientDrawable expects, an x and y radius per corner, starting
	 * top-left and going clockwise. Every corner gets the large radius, then angles[position]
	 * picks one corner for the small radius: for example 2 sets indices 4 and 5, the bottom-right
	 * corner. Any value outside 0 to 3 leaves all four corners large.
	 */
	private float[] buildCornerRadii()
	{
		final float largeRadius = context.getResources().getDimensionPixelSize(R.dimen._80sdp);
		final float smallRadius = context.getResources().getDimensionPixelSize(R.dimen._7sdp);
		float[] radii = new float[8];

		for(int i=0; i<8; i++)
		{
			radii[i] = largeRadius;
		}

		switch(angles[position])
		{
			case 0:
				radii[0] = smallRadius;
				radii[1] = smallRadius;
				break;
			case 1:
				radii[2] = smallRadius;
				radii[3] = smallRadius;
				break;
			case 2:
				radii[4] = smallRadius;
				radii[5] = smallRadius;
				break;
			case 3:
				radii[6] = smallRadius;
				radii[7] = smallRadius;
				break;
		}

		return radii;
	}

	/**
	 * Rebuilds bodies and shareTexts for all twelve signs from scratch, so it is safe to call
	 * again after a reload. The language comes from the preferences, with the LocaleUtils default
	 * as fallback.
	 */
	private void loadFacts()
	{
		bodies = new String[12];
		shareTexts = new String[12];
		String text;

		String lang = prefs.getString("languagelocale", LocaleUtils.getDefaultLocale());

		for(int i=0; i<12; i++)
		{
			// toChars turns the sign's code point into a String, producing a surrogate pair when
			// the point lies beyond the basic plane.
			String icon = new String(Character.toChars(ColorUtils.getSignSymbol(i)));
			String signName = ZodiacData.getSignNames(context).get(i);
			// Default share message, kept when the fact has no placeholder or the language matches
			// no branch below.
			text = icon + " " + context.getResources().getString(R.string.zodiacfactthetruth) + " #" + signName + " #" + context.getResources().getString(R.string.HoroscopeName);

			int id = ids[i];
			String loaded;
			try
			{
				// Any exception is rethrown unchecked, so a failing load ends construction, or the
				// refresh callback when called from there.
				loaded = CardTextLoader.getCardText(11, id, context.getString(R.string.noconnectiontitle));
			}
			catch(Exception e)
			{
				throw new RuntimeException(e);
			}

			// Only texts carrying the placeholder get a body; without it bodies[i] stays null.
			if (loaded.contains("zsnm"))
			{
				// Starts empty, so a language matching none of the branches shows an empty page.
				bodies[i] = "";

				// Languages are matched with contains and tested in this order, so a value such as
				// en_US counts as English. Example: loaded "zsnm is loyal" with sign name Leo
				// gives the body "#Leo is loyal", and the share text is the icon, that body, then
				// the app hashtag.
				if (lang.contains("en"))
				{
					bodies[i] = loaded.replaceAll("zsnm", "#" + signName);

					text = icon + " " + bodies[i] + " #" + context.getResources().getString(R.string.HoroscopeName);
				}
				else if (lang.contains("fr"))
				{
					bodies[i] = loaded.replaceAll("zsnm", "#" + signName);

					text = icon + " " + bodies[i] + " #" + context.getResources().getString(R.string.HoroscopeName);
				}
				else if (lang.contains("de"))
				{
					// After a preposition the sign name takes its dative form
					String orig = loaded.substring(0, loaded.indexOf("zsnm"));
					// Only the text before the first placeholder is examined; if it holds any
					// listed preposition, every placeholder gets the dative form, otherwise the
					// plain form.
					bodies[i] = (orig.contains(" mit ") || orig.contains("Mit ") || orig.contains(" zu ") || orig.contains("Zu ") || orig.contains(" von ") || orig.contains("Von ") || orig.contains(" bei ") || orig.contains("Bei ") || orig.contains(" den ") || orig.contains("Den ")) ? loaded.replaceAll("zsnm", ColorUtils.getGermanSignNameDative(i)) : loaded.replaceAll("zsnm", ColorUtils.getGermanSignName(i));

					// The German share text ends with the sign hashtag instead of the app hashtag.
					text = icon + " " + bodies[i] + " #" + signName;
				}
				else if (lang.contains("it"))
				{
					// Italian texts use tagged placeholders; <zsnm> is tested first, so when both
					// tags occur only that one is replaced.
					if (loaded.contains("<zsnm>"))
					{
						bodies[i] = loaded.replaceAll("<zsnm>", ColorUtils.getItalianSignName(i));
					}
					else if (loaded.contains("<zsnmprep>"))
					{
						bodies[i] = loaded.replaceAll("<zsnmprep>", ColorUtils.getItalianSignNamePrep(i));
					}

					// Upper-cases just the first character, so a body that begins with an inserted
					// name starts with a capital.
					bodies[i] = bodies[i].substring(0, 1).toUpperCase() + bodies[i].substring(1);

					text = icon + " " + bodies[i] + " #" + context.getResources().getString(R.string.HoroscopeName);
				}
				else if (lang.contains("es"))
				{
					bodies[i] = loaded.replaceAll("zsnm", ColorUtils.getSpanishSignName(i));

					bodies[i] = bodies[i].substring(0, 1).toUpperCase() + bodies[i].substring(1);

					// As in German, the Spanish share text ends with the sign hashtag.
					text = icon + " " + bodies[i] + " #" + signName;
				}
			}

			shareTexts[i] = text;
		}
	}

	/**
	 * Shows the fact at position in bodyView; both fields must already refer to the page being
	 * built.
	 */
	private void applyText()
	{
		currentText = bodies[position];
		bodyView.setText(currentText);
		bodyView.setTypeface(Fonts.oswaldFont);
	}

	/**
	 * getColorPair maps the page's colour value to two colours: index 0 for the text and index 1
	 * for the bubble fill, which gets the corners from buildCornerRadii and a white 3sdp border.
	 */
	private void applyStyle()
	{
		int[] newcolors = ColorUtils.getColorPair(colors[position]);
		bodyView.setTextColor(newcolors[0]);

		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadii(buildCornerRadii());
		shape.setColor(newcolors[1]);
		shape.setStroke(context.getResources().getDimensionPixelSize(R.dimen._3sdp), Color.WHITE);

		bodyView.setBackground(shape);
	}

	/**
	 * The refresh row starts hidden and is shown only when CardTextLoader has no section 11, so
	 * pages built after a successful load never offer it.
	 */
	private void setupRefresh()
	{
		//Setup refresh button
		final LinearLayout refresh = (LinearLayout)rootView.findViewById(R.id.llzodiacfactsrefresh);
		refresh.setVisibility(View.GONE);
		final ImageView ivrefresh = (ImageView)rootView.findViewById(R.id.ivzodiacfactsrefresh);
		// The page and body that this row belongs to
		final int page = position;
		final TextView body = bodyView;

		if(CardTextLoader.getSection(11) == null)
		{
			refresh.setVisibility(View.VISIBLE);
			refresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Ignores taps while a reload is already animating.
					if (!loading)
					{
						loading = true;

						// Reloads with the Bundle locale, not the preferences value loadFacts
						// reads.
						CardTextLoader.reload(locale);

						// Shown on the captured body until the animation ends.
						body.setText("...");

						Animation.AnimationListener rl = new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation)
							{

							}

							@Override
							public void onAnimationEnd(Animation animation)
							{
								loading = false;
								// Facts are rebuilt from the reloaded data only after the
								// animation ends. A fact still missing leaves the row.
								loadFacts();

								// A fact still lacking its placeholder is null, so the old text
								// stays on screen.
								if (bodies[page] != null)
								{
									currentText = bodies[page];
									body.setText(currentText);

									// The row is hidden only once the text no longer contains the
									// no-connection string, the same string passed to getCardText.
									if (!currentText.contains(context.getResources().getString(R.string.noconnectiontitle)))
									{
										refresh.setVisibility(View.GONE);
									}
								}
								// With POSITION_NONE every page is destroyed and rebuilt, so the
								// share listeners also pick up the new shareTexts.
								notifyDataSetChanged();
							}

							@Override
							public void onAnimationRepeat(Animation animation)
							{

							}
						};

						// The rebuild above runs only when this rotation ends.
						Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotationrefresh);
						rotate.setAnimationListener(rl);
						ivrefresh.startAnimation(rotate);
					}
				}
			});
		}
	}

	/**
	 * Stores the current page's share bar in the field and sets its height to 8% of the screen
	 * height, for example 160 px on a 2000 px screen.
	 */
	private void setupShareButtons()
	{
		shareButtons = (LinearLayout)contentWrapper.findViewById(R.id.llsharebuttonswrapper);

		//Dimensions
		int bheight = (int)(BaseLayout.screenHeight * 0.08f);

		shareButtons.getLayoutParams().height = bheight;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		// Intialize holder for zodiac fact page
		this.position = position;
		loading = false;

		// Create instance of content
		rootView = LayoutInflater.from(context).inflate(R.layout.frag_zodiacfactscontent, container, false);

		// Get content wrapper
		contentWrapper = (ViewGroup)rootView.findViewById(R.id.llfragwrapper);

		// Add share, facebook and messenger button
		View shareButtons = LayoutInflater.from(context).inflate(R.layout.inc_zodiacfactscontent, contentWrapper, false);
		// Appended after the wrapper's existing children, so the share bar sits below the content.
		contentWrapper.addView(shareButtons);

		// Get text view
		bodyView = (TextView)contentWrapper.findViewById(R.id.tvzodiacfactsbody);

		// Set text
		applyText();
		// Set style
		applyStyle();
		// Set up refresh button
		setupRefresh();
		// Size share buttons bar
		setupShareButtons();
		// Setup listeners for share buttons
		setupShareListeners(shareTexts[position]);

		// Add to container
		container.addView(rootView);

		// Return page
		return rootView;
	}

	/**
	 * Wires the five share buttons of the current page; text is that page's share message,
	 * captured so later pages do not change it. Every handler first logs the tap to the Google
	 * Analytics tracker and to Firebase with its own item id and medium.
	 */
	private void setupShareListeners(final String text)
	{
		// ----------------General Share button-----------------------------
		RelativeLayout sharebutton = (RelativeLayout) shareButtons.findViewById(R.id.rlsharebuttonwrapper);
		sharebutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Analytics
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Action");
				eventBuilder.setAction("Share any zodiacFactsPager");
				Analytics.tracker.send(eventBuilder.build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundleap = new Bundle();
				bundleap.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
				bundleap.putInt(FirebaseAnalytics.Param.ITEM_ID, 8);
				bundleap.putString(FirebaseAnalytics.Param.MEDIUM, "any");
				bundleap.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts any");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleap);
				// Analytics
				//Creating intent for sharing
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				List<ResolveInfo> appsWhichCanShare;
				Intent tempIntent = new Intent(Intent.ACTION_SEND);
				tempIntent.setType("text/plain");

				// Lists every activity that accepts plain-text ACTION_SEND; if the list is empty
				// the tap only logs analytics.
				appsWhichCanShare = context.getPackageManager().queryIntentActivities(tempIntent, 0);
				if (!appsWhichCanShare.isEmpty()) //if atleast one app is capable to share the link
				{
					for (ResolveInfo info : appsWhichCanShare)
					{
						String packageName = info.activityInfo.packageName;

						Intent targetedShare = new Intent(Intent.ACTION_SEND);
						targetedShare.setType("text/plain");

						// Facebook packages get only the website link; every other app gets the
						// fact message, a newline and the second link.
						if (packageName.contains("facebook"))
						{
							targetedShare.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.DynaLinkAstroguideWebsite));
						}
						else
						{
							targetedShare.putExtra(Intent.EXTRA_TEXT, text + "\n" + context.getString(R.string.DynaLinkAstroguideWebsite2));
						}

						targetedShare.setPackage(packageName);
						targetedShareIntents.add(targetedShare);
					}
					// The last intent becomes the chooser's target and the rest are offered as
					// initial intents; with three apps A, B and C, C is the target and A and B are
					// listed first.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
					context.startActivity(chooserIntent);
				}
			}
		});
		// ----------------END General Share button-----------------------------

		// ----------------Facebook button-----------------------------
		RelativeLayout facebookbutton = (RelativeLayout) shareButtons.findViewById(R.id.rlfacebookbuttonwrapper);
		facebookbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Analytics
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Action");
				eventBuilder.setAction("Share FB zodiacFactsPager");
				Analytics.tracker.send(eventBuilder.build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundleap = new Bundle();
				bundleap.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
				bundleap.putInt(FirebaseAnalytics.Param.ITEM_ID, 6);
				bundleap.putString(FirebaseAnalytics.Param.MEDIUM, "facebook");
				bundleap.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts facebook");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleap);
				// Analytics
				// FB SHARE
				Intent fbIntent = new Intent(Intent.ACTION_SEND);
				// This button sends only the link, never the fact text.
				String fbUrl = context.getString(R.string.DynaLinkAstroguideWebsite);
				fbIntent.putExtra(Intent.EXTRA_TEXT, fbUrl);
				fbIntent.setType("text/plain");

				final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(fbIntent, 0);
				// If several packages match, the last one wins; if none match, the intent stays
				// implicit and the system resolves it, as the Messenger, Twitter and WhatsApp
				// buttons below also do.
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("facebook"))
						fbIntent.setPackage(info.activityInfo.packageName);

				context.startActivity(fbIntent);
				// END FB SHARE
			}
		});
		// ----------------END Facebook button-----------------------------

		// ----------------Msngr button-----------------------------
		RelativeLayout msngrbutton = (RelativeLayout) shareButtons.findViewById(R.id.rlmessengerbuttonwrapper);
		msngrbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Analytics
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Action");
				eventBuilder.setAction("Share Msngr zodiacFactsPager");
				Analytics.tracker.send(eventBuilder.build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundleap = new Bundle();
				bundleap.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
				bundleap.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
				bundleap.putString(FirebaseAnalytics.Param.MEDIUM, "msngr");
				bundleap.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts msngr");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleap);
				// Analytics
				// Msngr Share
				Intent msngrIntent = new Intent();
				msngrIntent.setAction(Intent.ACTION_SEND);
				String url = context.getString(R.string.DynaLinkAstroguideWebsite2);
				// Messenger, Twitter and WhatsApp all send the fact message followed by the second
				// link.
				msngrIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
				msngrIntent.setType("text/plain");

				// Matches the package id in full here, not just the word facebook.
				final List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(msngrIntent, 0);
				for (final ResolveInfo info : matches)
					if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca"))
						msngrIntent.setPackage(info.activityInfo.packageName);

				context.startActivity(msngrIntent);
				// END Msngr Share
			}
		});
		// ----------------END Msngr button-----------------------------

		// ----------------Twitter button-----------------------------
		RelativeLayout twitterbutton = (RelativeLayout) shareButtons.findViewById(R.id.rltwitterbuttonwrapper);
		twitterbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Analytics
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Action");
				eventBuilder.setAction("Share Twitter zodiacFactsPager");
				Analytics.tracker.send(eventBuilder.build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundleap = new Bundle();
				bundleap.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
				bundleap.putInt(FirebaseAnalytics.Param.ITEM_ID, 7);
				bundleap.putString(FirebaseAnalytics.Param.MEDIUM, "twitter");
				bundleap.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts twitter");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleap);
				// Analytics
				//twitter share
				Intent twitterShareIntent = new Intent(Intent.ACTION_SEND);
				String url = context.getString(R.string.DynaLinkAstroguideWebsite2);
				twitterShareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
				twitterShareIntent.setType("text/plain");

				final List<ResolveInfo> twittermatches = context.getPackageManager().queryIntentActivities(twitterShareIntent, 0);
				// Pins the intent to a package whose lower-cased name contains twitter.
				for (final ResolveInfo info : twittermatches)
					if (info.activityInfo.packageName.toLowerCase().contains("twitter"))
						twitterShareIntent.setPackage(info.activityInfo.packageName);

				context.startActivity(twitterShareIntent);
				//end twitter share
			}
		});
		// ----------------END Twitter button-----------------------------

		// ----------------Whatsapp button-----------------------------
		RelativeLayout whatsappbutton = (RelativeLayout) shareButtons.findViewById(R.id.rlwhatsappbuttonwrapper);
		whatsappbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Analytics
				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				eventBuilder.setCategory("Action");
				eventBuilder.setAction("Share Whatsapp zodiacFactsPager");
				Analytics.tracker.send(eventBuilder.build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
				Bundle bundleap = new Bundle();
				bundleap.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "zodiacFacts");
				bundleap.putInt(FirebaseAnalytics.Param.ITEM_ID, 9);
				bundleap.putString(FirebaseAnalytics.Param.MEDIUM, "whatsapp");
				bundleap.putString(FirebaseAnalytics.Param.ITEM_NAME, "share zodiacFacts whatsapp");
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundleap);
				// Analytics
				//whatsapp share
				Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
				String url = context.getString(R.string.DynaLinkAstroguideWebsite2);
				whatsappIntent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
				whatsappIntent.setType("text/plain");

				final List<ResolveInfo> whatsappmatches = context.getPackageManager().queryIntentActivities(whatsappIntent, 0);
				// Pins the intent to a package whose lower-cased name contains whatsapp.
				for (final ResolveInfo info : whatsappmatches)
					if (info.activityInfo.packageName.toLowerCase().contains("whatsapp"))
						whatsappIntent.setPackage(info.activityInfo.packageName);

				context.startActivity(whatsappIntent);
				//end whatsapp share
			}
		});
		// ----------------END Whatsapp button-----------------------------
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the same view that instantiateItem added and returned.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as its key, so a plain identity check
		// suffices.
		return object == view;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Tells the ViewPager that no existing page keeps its place, so notifyDataSetChanged
		// rebuilds them all.
		return POSITION_NONE;
	}

	@Override
	public int getCount()
	{
		// Fixed at twelve to match the twelve-entry bodies and shareTexts arrays; ids, colors and
		// angles from the Bundle need at least that many entries.
		return 12;
	}
}
