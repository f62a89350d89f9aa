/*
 * Robolectric tests on the sign grid and the horoscope screen, plus plain checks on
 * SignCalculator, HoroscopeData and LocaleUtils. Expected texts are computed with HoroscopeData
 * for the same sign and day of year the screen uses, then fetched by section and key, so the
 * checks hold on any date. Screens read lastsignchosen and languagelocale from the default
 * preferences, so tests write those before starting a screen.
 */
package com.welnonex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.data.HoroscopeData;

import com.astroguide.horoscope.tarot.R;
import com.tools.BirthdayPickerDialog;
import com.tools.LocaleUtils;
import com.tools.SignCalculator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a sign, what's my sign, the horoscope, its share and redirect dialogs, the language,
 * and the sign and horoscope rules.
 */
public class HoroscopeTest extends Screens {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The day of year used to compute the keys expected on today's page.
     */
    final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    @Test
    public void aTappedSignIsSavedAndItsHoroscopeOpens() {
        HorosSelectSign screen = start(HorosSelectSign.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridView);

        // Grid position 7 is sign 7; the app saves it and opens the horoscope.
        grid.performItemClick(grid.getChildAt(7), 7, 0);

        assertEquals(7, prefs.getInt("lastsignchosen", 888));
        assertEquals(HorosContent.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBirthdayNamesItsSignAndDimsTheOthers() {
        HorosSelectSign screen = start(HorosSelectSign.class);
        screen.findViewById(R.id.sbwhatsmysign).performClick();
        BirthdayPickerDialog picker = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();

        // Month 7 is August, and day 1 is within cusp 22, so the sign is (7 + 9) % 12 = 4, Leo.
        picker.updateDate(1990, 7, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);

        assertEquals("Your zodiac sign is Leo", ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        for (int i = 0; i < 12; i++) {
            // Only the named sign stays opaque, and a delta of zero requires the exact alpha
            // values.
            assertEquals(i == 4 ? 1f : 0.3f, grid.getChildAt(i).findViewById(R.id.imagepart).getAlpha(), 0f);
        }
    }

    /**
     * Loads English texts and saves the sign before starting, then idles so the page content is in
     * place.
     */
    private HorosContent openHoroscope(int sign) throws Exception {
        loadTexts("en");
        prefs.edit().putInt("lastsignchosen", sign).commit();
        HorosContent screen = start(HorosContent.class);
        idle(5);
        return screen;
    }

    /**
     * Returns the drawable resource a view's background was created from, using Robolectric's
     * shadow.
     */
    private static int drawableOf(View view) {
        Drawable background = view.getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void todaysHoroscopeShowsTheCardsStarsAndAffinities() throws Exception {
        HorosContent screen = openHoroscope(4);
        View page = currentPage((ViewPager) screen.findViewById(R.id.viewpager));
        // Built with the same sign, day and preferences as the screen, so its key, stars and
        // affinities match what is shown.
        HoroscopeData data = new HoroscopeData(4, today, prefs);

        // Body view i shows section sections[i]: bodies 0 to 4 show sections 2 to 6 and body 5
        // shows section 1, all at the day's key.
        int[] sections = {2, 3, 4, 5, 6, 1};
        for (int i = 0; i < 6; i++) {
            int body = screen.getResources().getIdentifier("tvcardhorosbody" + i, "id", screen.getPackageName());
            assertEquals(text("en", sections[i], data.getDay()), textOf(page, body));
        }
        for (int i = 0; i < 5; i++) {
            View star = page.findViewById(screen.getResources().getIdentifier("ivstarrating" + i, "id", screen.getPackageName()));
            // Star view i shows the drawable named stars followed by its rating, e.g. rating 3
            // gives stars3.
            assertEquals(screen.getResources().getIdentifier("stars" + data.getStarRatings()[i], "drawable", screen.getPackageName()), drawableOf(star));
        }
        // The second affinity names the sign on title 1, and the first affinity's percent appears
        // on percent 0.
        String sign = "zodiacsign" + data.getAffinities()[1];
        assertEquals(screen.getString(screen.getResources().getIdentifier(sign, "string", screen.getPackageName())), textOf(page, R.id.tvaffinitysigntitle1));
        assertEquals(data.getFirstAffinityPercent() + "%", textOf(page, R.id.tvaffinitypercent0));
    }

    @Test
    public void theTabsShowTheSignAndThePastAndNextDays() throws Exception {
        HorosContent screen = openHoroscope(4);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);

        // Page 0 lists the sign's details, and each expected piece must appear somewhere in the
        // joined texts.
        String details = visibleTexts(showPage(pager, 0), false).toString();
        for (String shown : new String[]{"July 23 - August 22", "Generous, proud, warm", "(Fire)", "1", "(Sun)", "(Peridot)"}) {
            assertTrue(shown, details.contains(shown));
        }

        // Page 3 is tomorrow and shows only the first card, at tomorrow's key.
        View tomorrow = showPage(pager, 3);
        Calendar calendar = Calendar.getInstance();
        // Adding a day wraps the year, so on December 31 tomorrow's key is computed for day 1.
        calendar.add(Calendar.DATE, 1);
        assertEquals(text("en", 2, new HoroscopeData(4, calendar.get(Calendar.DAY_OF_YEAR), prefs).getDay()), textOf(tomorrow, R.id.tvcardhorosbody0));
        // Tomorrow's page hides the second card and the affinities.
        assertEquals(View.GONE, tomorrow.findViewById(R.id.cardhoros1).getVisibility());
        assertEquals(View.GONE, tomorrow.findViewById(R.id.cardaffinities).getVisibility());
    }

    @Test
    public void theToolbarSpinnerSwitchesTheSign() throws Exception {
        HorosContent screen = openHoroscope(4);

        // false skips the animation, and idle lets the selection callback run.
        screen.signSpinner.setSelection(9, false);
        idle(1);

        assertEquals(9, prefs.getInt("lastsignchosen", 888));
        assertEquals(HorosContent.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Switching reopens HorosContent for sign 9 and finishes this one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theShareCarriesTheShownDaysText() throws Exception {
        HorosContent screen = openHoroscope(4);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // Page 1 is shown before sharing, and the share must carry that page's text.
        String shown = textOf(showPage(pager, 1), R.id.tvcardhorosbody0);

        screen.findViewById(R.id.rltwitterbuttonwrapper).performClick();

        // Leo's share puts the sign's hashtag before the general one.
        assertEquals("\u264C " + shown + " #Leo #Horoscope\nhttps://example.com/app", shared(screen));
    }

    @Test
    public void cardsOpenTheRedirectDialogs() throws Exception {
        HorosContent screen = openHoroscope(4);
        View page = currentPage((ViewPager) screen.findViewById(R.id.viewpager));

        // The Career and money card asks before opening its report. The first button sends a
        // browser view intent; the second only dismisses the dialog.
        page.findViewById(R.id.cardhoros2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Open the Career and money report on our website?", textOf(dialog.getWindow().getDecorView(), R.id.tvdialogcrtitle));
        dialog.findViewById(R.id.lldialogcr1).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/reports/cmh", browser.getDataString());
        dialog.findViewById(R.id.lldialogcr2).performClick();
        assertFalse(dialog.isShowing());

        // The affinities card offers the sign's horoscope page on the website.
        page.findViewById(R.id.cardaffinities).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Open the Leo Horoscope on our website?", textOf(dialog.getWindow().getDecorView(), R.id.tvdialogcrtitle));
        dialog.findViewById(R.id.lldialogcr1).performClick();
        assertEquals("https://example.com/horoscope/leo", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aChosenLanguageShowsTheScreenAgainInIt() throws Exception {
        HorosContent screen = openHoroscope(4);

        screen.navigationView.getMenu().performIdentifierAction(R.id.itemlanguage, 0);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Index 3 of the language list is Italian.
        assertEquals("italiano", languages.getAdapter().getItem(3));
        languages.performItemClick(languages.getChildAt(3), 3, 3);

        // startedBy starts the activity this screen launched, so the new screen can be read in the
        // chosen language.
        HorosContent again = startedBy(screen);
        assertEquals("it", prefs.getString("languagelocale", null));
        assertTrue(screen.isFinishing());
        View page = currentPage((ViewPager) again.findViewById(R.id.viewpager));
        // Same key as before, now in Italian.
        assertEquals(text("it", 2, new HoroscopeData(4, today, prefs).getDay()), textOf(page, R.id.tvcardhorosbody0));
    }

    /**
     * Writes a birthday with a zero-based month and returns its sign.
     */
    private int signOf(int month, int day) {
        prefs.edit().putInt("birthdaymonth", month).putInt("birthdayday", day).commit();
        return SignCalculator.getSignIndex(prefs);
    }

    @Test
    public void signsChangeOnTheirCuspDays() {
        // Each pair is the last day of one sign and the first day of the next. E.g. month 2 day 20
        // is not past cusp 20, giving 11, while day 21 gives 0.
        assertEquals(11, signOf(2, 20));
        assertEquals(0, signOf(2, 21));
        assertEquals(8, signOf(11, 21));
        assertEquals(9, signOf(11, 22));
        assertEquals(9, signOf(0, 19));
        assertEquals(10, signOf(0, 20));
        assertEquals(3, signOf(6, 22));
        assertEquals(4, signOf(6, 23));
    }

    @Test
    public void horoscopeKeysDifferBetweenNeighbourSignsAndDays() {
        for (int sign = 0; sign < 12; sign++) {
            // At day 366 the comparison uses day 367, so keys are also checked past the end of the
            // year.
            for (int day = 1; day <= 366; day++) {
                HoroscopeData data = new HoroscopeData(sign, day, prefs);
                // The key must lie in 0 to 11, differ from the next sign's key and the next day's
                // key, and be the same for repeated inputs.
                assertTrue(data.getDay() >= 0 && data.getDay() < 12);
                assertNotEquals(data.getDay(), new HoroscopeData((sign + 1) % 12, day, prefs).getDay());
                assertNotEquals(data.getDay(), new HoroscopeData(sign, day + 1, prefs).getDay());
                assertEquals(data.getDay(), new HoroscopeData(sign, day, prefs).getDay());
                Set<Integer> signs = new HashSet<>();
                for (int affinity : data.getAffinities()) signs.add(affinity);
                // The affinities must name exactly two different signs, and every star rating must
                // lie in 0 to 5.
                assertEquals(2, signs.size());
                for (int stars : data.getStarRatings()) assertTrue(stars >= 0 && stars <= 5);
            }
        }
    }

    @Test
    public void englishIsTheEnglishLocaleItself() {
        prefs.edit().putString("languagelocale", "en").commit();
        // English resolves to the shared Locale.ENGLISH instance itself, while Italian gets a
        // different object whose language is it.
        assertSame(Locale.ENGLISH, LocaleUtils.getLocale(prefs));
        prefs.edit().putString("languagelocale", "it").commit();
        assertNotSame(Locale.ENGLISH, LocaleUtils.getLocale(prefs));
        assertEquals("it", LocaleUtils.getLocale(prefs).getLanguage());
    }
}
