/*
 * Robolectric tests built on Screens. Each test starts a screen and drives it through drawer
 * actions, clicks or dialog buttons. It then checks what Robolectric recorded (the next started
 * activity, the latest dialog or toast, broadcasts, alarms, notifications) and what the app wrote
 * to the default SharedPreferences. Texts come from loadTexts and text, keyed by language, section
 * and key, so expectations use the same day-of-year parity as the app. Several tests seed
 * preferences before starting a screen because the screens read them when they are created.
 */
package com.welnonex;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.astroguide.horoscope.tarot.R;
import com.tools.AlarmReceiver;
import com.tools.BadgeIconReceiver;
import com.tools.BirthdayPickerDialog;
import com.tools.ColorUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's items and badges, zodiac facts, featured, profile, notification, rate, about,
 * remove ads, the launcher badge broadcast, and the zodiac-fact and toolbar shares.
 */
public class DrawerTest extends Screens {

    /**
     * The default preferences the app itself uses, so tests can seed values before a screen starts
     * and read back what it saved.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Read once per test instance; the fact tests use its parity to predict which of a sign's two
     * facts is shown.
     */
    final int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    /**
     * Reads a private field by reflection, looked up on the given class, for state that has no
     * getter.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void everyDrawerItemOpensItsScreenOrDialog() throws Exception {
        HorosSelectSign screen = start(HorosSelectSign.class);
        // Parallel to the list below: the item at index i must open the activity at index i.
        int[] items = {R.id.itemfeatured, R.id.itemhoroscope, R.id.itemzodiacfacts, R.id.itemtarot, R.id.itemnumerology, R.id.itemcompatibility, R.id.itemremoveads};
        List<Class<?>> screens = Arrays.asList(Featured.class, HorosSelectSign.class, ZodiacFacts.class, TarotSelectTheme.class, Numerology.class, CompatSelectSign.class, RemoveAds.class);
        for (int i = 0; i < items.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // launch caused by this item.
            screen.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens.get(i).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        for (int item : new int[]{R.id.itemnotification, R.id.itemlanguage, R.id.itemprofile, R.id.itemabout}) {
            // Comparing with the dialog shown before proves that the item opened a new dialog and
            // did not just leave an old one on top.
            Dialog before = ShadowDialog.getLatestDialog();
            screen.navigationView.getMenu().performIdentifierAction(item, 0);
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        screen.navigationView.getMenu().performIdentifierAction(R.id.itemrate, 0);
        assertEquals("market://details?id=" + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        // The rate item also records that the app was rated.
        assertTrue(prefs.getBoolean("apprated", false));
    }

    /** A launcher that takes badges, for ShortcutBadger to find; it remembers what it found before. */
    private void installLauncher() throws Exception {
        // Registers a home activity, plus a receiver for the badge-count action, in the shadow
        // package manager.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "org.example.home";
        home.activityInfo.name = "org.example.home.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ComponentName badges = new ComponentName("org.example.home", "org.example.home.Badges");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(badges);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(badges,
                new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        // Clears ShortcutBadger's static cache, so it searches again and finds this launcher
        // instead of reusing an earlier result.
        for (String name : new String[]{"sIsBadgeCounterSupported", "sShortcutBadger"}) {
            Field field = ShortcutBadger.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Returns -1 when no broadcast was sent or when the latest one had no badge_count extra; only
     * the most recent broadcast counts.
     */
    private int launcherBadge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? -1 : sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void redDotsShowUntilTheirSectionIsVisited() throws Exception {
        installLauncher();
        for (String section : new String[]{"horos", "zodiacfacts", "tarot", "numerology"}) {
            prefs.edit().putBoolean("showbadge" + section, true).commit();
        }

        // Opening a tarot reading visits the tarot section, so its flag is cleared while the other
        // three seeded flags stay on.
        BaseLayout screen = start(new Intent(RuntimeEnvironment.getApplication(), TarotReadCard.class).putExtra("themeid", 1).putExtra("spreadid", 1));

        assertEquals(View.VISIBLE, screen.horoscopeBadge.getVisibility());
        assertEquals(View.VISIBLE, screen.zodiacFactsBadge.getVisibility());
        assertEquals(View.INVISIBLE, screen.tarotBadge.getVisibility());
        assertEquals(View.VISIBLE, screen.numerologyBadge.getVisibility());
        // Compatibility was never flagged, so its badge stays hidden.
        assertEquals(View.INVISIBLE, screen.compatibilityBadge.getVisibility());
        // The drawer arrow carries the number of sections still flagged, 3 here, read from its
        // private fields.
        Object badge = screen.drawerToggle.getDrawerArrowDrawable();
        assertEquals("3", field(badge, badge.getClass(), "count"));
        assertEquals(true, field(badge, badge.getClass(), "visible"));
        // The launcher is sent 1, not the drawer's count of 3.
        assertEquals(1, launcherBadge());
    }

    @Test
    public void theBadgeBroadcastSetsTheLauncherBadge() throws Exception {
        installLauncher();
        // An empty intent is enough for the receiver to set the launcher badge to 1.
        new BadgeIconReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        assertEquals(1, launcherBadge());
    }

    /**
     * Moves the pager to the sign's page and compares that page's body text.
     */
    private void assertFact(ZodiacFacts screen, int sign, String expected) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        assertEquals(expected, textOf(showPage(pager, sign), R.id.tvzodiacfactsbody));
    }

    @Test
    public void zodiacFactsShowOneFactASignInAColouredBubble() throws Exception {
        // Texts are loaded before the screen starts. Starting the screen also turns off the
        // zodiac-facts badge flag, which is checked below.
        loadTexts("en");
        ZodiacFacts screen = start(ZodiacFacts.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        assertEquals(12, pager.getAdapter().getCount());
        assertFalse(prefs.getBoolean("showbadgezodiacfacts", true));

        // Sign 3 uses keys 6 and 7 of section 11, e.g. key 7 on an odd day. The text's zsnm marker
        // is replaced by the sign name with a hashtag.
        String fact = text("en", 11, 6 + day % 2).replace("zsnm", "#Cancer");
        assertFact(screen, 3, fact);
        TextView bubble = (TextView) currentPage(pager).findViewById(R.id.tvzodiacfactsbody);
        // The pair's first colour is the text colour and the second is the bubble's fill.
        assertEquals(ColorUtils.getColorPair(3)[0], bubble.getCurrentTextColor());
        assertEquals(ColorUtils.getColorPair(3)[1], ((GradientDrawable) bubble.getBackground()).getColor().getDefaultColor());

        currentPage(pager).findViewById(R.id.rltwitterbuttonwrapper).performClick();
        // The share holds a leading character, the fact, a hashtag, and the app link on a new
        // line.
        assertEquals("\u264B " + fact + " #Horoscope\nhttps://example.com/app", shared(screen));
    }

    @Test
    public void zodiacFactsFollowTheLanguagesGrammar() throws Exception {
        // The language is saved before the screen starts, because ZodiacFacts reads languagelocale
        // in onCreate.
        prefs.edit().putString("languagelocale", "de").commit();
        loadTexts("de");
        String german = text("de", 11, 8 + day % 2);
        // German uses the dative form when the text before the marker contains Bei, and the
        // nominative otherwise; sign 4 uses keys 8 and 9.
        boolean dative = german.substring(0, german.indexOf("zsnm")).contains("Bei ");
        assertFact(start(ZodiacFacts.class), 4, german.replace("zsnm", dative ? "Löwen" : "Löwe"));

        prefs.edit().putString("languagelocale", "it").commit();
        loadTexts("it");
        // Italian sign 11 uses keys 22 and 23 with two markers, one taking the article form and
        // one the prepositional form. The result's first letter is then upper-cased.
        String italian = text("it", 11, 22 + day % 2).replace("<zsnm>", "i Pesci").replace("<zsnmprep>", "dei Pesci");
        assertFact(start(ZodiacFacts.class), 11, italian.substring(0, 1).toUpperCase() + italian.substring(1));
    }

    @Test
    public void featuredCardsOpenTheReportsAndTheTarotThemes() throws Exception {
        Featured screen = start(Featured.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        // The two tab titles are read from the sliding tab strip.
        assertEquals(Arrays.asList("Reports", "Tarot"), visibleTexts(screen.findViewById(R.id.sliding_tabs), false));

        ((ViewGroup) currentPage(pager).findViewById(R.id.lltarotselectspreadwrapper)).getChildAt(2).performClick();
        // The third card on the first page opens a website redirect dialog rather than an
        // activity.
        assertEquals("Open the Birthday report on our website?", textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvdialogcrtitle));

        ((ViewGroup) showPage(pager, 1).findViewById(R.id.lltarotselectspreadwrapper)).getChildAt(2).performClick();
        Intent spreads = shadowOf(screen).getNextStartedActivity();
        assertEquals(TarotSelectSpread.class.getName(), spreads.getComponent().getClassName());
        // The third theme card carries theme id 3, so theme ids count from 1.
        assertEquals(3, spreads.getIntExtra("themeid", 0));
    }

    @Test
    public void theProfileSavesTheBirthdayAndItsSign() {
        HorosSelectSign screen = start(HorosSelectSign.class);
        screen.navigationView.getMenu().performIdentifierAction(R.id.itemprofile, 0);
        BirthdayPickerDialog picker = (BirthdayPickerDialog) ShadowDialog.getLatestDialog();

        // Months are zero-based, so 11 is December. December 25 is past cusp day 21, so the sign
        // is (11 + 10) % 12 = 9.
        picker.updateDate(1990, 11, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the dialog's button run before the preferences are read.
        idle(1);

        assertEquals(1990, prefs.getInt("birthdayyear", 0));
        assertEquals(11, prefs.getInt("birthdaymonth", 0));
        assertEquals(25, prefs.getInt("birthdayday", 0));
        // With 888 as the default, a missing key fails the check.
        assertEquals(9, prefs.getInt("lastsignchosen", 888));
    }

    /**
     * Returns true if any scheduled alarm's pending intent targets AlarmReceiver.
     */
    private boolean notificationScheduled() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) return true;
        }
        return false;
    }

