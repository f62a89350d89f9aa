/*
 * Shows the horoscope for the sign index stored under "lastsignchosen" and puts a sign spinner
 * into the inherited toolbar. onCreate reads that index and loads a HoroscopeFragment with it and
 * the language locale. When the user picks a different sign in the spinner, the new index is
 * stored and this activity is restarted, so the fresh instance reads the new value and builds a
 * new fragment. Opening the screen also records today's day of year and clears the horoscope
 * badge, which Splash reads to decide whether to raise badges again.
 */
package com.welnonex;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import app.data.ZodiacData;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.tools.AdUtil;
import com.tools.Analytics;
import com.tools.LocaleUtils;

import app.tabs.HoroscopeFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class HorosContent extends BaseLayout {

    /**
     * Index into the sign list, loaded from preferences in onCreate; it seeds both the fragment
     * arguments and the spinner's starting position.
     */
    int signIndex;
    FragmentTransaction fragmentTransaction;
    HoroscopeFragment horoscopeFragment;
    Bundle fragmentArgs;
    /**
     * Time in milliseconds of the previous back press that reached the double-press check; it is
     * zero until the first such press.
     */
    private long lastBackPressTime;
    Analytics analyticsHelper;


    private void setupSignSpinner() {

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Spinner with sign names
        ArrayList<String> items = ZodiacData.getSignNames(HorosContent.this);
        ArrayAdapter adapter = new ArrayAdapter<String>(HorosContent.this, R.layout.toolbar_spinner, items);

        // The spinner is built on the action bar's themed context so it takes the toolbar's
        // styling, and it is inserted at index 0 so it sits first in the toolbar.
        signSpinner = new AppCompatSpinner(getSupportActionBar().getThemedContext());
        toolbar.addView(signSpinner, 0);
        signSpinner.setAdapter(adapter);
        signSpinner.setSupportBackgroundTintList(ContextCompat.getColorStateList(this, R.color.white));
        // Passing false selects without animation; the listener's first callback then reports
        // signIndex, which equals the stored value, so it does not restart the screen.
        signSpinner.setSelection(signIndex, false);

        signSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Set white text for spinner
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                // Compares with the stored choice rather than signIndex: with 3 stored and the
                // user picking 5, a new HorosContent starts and this one finishes, while picking 3
                // again only rewrites the same value.
                int lastsignchosen = prefs.getInt("lastsignchosen", signIndex);
                if (lastsignchosen != i) {
                    Intent startIntent = new Intent(HorosContent.this, HorosContent.class);
                    startActivity(startIntent);
                    finish();
                }
                // Store new index
                prefsEditor.putInt("lastsignchosen", i);
                // commit writes synchronously, so the new index is saved before the restarted
                // instance runs onCreate and reads it.
                prefsEditor.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
        TextView selectedOption = (TextView) signSpinner.getSelectedView();
        selectedOption.setTextColor(getResources().getColor(R.color.white));
    }

    private void showHoroscopeFragment() {

        // Each call builds a fresh fragment with its own argument bundle and replaces whatever
        // R.id.container holds.
        fragmentTransaction = getFragmentManager().beginTransaction();
        horoscopeFragment = new HoroscopeFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("lastsignchosen", signIndex);
        fragmentArgs.putString("languagelocale", prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        horoscopeFragment.setArguments(fragmentArgs);

        fragmentTransaction.replace(R.id.container, horoscopeFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {

        // When AdUtil reports the prompt is due, this press only marks it shown and displays it,
        // so it neither exits nor starts the double-press window; Splash resets the shown flag on
        // each launch.
        if(AdUtil.shouldShowPrompt(prefs)) {

            AdUtil.setPromptShown(true, prefsEditor);
            AdUtil.showPrompt(HorosContent.this, prefsEditor);

        }else {

            // Exit needs two presses within 2000 ms: a press at 10000 shows the toast and records
            // 10000, and a press at 11500 passes since 12000 > 11500, while one at 12500 only
            // shows the toast again.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                Intent i = new Intent(HorosContent.this, Exit.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so Exit becomes the
                // only one left.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.doublebackpressmssg), Toast.LENGTH_SHORT).show();
            }
            lastBackPressTime = System.currentTimeMillis();
        }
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
        Analytics.tracker.setScreenName("HorosContent");
        Analytics.tracker.setTitle("HorosContent");

        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Splash's updateSessionBadges compares this stored day with the current one to raise
        // badges only on a later day.
        prefsEditor.putInt("dayofyearoflastconsulting", dayOfYear);
        prefsEditor.putBoolean("showbadgehoros", false);
        prefsEditor.commit();

        // 888 is the value Splash treats as no sign chosen; Splash opens this screen only when the
        // stored value differs from it.
        signIndex = prefs.getInt("lastsignchosen", 888);

        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showHoroscopeFragment();
        }

        setupSignSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the horoscope item in the inherited navigation drawer each time the screen
        // returns to the front.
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
