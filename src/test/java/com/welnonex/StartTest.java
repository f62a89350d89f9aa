/*
 * Starts the splash screen against fresh or saved preferences and checks what it leaves behind:
 * the next screen, the session count, the section badges, the notification alarm, the permission
 * request and the texts loaded for the saved language. A last test checks that the sign picker
 * exits only on a second back press within two seconds.
 */
package com.welnonex;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.data.CardTextLoader;

import com.astroguide.horoscope.tarot.R;
import com.tools.AlarmReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the exit. */
public class StartTest extends Screens {

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    Splash splash;

    private Intent startSplash() {
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        // splashDelay is in milliseconds. Whole seconds plus one always passes it: 2500 ms gives 2
        // + 1 = 3 seconds.
        idle(AppState.splashDelay / 1000 + 1);
        assertTrue(splash.isFinishing());
        // Takes the intent the splash started as it finished.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheSignPicker() throws Exception {
        Intent next = startSplash();

        assertEquals(HorosSelectSign.class.getName(), next.getComponent().getClassName());
        // The first start counts one session, and every section's badge is raised.
        assertEquals(1, prefs.getInt("numsessions", 0));
        for (String section : new String[]{"horos", "zodiacfacts", "tarot", "numerology", "compatibility"}) {
            assertTrue(section, prefs.getBoolean("showbadge" + section, false));
        }
        boolean notificationScheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Any scheduled alarm whose pending intent targets AlarmReceiver counts; other alarms
            // are ignored.
            notificationScheduled |= shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName());
        }
        assertTrue(notificationScheduled);
        // The permission request must hold POST_NOTIFICATIONS and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        awaitLoader();
        // No language was saved, and the loader got English.
        assertEquals(text("en", 1, 0), CardTextLoader.getCardText(1, 0, null));
    }

    @Test
    public void aSavedSignOpensItsHoroscopeAndANewDayRaisesTheDots() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Four earlier sessions and a last visit yesterday. On the first day of the year, today -
        // 1 is 0, which still differs from today.
        prefs.edit().putInt("numsessions", 4).putInt("lastsignchosen", 5).putString("languagelocale", "it")
                .putInt("dayofyearoflastconsulting", today - 1).commit();

        Intent next = startSplash();

        // A saved sign skips the picker, and the session count goes from 4 to 5.
        assertEquals(HorosContent.class.getName(), next.getComponent().getClassName());
        assertEquals(5, prefs.getInt("numsessions", 0));
        assertTrue(prefs.getBoolean("showbadgehoros", false));
        // A new day raises the horoscope badge but not the compatibility one.
        assertFalse(prefs.getBoolean("showbadgecompatibility", false));
        awaitLoader();
        // The saved language is loaded, not English.
        assertEquals(text("it", 1, 0), CardTextLoader.getCardText(1, 0, null));
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsExits() throws Exception {
        prefs.edit().putBoolean("promptshown", true).commit();
        HorosSelectSign screen = start(HorosSelectSign.class);

        screen.onBackPressed();
        // The first press only shows the toast; nothing is started.
        assertEquals(screen.getString(R.string.doublebackpressmssg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The app reads the wall clock
        Thread.sleep(2100);
        // More than two seconds after the first press, this press counts as a first press again,
        // so nothing starts. The press right after it exits.
        screen.onBackPressed();
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
        // Exit is started as the picker finishes, and it finishes itself at once.
        Exit exit = start(shadowOf(screen).getNextStartedActivity());
        assertTrue(exit.isFinishing());
    }
}