    /**
     * Opens the notification dialog and clicks the list row at the given index. In the test below,
     * row 1 turns the daily notification off and row 0 turns it back on.
     */
    private void chooseNotification(BaseLayout screen, int choice) {
        screen.navigationView.getMenu().performIdentifierAction(R.id.itemnotification, 0);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
    }

    @Test
    public void theDailyNotificationIsTurnedOffAndOnAndPosted() throws Exception {
        // Sign 3 is saved so the icon of the posted notification can be checked.
        prefs.edit().putInt("lastsignchosen", 3).commit();
        HorosSelectSign screen = start(HorosSelectSign.class);

        chooseNotification(screen, 1);
        assertFalse(prefs.getBoolean("dailynotification", true));
        assertFalse(notificationScheduled());
        chooseNotification(screen, 0);
        assertTrue(notificationScheduled());

        Robolectric.buildActivity(Splash.class).setup();
        // Fires the alarm's receiver directly instead of waiting for the alarm.
        new AlarmReceiver().onReceive(screen, new Intent());
        // The notification id and its channel id are both 234567.
        Notification notification = shadowOf(screen.getSystemService(NotificationManager.class)).getNotification(234567);
        assertEquals("234567", notification.getChannelId());
        assertEquals(R.mipmap.icon_notif, notification.getSmallIcon().getResId());
        // The custom RemoteViews are inflated so the icon the app put in them can be inspected.
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(screen));
        ImageView icon = (ImageView) shown.findViewById(R.id.ivicon);
        assertEquals(R.drawable.sign3, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theRatePromptComesOnceASessionUntilRated() throws Exception {
        Featured screen = start(Featured.class);

        // The first back press shows the rate prompt instead of leaving. A second one shows the
        // double-back toast and still starts nothing.
        screen.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.ratemessage), textOf(prompt.getWindow().getDecorView(), android.R.id.message));
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.doublebackpressmssg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Setting up Splash begins a new session, so the prompt may show again.
        Robolectric.buildActivity(Splash.class).setup();
        Featured next = start(Featured.class);
        next.onBackPressed();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the prompt opens the store page.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("market://details?id=" + next.getPackageName(), shadowOf(next).getNextStartedActivity().getDataString());

