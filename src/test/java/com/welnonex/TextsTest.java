/*
 * Checks CardTextLoader's answers before and after loading a language, that a new language
 * replaces the old one, and that a failed load can be run again. The other tests start a screen
 * with the server down and see the no-connection text and its refresh row. They then bring the
 * server up, tap the row and read the loaded text in its place. Expected texts come from text(),
 * with keys built as the screens build them.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.data.CardTextLoader;
import app.data.HoroscopeData;

import com.astroguide.horoscope.tarot.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The text loader's rules, and the refresh rows of the screens that read texts. */
public class TextsTest extends Screens {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The text a screen shows in a body when the loader has no texts.
     */
    final String noConnection = RuntimeEnvironment.getApplication().getString(R.string.noconnectiontitle);

    @Test
    public void theLoaderAnswersNoConnectionUntilALanguageIsLoaded() throws Exception {
        // Before any load, a section is null and a card text falls back to the default given.
        assertNull(CardTextLoader.getSection(7));
        assertEquals("none", CardTextLoader.getCardText(7, 10000, "none"));

        loadTexts("en");
        assertEquals(text("en", 7, 10000), CardTextLoader.getCardText(7, 10000, "none"));
        // Once a language is loaded, a key missing from a section gives null, not the default.
        assertNull(CardTextLoader.getCardText(7, 99, "none"));
    }

    @Test
    public void anotherLanguageReplacesTheTexts() throws Exception {
        loadTexts("en");
        // The second load runs after the first has finished, and the Spanish texts replace the
        // English ones.
        loadTexts("es");
        assertEquals(text("es", 12, 305), CardTextLoader.getCardText(12, 305, "none"));
    }

    @Test
    public void aFailedLoadIsTriedAgain() throws Exception {
        serverDown();
        // With the server down the load fails, and awaitLoader returns once no request is pending.
        loadTexts("fr");
        assertNull(CardTextLoader.getSection(1));

        serverUp();
        // Asking for the same language again loads it, so the failure was not kept as a loaded
        // language.
        loadTexts("fr");
        assertEquals(text("fr", 1, 3), CardTextLoader.getCardText(1, 3, "none"));
    }

    /** The tap starts the loader; the turn of the refresh icon is the wait before the text is read. */
    private void tapRefresh(View row) throws Exception {
        // The screens were started with the server down, so the server comes up before the tap.
        serverUp();
        row.performClick();
        awaitLoader();
        idle(2);
    }

    @Test
    public void theHoroscopeRefreshRowReloadsTheCards() throws Exception {
        serverDown();
        // HorosContent gets no extras here, so the saved sign 3 is the one shown.
        prefs.edit().putInt("lastsignchosen", 3).commit();
        HorosContent screen = start(HorosContent.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        View today = currentPage(pager);
        assertEquals(noConnection, textOf(today, R.id.tvcardhorosbody0));
        // With no texts the row is shown; after the reload it is GONE.
        assertEquals(View.VISIBLE, today.findViewById(R.id.llhorosrefresh).getVisibility());

        tapRefresh(today.findViewById(R.id.llhorosrefresh));

        // The page is looked up again after the reload instead of being reused.
        today = currentPage(pager);
        // Today's key is built as the screen builds it, from HoroscopeData for sign 3 and today's
        // day of year.
        int key = new HoroscopeData(3, Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs).getDay();
        assertEquals(text("en", 2, key), textOf(today, R.id.tvcardhorosbody0));
        assertEquals(View.GONE, today.findViewById(R.id.llhorosrefresh).getVisibility());
    }

    @Test
    public void theTarotRefreshRowReloadsTheReading() throws Exception {
        serverDown();
        // Card 9 as the first card with theme 3 and spread 1 gives a body of section 12 key 309.
        prefs.edit().putInt("lc1", 9).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TarotReadCard.class);
        TarotReadCard screen = start(intent.putExtra("themeid", 3).putExtra("spreadid", 1));
        View page = currentPage((ViewPager) screen.findViewById(R.id.viewpager));
        assertEquals(noConnection, textOf(page, R.id.tvreadcardcardbody));

        tapRefresh(page.findViewById(R.id.lltarotrefresh));

        // The same page view now holds the text, so this screen updates in place.
        assertEquals(text("en", 12, 309), textOf(page, R.id.tvreadcardcardbody));
        assertEquals(View.GONE, page.findViewById(R.id.lltarotrefresh).getVisibility());
    }

    @Test
    public void theCompatibilityRefreshRowReloadsThePair() throws Exception {
        serverDown();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompatContent.class);
        // Signs 11 and 4 read section 7 key 10411.
        CompatContent screen = start(intent.putExtra("signId1", 11).putExtra("signId2", 4));
        assertEquals(noConnection, textOf(screen.getWindow().getDecorView(), R.id.tvbody));

        tapRefresh(screen.findViewById(R.id.llcompatrefresh));

        assertEquals(text("en", 7, 10411), textOf(screen.getWindow().getDecorView(), R.id.tvbody));
        assertEquals(View.GONE, screen.findViewById(R.id.llcompatrefresh).getVisibility());
    }

    @Test
    public void anotherLanguageThatFailsToLoadShowsTheZodiacFactsRefreshRow() throws Exception {
        loadTexts("en");
        ZodiacFacts screen = start(ZodiacFacts.class);
        // English is loaded before the server goes down, so only the switch to another language
        // fails.
        serverDown();
        screen.navigationView.getMenu().performIdentifierAction(R.id.itemlanguage, 0);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks item 3 of the language list; the expected text below is the Italian one.
        languages.performItemClick(languages.getChildAt(3), 3, 3);

        // Picking a language makes the screen start a fresh ZodiacFacts, which is waited for and
        // then started.
        ViewPager pager = (ViewPager) ((ZodiacFacts) startedBy(screen)).findViewById(R.id.viewpager);
        View page = currentPage(pager);
        // The failed load left no texts at all, not the English ones, so the section is null.
        assertNull(CardTextLoader.getSection(11));
        assertEquals(View.VISIBLE, page.findViewById(R.id.llzodiacfactsrefresh).getVisibility());

        tapRefresh(page.findViewById(R.id.llzodiacfactsrefresh));

        page = currentPage(pager);
        // The parity of today's day of year picks key 0 or 1, so day 45 gives 1. The two
        // placeholders are filled with the forms the screen uses for the shown sign, and the first
        // letter is upper-cased as the screen shows it.
        String italian = text("it", 11, Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 2).replace("<zsnm>", "l'Ariete").replace("<zsnmprep>", "dell'Ariete");
        assertEquals(italian.substring(0, 1).toUpperCase() + italian.substring(1), textOf(page, R.id.tvzodiacfactsbody));
        assertEquals(View.GONE, page.findViewById(R.id.llzodiacfactsrefresh).getVisibility());
    }
}
