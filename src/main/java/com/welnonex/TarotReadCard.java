/*
 * Shows a tarot reading by passing the theme, the spread and the stored card IDs into
 * ReadCardFragment. onCreate clears the tarot badge and records today's day of year for Splash's
 * badge check. It then reads "themeid" and "spreadid" from the intent and loads one card ID per
 * spread position from the preferences "lc1", "lc2" and so on. The fragment also receives the
 * language locale and card style from preferences, each with a default.
 */
package com.welnonex;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.Analytics;
import com.tools.LocaleUtils;

import app.tabs.ReadCardFragment;
import app.data.TarotCard;
import app.data.TarotDeck;

import java.util.ArrayList;
import java.util.Calendar;

public class TarotReadCard extends BaseLayout {

    FragmentTransaction fragmentTransaction;
    ReadCardFragment tarotFragment;
    Bundle fragmentArgs;
    /**
     * These defaults of 1 apply only when the intent has no extras at all; a bundle that is
     * present but lacks a key gives 0 from getInt.
     */
    int themeId=1;
    int spreadId=1;
    /**
     * One card ID per spread position, in spread order.
     */
    ArrayList<Integer> cardIds;
    Analytics analyticsHelper;

    private void showReadCardFragment() {

        fragmentTransaction = getFragmentManager().beginTransaction();
        tarotFragment = new ReadCardFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putString("languagelocale", prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        fragmentArgs.putInt("themeid", themeId);
        fragmentArgs.putInt("spreadid", spreadId);
        fragmentArgs.putIntegerArrayList("cardsids", cardIds);
        // The card style falls back to TarotCard's default when none is stored.
        fragmentArgs.putString("currentcardstyle", prefs.getString("currentcardstyle", TarotCard.getDefaultStyle()));
        tarotFragment.setArguments(fragmentArgs);

        fragmentTransaction.replace(R.id.container, tarotFragment);
        fragmentTransaction.commit();

    }

    /******************************************************************************************************
     * LIFECYCLE
     ******************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (analyticsHelper == null) {
            analyticsHelper = new Analytics(this);
        }
        analyticsHelper.init();
        Analytics.tracker.setScreenName("TarotReadCard");
        Analytics.tracker.setTitle("TarotReadCard");

        // This only stages the value; the commit below writes it together with the day.
        prefsEditor.putBoolean("showbadgetarot", false);

        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        prefsEditor.putInt("dayofyearoflastconsulting", dayOfYear);
        prefsEditor.commit();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            themeId = b.getInt("themeid");
            spreadId = b.getInt("spreadid");}

        cardIds = new ArrayList<Integer>();

        // spreadId also serves as the card count: a value of 3 reads lc1, lc2 and lc3 into indices
        // 0, 1 and 2, with TarotDeck.defaultCardId for any missing key, and a value of 0 leaves
        // the list empty.
        for (int i =0;i<spreadId;i++) {
            cardIds.add(i, prefs.getInt("lc" + (i + 1), TarotDeck.defaultCardId));
        }

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showReadCardFragment();
        }
        // Update screen title
        getSupportActionBar().setTitle(R.string.readcardtitle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the tarot item in the inherited navigation drawer each time the screen returns
        // to the front.
        navigationView.getMenu().findItem(R.id.itemtarot).setChecked(true);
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