        Robolectric.buildActivity(Splash.class).setup();
        Featured rated = start(Featured.class);
        rated.onBackPressed();
        // Once the app is rated, a back press shows no new dialog, so the latest dialog is still
        // the accepted prompt.
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsTheVersionAndThePrivacyPolicy() {
        HorosSelectSign screen = start(HorosSelectSign.class);
        screen.navigationView.getMenu().performIdentifierAction(R.id.itemabout, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        // The version text starts with a space.
        assertEquals(" 1.0", textOf(about.getWindow().getDecorView(), R.id.tvversioncode));

        // The privacy button opens a link and closes the dialog.
        about.findViewById(R.id.bprivacypolicy).performClick();
        assertEquals("https://example.com/privacy", shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(about.isShowing());
    }

    @Test
    public void removeAdsOffersTheSubscriptionAndStaysUnpaid() {
        RemoveAds screen = start(RemoveAds.class);
        assertEquals(screen.getString(R.string.removeadsbody), textOf(screen.getWindow().getDecorView(), R.id.tvremoveadsbody));

        // The purchase button sets no paid flag and starts nothing here.
        screen.findViewById(R.id.tvremoveadsbutton).performClick();

        assertFalse(prefs.getBoolean("isp", false));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theToolbarSharesTheWebsite() {
        HorosSelectSign screen = start(HorosSelectSign.class);
        // The toolbar share sends the site address on its own.
        screen.findViewById(R.id.toolbarshare).performClick();
        assertEquals("https://example.com/", shared(screen));
    }
}
