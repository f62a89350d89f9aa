/*
 * Lets the user pick a zodiac sign from a grid, or find it from a birthday, and then opens
 * HorosContent. Tapping a grid cell stores its position under "lastsignchosen" before starting
 * HorosContent, which reads that preference for its sign. The shimmering text opens a birthday
 * picker seeded with the stored birthday. onDateSet saves the chosen date, derives the sign
 * through SignCalculator from the saved preferences and marks that sign's cell by dimming all the
 * others. Splash routes here while no sign has been stored.
 */
package com.welnonex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ZodiacData;
import app.data.CardTextLoader;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.romainpiel.shimmer.ShimmerTextView;
import com.romainpiel.shimmer.Shimmer;
import com.tools.Analytics;
import com.tools.BirthdayPickerDialog;
import com.tools.LocaleUtils;
import com.tools.AdUtil;
import com.tools.SignCalculator;

import app.tarot.reading.SignGridAdapter;

import java.util.Locale;

public class HorosSelectSign extends BaseLayout implements DatePickerDialog.OnDateSetListener {

    private GridView signGrid;
    /**
     * Kept as a field so onDateSet can reach its viewHolders after setupSignGrid has built the
     * grid.
     */
    private SignGridAdapter signAdapter;
    private long lastBackPressTime;
    Analytics analyticsHelper;


    private void setupWhatsMySign() {

        ShimmerTextView whatsmysign = (ShimmerTextView) findViewById(R.id.sbwhatsmysign);
        whatsmysign.setText(getString(R.string.whatsmysign));

        // The shimmer waits 2000 ms, then sweeps for 1700 ms per pass with a repeat count of 2, so
        // it stops after a few passes instead of running forever.
        Shimmer shimmer = new Shimmer();
        shimmer.setStartDelay(2000L);
        shimmer.setRepeatCount(2);
        shimmer.setDuration(1700L);
        shimmer.start(whatsmysign);

        whatsmysign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)     {
                // Sets the JVM default locale to the one in the resources configuration, so the
                // date picker created next formats its labels in that language rather than the
                // device default.
                Locale.setDefault(getResources().getConfiguration().locale);
                // The stored birthday seeds the picker; with none saved it opens at year 2000,
                // month 0 and day 1, and since DatePicker months are zero-based that is January 1.
                BirthdayPickerDialog pickerDialog = new BirthdayPickerDialog(HorosSelectSign.this, HorosSelectSign.this,  prefs.getInt("birthdayyear", 2000), prefs.getInt("birthdaymonth", 0), prefs.getInt("birthdayday", 1));

                // Hides the calendar view so only the date spinners show inside the transparent
                // dialog.
                pickerDialog.getDatePicker().setCalendarViewShown(false);
                pickerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                pickerDialog.setHeaderText(getString(R.string.whatsyourbirthday));
                pickerDialog.show();
            }
        });
    }

    private void setupSignGrid() {

        signAdapter = new SignGridAdapter(this, ZodiacData.getSignNames(this),
                ZodiacData.getSignIcons(), HorosSelectSign.this.getBaseContext(), 7f);
        signGrid = (GridView) findViewById(R.id.gridView);
        signGrid.setAdapter(signAdapter);

        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position is used directly as the sign index and committed before
                // startActivity, so HorosContent reads it in onCreate; the grid order therefore
                // has to match the ZodiacData name order that HorosContent's spinner uses.
                prefsEditor.putInt("lastsignchosen", position);
                prefsEditor.commit();
                Intent intent = new Intent(HorosSelectSign.this, HorosContent.class);
                intent.putExtra("signId", position);
                startActivity(intent);
            }

        });

    }

    @Override
    public void onBackPressed() {

        // Same rule as HorosContent: a due prompt takes this press, and otherwise two presses
        // within 2000 ms open Exit.
        if(AdUtil.shouldShowPrompt(prefs)) {

            AdUtil.setPromptShown(true, prefsEditor);
            AdUtil.showPrompt(HorosSelectSign.this, prefsEditor);

        }else {

            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                Intent i = new Intent(HorosSelectSign.this, Exit.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.doublebackpressmssg), Toast.LENGTH_SHORT).show();
            }
            // Every press outside the prompt branch restarts the two-second window, including the
            // one that shows the toast.
            lastBackPressTime = System.currentTimeMillis();

        }
    }

    /******************************************************************************************************
     * LIFECYCLE
     ******************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Content is inflated into the inherited container rather than set with setContentView,
        // keeping BaseLayout's toolbar and drawer around it.
        getLayoutInflater().inflate(R.layout.act_horosselectsign, container);
        getSupportActionBar().setTitle(R.string.selectyoursign);

        if (analyticsHelper == null) {
            analyticsHelper = new Analytics(this);
        }
        analyticsHelper.init();
        Analytics.tracker.setScreenName("HorosSelectSign");
        Analytics.tracker.setTitle("HorosSelectSign");

        // The grid must exist before any date is set, because onDateSet dereferences signAdapter.
        setupSignGrid();
        setupWhatsMySign();

    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The date is saved first because SignCalculator.getSignIndex reads the birthday from
        // preferences, not from these arguments.
        prefsEditor.putInt("birthdayyear", year);
        prefsEditor.putInt("birthdaymonth", monthOfYear);
        prefsEditor.putInt("birthdayday", dayOfMonth);
        prefsEditor.commit();
        int signId = SignCalculator.getSignIndex(prefs);
        // signId indexes the same sign list that fills the grid, so the toast name and the
        // highlighted cell agree.
        String signName = ZodiacData.getSignNames(this).get(signId);
        Toast.makeText(HorosSelectSign.this, getString(R.string.yourzodiacsignis) + " " + signName, Toast.LENGTH_SHORT).show();

        // Walks twelve view holders: with signId 4, cell 4 stays at full opacity and the other
        // eleven drop to 0.3.
        for (int i = 0; i < 12; i++) {
            if (i == signId) {
                signAdapter.viewHolders[i].icon.setAlpha(1.0f);
                signAdapter.viewHolders[i].label.setAlpha(1.0f);
            } else {
                signAdapter.viewHolders[i].icon.setAlpha(0.3f);
                signAdapter.viewHolders[i].label.setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the card text language from the stored locale on every resume, so a change made
        // on another screen takes effect here.
        CardTextLoader.setLanguage(prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        navigationView.getMenu().findItem(R.id.itemhoroscope).setChecked(true);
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
