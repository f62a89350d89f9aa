/*
 * Shows the compatibility text for a pair of zodiac signs and lets the user share it. onCreate
 * takes the two sign indexes from the launching intent's extras, or picks both at random. It then
 * draws the sign icons, loads the pair's text into the body view and wires the share buttons.
 * loadCompatText keeps the text in horoscopeText, which buildShareText reads each time a share
 * button is tapped. When CardTextLoader.getSection(7) returns null, a refresh row appears; its
 * RefreshClickListener reloads the same text later and uses this activity's refreshing flag to
 * ignore taps while a reload runs.
 */
package com.welnonex;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CardTextLoader;
import app.data.ZodiacData;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.Analytics;
import com.tools.ColorUtils;
import com.tools.Fonts;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CompatContent extends BaseLayout {

    /**
     * sign1 and sign2 are sign indexes; they index ZodiacData.getSignIcons(),
     * ColorUtils.getSignSymbol and the zodiacsign<n> string resources.
     */
    int sign1 = 0;
    int sign2 = 0;
    Analytics analyticsHelper;
    LinearLayout shareButtonsWrapper;
    /**
     * True while a refresh animation runs; RefreshClickListener sets it, and
     * RefreshAnimationListener and loadCompatText clear it.
     */
    Boolean refreshing = false;
    /**
     * Set by loadCompatText and read by buildShareText, so the share handlers depend on
     * loadCompatText having run first.
     */
    String horoscopeText;

    /**
     * Fetches text number n from section 7 through CardTextLoader, passing the no-connection title
     * string along. Any exception is rethrown wrapped in a RuntimeException, so callers need no
     * try block. It is package-private, which lets RefreshAnimationListener call it for reloads.
     */
    final String loadText(int n)
    {
        try {
            return CardTextLoader.getCardText(7,n, getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void loadCompatText() {

        // Resets the reload guard so a refresh row shown below accepts its first tap.
        refreshing = false;

        // Text key of the pair, the same whichever sign comes first
        int textNum = 10000;
        // The smaller index goes into the hundreds and the larger into the units. For example,
        // signs 7 and 3 in either order give 10000 + 3*100 + 7 = 10307. For indexes 0 to 11, each
        // unordered pair gets its own key between 10000 and 11111.
        if (sign1 <= sign2) textNum += sign1*100 + sign2;
        else textNum += sign2*100 + sign1;

        // Kept in the field as well as shown, because buildShareText works from this copy and not
        // from the view.
        horoscopeText = loadText(textNum);

        TextView tvbody = (TextView) findViewById(R.id.tvbody);

        tvbody.setText(horoscopeText);
        tvbody.setTypeface(Fonts.quicksandFont);

        LinearLayout llcompatrefresh = (LinearLayout) findViewById(R.id.llcompatrefresh);
        // The refresh row starts hidden and becomes visible only when section 7 of CardTextLoader
        // is null.
        llcompatrefresh.setVisibility(View.GONE);
        ImageView ivcompatrefresh = (ImageView) findViewById(R.id.ivcompatrefresh);

        if (CardTextLoader.getSection(7) == null)
        {
            llcompatrefresh.setVisibility(View.VISIBLE);
            // The listener keeps textNum and the views, so a later tap reloads this same pair into
            // tvbody.
            llcompatrefresh.setOnClickListener(new RefreshClickListener(this,tvbody,textNum,llcompatrefresh,ivcompatrefresh));
        }
    }

    /**
     * Sizes both sign images as squares of 35% of screenWidth, truncated (1080 gives 378). Their
     * backgrounds come from ZodiacData.getSignIcons() at sign1 and sign2.
     */
    private void showSignIcons()
    {
        ImageView ivselfsign = (ImageView) findViewById(R.id.ivselfsign);
        ivselfsign.getLayoutParams().width = (int) ( screenWidth * 0.35f );
        ivselfsign.getLayoutParams().height = (int) ( screenWidth * 0.35f );
        ivselfsign.setBackground(getResources().getDrawable(ZodiacData.getSignIcons().get(sign1)));

        ImageView ivpartnerssign = (ImageView) findViewById(R.id.ivpartnerssign);
        ivpartnerssign.getLayoutParams().width = (int) ( screenWidth * 0.35f );
        ivpartnerssign.getLayoutParams().height = (int) ( screenWidth * 0.35f );
        ivpartnerssign.setBackground(getResources().getDrawable(ZodiacData.getSignIcons().get(sign2)));
    }

    /**
     * Reuses the fact area below the text as a share prompt: the title and body are hidden, and
     * only the please-share line shows, shimmering on a 2200 ms cycle.
     */
    private void setupPleaseShare() {

        LinearLayout llzodiacfactwrapper = (LinearLayout) findViewById(R.id.llzodiacfactwrapper);
        llzodiacfactwrapper.setVisibility(View.VISIBLE);

        TextView tvbottomzodiacfacttitle = (TextView) findViewById(R.id.tvbottomzodiacfacttitle);
        tvbottomzodiacfacttitle.setVisibility(View.GONE);

        TextView tvbottomzodiacfactsbody = (TextView) findViewById(R.id.tvbottomzodiacfactsbody);
        tvbottomzodiacfactsbody.setVisibility(View.GONE);

        ShimmerTextView stvbottomzodiacfactpleaseshare = (ShimmerTextView) findViewById(R.id.stvbottomzodiacfactpleaseshare);
        stvbottomzodiacfactpleaseshare.setTypeface(Fonts.journalFont);
        stvbottomzodiacfactpleaseshare.setTextColor(getResources().getColor(R.color.darkdarkgrey));
        stvbottomzodiacfactpleaseshare.setText(getString(R.string.zodiacfactpleasesharecompat));
        com.romainpiel.shimmer.Shimmer shimmer = new com.romainpiel.shimmer.Shimmer();
        shimmer.setDuration(2200L);
        shimmer.start(stvbottomzodiacfactpleaseshare);
    }

    private void setupShareWrapper()
    {
        shareButtonsWrapper = (LinearLayout) findViewById(R.id.llsharebuttonswrapper);
        // The height is 8% of screenHeight, truncated, e.g. 1000 gives 80.
        int shareButtonsHeight =  (int) ( screenHeight * 0.08f );
        shareButtonsWrapper.getLayoutParams().height = shareButtonsHeight;
    }

    /**
     * Attaches a click handler to each of the five share buttons. Every handler logs a Google
     * Analytics event in category Action and a Firebase "share" event whose item_id tells the
     * buttons apart (0 to 4). It then starts an ACTION_SEND intent of type text/plain.
     */
    private void setupShareButtons() {
        RelativeLayout fbShareRL = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlfacebookbuttonwrapper);
        fbShareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = Analytics.tracker;
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                eb.setCategory("Action");
                eb.setAction("Share FB horosCompat");
                t.send(eb.build());
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);
                Bundle params = new Bundle();
                params.putString("content_type", "horosCompat");
                params.putInt("item_id", 0);
                params.putString("method", "facebook");
                params.putString("item_name", "share horosCompat facebook");
                mFirebaseAnalytics.logEvent("share", params);
                // This button sends only the link string, without buildShareText.
                Intent shareOnFB = new Intent(Intent.ACTION_SEND);
                shareOnFB.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
                shareOnFB.setType("text/plain");
                // Pins the intent to a package whose lowercased name contains "facebook". If
                // several match, the last one in the list wins. If none match, the package stays
                // unset and the system resolves the intent as usual.
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareOnFB, 0);
                for(ResolveInfo info : resInfo){
                    if (info.activityInfo.packageName.toLowerCase().contains("facebook"))
                        shareOnFB.setPackage(info.activityInfo.packageName);
                }
                startActivity(shareOnFB);
            }
        });

        RelativeLayout msgnrShareRL = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlmessengerbuttonwrapper);
        msgnrShareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = Analytics.tracker;
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                eb.setCategory("Action");
                eb.setAction("Share Msngr horosCompat");
                t.send(eb.build());
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);
                Bundle params = new Bundle();
                params.putString("content_type", "horosCompat");
                params.putInt("item_id", 4);
                params.putString("medium", "msngr");
                params.putString("item_name", "share horosCompat msngr");
                mFirebaseAnalytics.logEvent("share", params);
                Intent shareOnMsngr = new Intent();
                shareOnMsngr.setAction(Intent.ACTION_SEND);
                // The text is the pair summary from buildShareText, a newline, then the second
                // link string.
                shareOnMsngr.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
                shareOnMsngr.setType("text/plain");
                // Same pinning as above with the filter "com.facebook.orca": the last match wins,
                // and no match leaves the choice to the system.
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareOnMsngr, 0);
                for(ResolveInfo info : resInfo){
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca"))
                        shareOnMsngr.setPackage(info.activityInfo.packageName);
                }
                startActivity(shareOnMsngr);
            }
        });

        RelativeLayout twitterShareRL = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rltwitterbuttonwrapper);
        twitterShareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = Analytics.tracker;
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                eb.setCategory("Action");
                eb.setAction("Share Twitter horosCompat");
                t.send(eb.build());
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);
                Bundle params = new Bundle();
                params.putString("content_type", "horosCompat");
                params.putInt("item_id", 2);
                params.putString("method", "twitter");
                params.putString("item_name", "share horosCompat twitter");
                mFirebaseAnalytics.logEvent("share", params);
                Intent shareOnTwitter = new Intent(Intent.ACTION_SEND);
                shareOnTwitter.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
                shareOnTwitter.setType("text/plain");
                // Same pinning with the filter "twitter".
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareOnTwitter, 0);
                for(ResolveInfo info : resInfo){
                    if (info.activityInfo.packageName.toLowerCase().contains("twitter"))
                        shareOnTwitter.setPackage(info.activityInfo.packageName);
                }
                startActivity(shareOnTwitter);
            }
        });

        RelativeLayout whatsappShareRL = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlwhatsappbuttonwrapper);
        whatsappShareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = Analytics.tracker;
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                eb.setCategory("Action");
                eb.setAction("Share Whatsapp horosCompat");
                t.send(eb.build());
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);
                Bundle params = new Bundle();
                params.putString("content_type", "horosCompat");
                params.putInt("item_id", 3);
                params.putString("method", "Whatsapp");
                params.putString("item_name", "share horosCompat Whatsapp");
                mFirebaseAnalytics.logEvent("share", params);
                Intent shareOnWhatsapp = new Intent(Intent.ACTION_SEND);
                shareOnWhatsapp.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
                shareOnWhatsapp.setType("text/plain");
                // Same pinning with the filter "whatsapp".
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareOnWhatsapp, 0);
                for(ResolveInfo info : resInfo){
                    if (info.activityInfo.packageName.toLowerCase().contains("whatsapp"))
                        shareOnWhatsapp.setPackage(info.activityInfo.packageName);
                }
                startActivity(shareOnWhatsapp);
            }
        });

        RelativeLayout shareRL = (RelativeLayout) shareButtonsWrapper.findViewById(R.id.rlsharebuttonwrapper);
        shareRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker t = Analytics.tracker;
                HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                eb.setCategory("Action");
                eb.setAction("Share horosCompat");
                t.send(eb.build());
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(CompatContent.this);
                Bundle params = new Bundle();
                params.putString("content_type", "horosCompat");
                params.putInt("item_id", 1);
                params.putString("method", "any");
                params.putString("item_name", "share horosCompat any");
                mFirebaseAnalytics.logEvent("share", params);

                // The general button builds one explicit intent per activity that accepts
                // text/plain, not a single implicit intent.
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent chooserIntent;

                Intent dummyIntent = new Intent(android.content.Intent.ACTION_SEND);
                dummyIntent.setType("text/plain");
                List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(dummyIntent, 0);
                // When no activity accepts text/plain, nothing is started and the tap only logs
                // the analytics events.
                if (!resolveInfoList.isEmpty()) {
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShareIntent.setType("text/plain");

                        // Packages whose name contains "facebook" get only the first link, as with
                        // the dedicated button. Every other target gets the share text plus the
                        // second link.
                        if (packageName.contains("facebook")) targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
                        else targetedShareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));

                        targetedShareIntent.setPackage(packageName);
                        targetedShareIntents.add(targetedShareIntent);
                    }
                    // createChooser needs one main intent, so the last built intent becomes it and
                    // the rest go in as EXTRA_INITIAL_INTENTS. For example, 5 matching activities
                    // give the 5th as the main target plus 4 initial intents.
                    chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflates the layout into the container view group instead of replacing the whole
        // content.
        getLayoutInflater().inflate(R.layout.act_compatcontent, container);

        if(analyticsHelper == null) analyticsHelper = new Analytics(this);
        analyticsHelper.init();
        Analytics.tracker.setScreenName("CompatContent");
        Analytics.tracker.setTitle("CompatContent");

        // Clears the compatibility badge flag; commit writes it synchronously before the screen
        // continues.
        prefsEditor.putBoolean("showbadgecompatibility", false);
        prefsEditor.commit();

        // Creates Fonts only while Fonts.quicksandFont is still null; loadCompatText then applies
        // that typeface.
        if (Fonts.quicksandFont == null) new Fonts(this);

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, so extras lacking signId1 or signId2 select sign 0.
        // With no extras at all, both signs are drawn independently from 0 to 11 and may be equal.
        if (bundle != null)
        {
            sign1 = bundle.getInt("signId1");
            sign2 = bundle.getInt("signId2");
        }
        else
        {
            Random sign = new Random();
            sign1 = sign.nextInt(12);
            sign2 = sign.nextInt(12);
        }

        // Looks up the string resource named zodiacsign plus the index, e.g. zodiacsign4 for index
        // 4; the title becomes "Name1 + Name2".
        String sign1Name = getString(getResources().getIdentifier("zodiacsign"+sign1,"string", packageName));
        String sign2Name = getString(getResources().getIdentifier("zodiacsign"+sign2,"string", packageName));

        getSupportActionBar().setTitle(sign1Name + " + " + sign2Name);

        // Order matters: loadCompatText sets horoscopeText before the share handlers exist, and
        // setupShareWrapper sets shareButtonsWrapper for setupShareButtons.
        showSignIcons();
        loadCompatText();
        setupPleaseShare();
        setupShareWrapper();
        setupShareButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the compatibility menu item each time the screen returns to the front.
        navigationView.getMenu().findItem(R.id.itemcompatibility).setChecked(true);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Marks the start of the visible period for Google Analytics; reportActivityStop in onStop
        // closes it.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Builds the share text as "<symbol> #Name1 + <symbol> #Name2 : " followed by the text passed
     * through ColorUtils.shorten with 180. When the text carries the no-connection title, only
     * the prefix is kept.
     */
    String buildShareText() {

        // The int from getSignSymbol is used as a Unicode code point; Character.toChars yields one
        // or two chars, so symbols outside the basic plane come out as surrogate pairs.
        String signDecoded1 =  new String(Character.toChars(ColorUtils.getSignSymbol(sign1)));
        String signDecoded2 =  new String(Character.toChars(ColorUtils.getSignSymbol(sign2)));
        // Hashtags use the same zodiacsign<n> resources as the title, with only a # prefixed.
        String htag1 = "#" + getString(getResources().getIdentifier("zodiacsign"+sign1,"string", packageName));
        String htag2 = "#" + getString(getResources().getIdentifier("zodiacsign"+sign2,"string", packageName));
        String shareText = "";

        if (horoscopeText.contains(getString(R.string.noconnectiontitle)))
        {
            shareText = signDecoded1 + " " + htag1 + " + " + signDecoded2 + " " + htag2 + " : ";
        }
        else
        {
            shareText = signDecoded1 + " " + htag1 + " + " + signDecoded2 + " " + htag2 + " : " + ColorUtils.shorten(horoscopeText,180);
        }

        return  shareText;
    }
}
