/*
 * Drives the numerology screen from a saved birthday, checks that the calculator's numbers stay in
 * range over every day of the year, and walks the compatibility picker into a pair screen.
 * Expected values are rebuilt from the same NumerologyCalculator the screen uses, fed today's day
 * of year, and from the server's content file through text(). Texts are loaded before a screen
 * starts, so its bodies come from the loader and not from the no-connection state.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.content.NumerologyCalculator;

import com.astroguide.horoscope.tarot.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Numerology and compatibility, their shares, and the numerology rules. */
public class NumerologyCompatTest extends Screens {

    /**
     * The default store of the test application, which is the one the screens read. Values are
     * written with commit(), so they are stored before a screen starts.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void aSavedBirthdayGivesTheCalculationTextsAndHours() throws Exception {
        loadTexts("en");
        // The month is stored as 2 but shown as 3, so the screen counts months from zero. The
        // birthday digits sum to 3 + 3 + 25 = 31, then 3 + 1 = 4, and the destiny lines below add
        // to that 4.
        prefs.edit().putString("languagelocale", "en").putInt("birthdayyear", 1987).putInt("birthdaymonth", 2).putInt("birthdayday", 12).commit();
        NumerologyCalculator calculator = new NumerologyCalculator(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs);
        int daily = calculator.getDailyNumber();
        // This is one digit sum of 4 + daily. Daily is 1 to 9, so the sum is 5 to 13 and one pass
        // leaves a single digit: daily 8 gives 12, then 1 + 2 = 3.
        int destiny = (4 + daily) / 10 + (4 + daily) % 10;

        Numerology screen = start(Numerology.class);
        // Advances the main looper by 25 seconds of clock, so the delayed work that fills the
        // lines has run before they are read.
        idle(25);

        View root = screen.getWindow().getDecorView();
        assertEquals("3 / 12 / 1987", textOf(root, R.id.sbirthdaydate));
        assertEquals("3 + 1+2 + 1+9+8+7 = 31", textOf(root, R.id.typewriterbirthdaynum0));
        assertEquals("3+1 = 4", textOf(root, R.id.typewriterbirthdaynum1));
        assertEquals("4 + " + daily + " = " + (4 + daily), textOf(root, R.id.typewriterdestnum0));
        assertEquals(String.valueOf(destiny), textOf(root, R.id.tvfinaldestnumber));
        int[] keys = calculator.getDestinyDigits(destiny);
        // The three destiny digits pick one text each, from sections 8, 9 and 10 in that order.
        assertEquals("- " + text("en", 8, keys[0]), textOf(root, R.id.tvcardnumbody10));
        assertEquals("- " + text("en", 9, keys[1]), textOf(root, R.id.tvcardnumbody11));
        assertEquals("- " + text("en", 10, keys[2]), textOf(root, R.id.tvcardnumbody12));
        assertEquals(24, ((ViewGroup) root.findViewById(R.id.llhoursmorning)).getChildCount() + ((ViewGroup) root.findViewById(R.id.llhoursafternoon)).getChildCount());

        screen.findViewById(R.id.rltwitterbuttonwrapper).performClick();
        assertEquals("\uD83D\uDD22 \u2728 \uD83C\uDF1F #Numerology #Horoscope Find your destiny number at https://example.com/app", shared(screen));
    }

    @Test
    public void numerologyNumbersStayInRange() {
        for (int day = 1; day <= 366; day++) {
            NumerologyCalculator calculator = new NumerologyCalculator(day, prefs);
            assertTrue(calculator.getDailyNumber() >= 1 && calculator.getDailyNumber() <= 9);
            // Checks destiny values 1 to 18, which goes beyond the 5 to 13 the screen builds.
            for (int n = 1; n <= 18; n++) {
                for (int key : calculator.getDestinyDigits(n)) assertTrue(key >= 1 && key <= 9);
                assertTrue(calculator.getColorDigits(n).length >= 2);
                Set<Integer> hours = new HashSet<>();
                for (int hour : calculator.getHourDigits(n)) {
                    assertTrue(hour >= 0 && hour < 24);
                    hours.add(hour);
                }
                // The set drops repeats, so five entries means the hour list holds five different
                // hours.
                assertEquals(5, hours.size());
            }
        }
    }

    @Test
    public void checkWaitsForBothSignsAndOpensThePair() throws Exception {
        loadTexts("en");
        CompatSelectSign screen = start(CompatSelectSign.class);
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        View check = screen.findViewById(R.id.bcheck);

        grid.performItemClick(grid.getChildAt(7), 7, 0);
        // With one sign picked, the check button is dimmed to alpha 100 and takes no clicks. With
        // both signs picked it has full alpha 255.
        assertFalse(check.isClickable());
        assertEquals(100, check.getBackground().getAlpha());
        // Reselects the first slot. The pair's title shows that the next pick, position 2, becomes
        // the first sign.
        screen.findViewById(R.id.ivsign1).performClick();
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertTrue(check.isClickable());
        assertEquals(255, check.getBackground().getAlpha());
        check.performClick();

        Intent pair = shadowOf(screen).getNextStartedActivity();
        CompatContent content = start(pair);
        assertEquals("Gemini + Scorpio", content.getSupportActionBar().getTitle());
        assertEquals(text("en", 7, 10207), textOf(content.getWindow().getDecorView(), R.id.tvbody));
        content.findViewById(R.id.rlwhatsappbuttonwrapper).performClick();
        assertEquals("\u264A #Gemini + \u264F #Scorpio : " + text("en", 7, 10207) + "\nhttps://example.com/app", shared(content));

        // The same two signs in the other order read the same text, so the key does not depend on
        // which sign comes first.
        CompatContent reversed = start(new Intent(screen, CompatContent.class).putExtra("signId1", 7).putExtra("signId2", 2));
        assertEquals(text("en", 7, 10207), textOf(reversed.getWindow().getDecorView(), R.id.tvbody));
    }
}
