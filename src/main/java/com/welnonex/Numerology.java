/*
 * Computes a numerology reading from a stored birthday, animates it step by step, and lets the
 * user share it to other apps. onCreate builds a NumerologyCalculator from today's day of year and
 * the prefs, then binds the views. If a birth year is already stored it runs startCalculation at
 * once; otherwise the date view shimmers until the user picks a date, and onDateSet stores that
 * date and runs the same calculation. startCalculation chains delayed Handler posts: the
 * calculation lines, then the final number, then showCardTexts, then showHours. The hour-23 row of
 * showHours starts showProgressCircles, which lets the date be picked again.
 */
package com.welnonex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tools.AdUtil;
import com.tools.Analytics;
import com.tools.BirthdayPickerDialog;
import com.tools.ColorUtils;
import com.tools.Fonts;
import com.tools.LocaleUtils;
import com.tools.Typewriter;

import app.data.CardTextLoader;
import app.content.NumerologyCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnDateSetListener; onDateSet stores the picked date in prefs and restarts the
 * reading.
 */
public class Numerology extends BaseLayout implements DatePickerDialog.OnDateSetListener {

    /**
     * Starts at 0, so the first back press always falls outside the 2000 ms window and only shows
     * the toast.
     */
    private long lastBackPressTime;

    /**
     * Created in onCreate only when not yet set, and init is called on it before Analytics.tracker
     * is used for the screen name.
     */
    Analytics helper;

    /**
     * The initial 3 of dailyNumber is replaced in initViews by the calculator's value before any
     * use. startCalculation sets the other three: the digit total of the birth date, one digit sum
     * of that total, and one digit sum of that sum plus dailyNumber.
     */
    int dailyNumber = 3, birthdayLifePath, birthdayDigitSum, finalDestNumber;

    /**
     * False from startCalculation until the last callback in showProgressCircles, so taps on the
     * date are ignored while the reading animates. It is a boxed Boolean that starts true and is
     * only ever set to true or false, so the unboxing in the click check never meets null.
     */
    Boolean canPickDate = true;

    ShimmerTextView birthdayDateView;

    /**
     * Post delays in milliseconds. startCalculation chooses them from whether each intermediate
     * sum has two digits and so needs its own reduction line.
     */
    int birthdayDelay = 0, destinyDelay = 0, destinyDigitsDelay = 0, finalDestinyDelay = 0;
    LinearLayout todaysNumberLayout, finalDestNumberLayout, hoursMorningLayout, hoursAfternoonLayout, hoursLegendLayout;
    /**
     * Typewriter views that type out, in order, the birth date total, its reduction, the sum with
     * today's number, and that sum's reduction.
     */
    Typewriter birthdayNumber0, birthdayNumber1, destinyNumber0, destinyNumber1;
    CircularProgressBar circularProgress0, circularProgress1;
    TextView finalDestNumberText, cardNumberBody10, cardNumberBody11, cardNumberBody12;

    /**
     * Kept in fields so that the delayed runnables in showCardTexts can read them, and so that the
     * middle text can be replaced by a fallback.
     */
    String cardText0, cardText1, cardText2;

    /**
     * One instance is shared by setupBirthdayDate, hideResults and showProgressCircles;
     * hideResults cancels it while the results are rebuilt.
     */
    Shimmer shimmerAnimator;

    /**
     * Supplies the daily number and, for a final number, the destiny, hour and color digits.
     */
    NumerologyCalculator calculator;

    /**
     * Assigned in sizeShareButtons, which must run before setupShareButtons looks up the buttons
     * inside it.
     */
    LinearLayout shareButtonsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the container provided by BaseLayout, so this screen's content sits inside
        // the shared frame.
        getLayoutInflater().inflate(R.layout.act_numerology, container);

        getSupportActionBar().setTitle(R.string.menutitlenumerology);

        if(helper == null) {
            helper = new Analytics(this); //pass a reference to the relevant Activity
        }
        helper.init();
        Analytics.tracker.setScreenName("Numerology");
        Analytics.tracker.setTitle("Numerology");

        // Clears the badge flag and records today's day of year. commit writes synchronously, so
        // these values are stored before the rest of setup runs.
        prefsEditor.putBoolean("showbadgenumerology", false);
        Calendar dayOfYearCalendar = Calendar.getInstance();
        int dayOfYear = dayOfYearCalendar.get(Calendar.DAY_OF_YEAR);
        prefsEditor.putInt("dayofyearoflastconsulting", dayOfYear);
        prefsEditor.commit();

        if(Fonts.quicksandFont == null) {
            new Fonts(Numerology.this);
        }
        // The calculator must exist before initViews, which reads the daily number from it.
        // initViews must also run before hideResults, which hides views and uses the shimmer
        // created in setupBirthdayDate.
        calculator = new NumerologyCalculator(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs);
        initViews();
        setCardTextLanguage();
        hideResults();
        // -1 marks that no birthday is stored. With a stored birthday the reading is replayed on
        // every creation; without one it waits for onDateSet.
        if(prefs.getInt("birthdayyear", -1) != -1) {
            startCalculation();
        }
        setupPleaseShare();
        sizeShareButtons();
        setupShareButtons();
    }

    /**
     * Reuses a shared bottom section. The fact wrapper, title and body are hidden, and only the
     * please-share text stays visible, with a shimmer of 2200 ms duration.
     */
    private void setupPleaseShare() {
        LinearLayout llzodiacsharewrapper = (LinearLayout) findViewById(R.id.llzodiacfactwrapper);
        llzodiacsharewrapper.setVisibility(View.GONE);
        TextView tvbottomtitle = (TextView) findViewById(R.id.tvbottomzodiacfacttitle);
        tvbottomtitle.setVisibility(View.GONE);
        TextView tvarticlebody = (TextView) findViewById(R.id.tvbottomzodiacfactsbody);
        tvarticlebody.setVisibility(View.GONE);
        ShimmerTextView stvPleaseShare = (ShimmerTextView) findViewById(R.id.stvbottomzodiacfactpleaseshare);
        stvPleaseShare.setTypeface(Fonts.journalFont);
        stvPleaseShare.setTextColor(getResources().getColor(R.color.darkdarkgrey));
        stvPleaseShare.setText(getString(R.string.zodiacfactpleasesharecompat));
        Shimmer shimmer = new Shimmer();
        shimmer.setDuration(2200L);
        shimmer.start(stvPleaseShare);
    }

    private void sizeShareButtons() {
        shareButtonsLayout = (LinearLayout) findViewById(R.id.llsharebuttonswrapper);
        // The height is 8% of BaseLayout.screenHeight, truncated. For example, 1000 gives 80.
        int size = (int) (BaseLayout.screenHeight * 0.08f);
        ViewGroup.LayoutParams layoutParams = shareButtonsLayout.getLayoutParams();
        // The existing params object is changed in place; only its height is set, and the width
        // stays as inflated.
        layoutParams.height = size;
    }

    private void setupShareButtons() {
        RelativeLayout facebookButton;
        RelativeLayout messengerButton;
        RelativeLayout twitterButton;
        RelativeLayout whatsappButton;
        RelativeLayout sharenumerologyButton;

        // Each button logs the share to both analytics services and then builds a text/plain
        // ACTION_SEND intent. The loop over matching activities pins the intent to the last
        // package whose lower-cased name contains the keyword. When nothing matches, the intent
        // stays implicit and the system chooses a handler.
        facebookButton = (RelativeLayout) shareButtonsLayout.findViewById(R.id.rlfacebookbuttonwrapper);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                Analytics.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share FB numerology").build());
                // Firebase Analytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "numerology");
                bundle.putInt("item_id", 0);
                bundle.putString("method", "facebook");
                bundle.putString("item_name", "share numerology facebook");
                mFirebaseAnalytics.logEvent("share", bundle);

                // Facebook app when installed
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                // This button sends only the first link, with no prefix text.
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
                sendIntent.setType("text/plain");
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sendIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().contains("facebook")) {
                        sendIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(sendIntent);
            }
        });

        messengerButton = (RelativeLayout) shareButtonsLayout.findViewById(R.id.rlmessengerbuttonwrapper);
        messengerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                Analytics.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share Msngr numerology").build());
                // Firebase Analytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "numerology");
                bundle.putInt("item_id", 4);
                bundle.putString("medium", "msngr");
                bundle.putString("item_name", "share numerology msngr");
                mFirebaseAnalytics.logEvent("share", bundle);

                // Same pattern as the button above, but the keyword is the package fragment
                // "com.facebook.orca", and the text is the share prefix plus the second link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, buildSharePrefix() + getString(R.string.DynaLinkAstroguideWebsite2));
                sendIntent.setType("text/plain");
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sendIntent, 0);
                for (ResolveInfo info : matches) {
                    // Here, as in the twitter and whatsapp buttons below, the message is the
                    // prefix from buildSharePrefix followed directly by the second link. The first
                    // button sends only the first link.
                    if (info.activityInfo.packageName.toLowerCase().contains("com.facebook.orca")) {
                        sendIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(sendIntent);
            }
        });

        twitterButton = (RelativeLayout) shareButtonsLayout.findViewById(R.id.rltwitterbuttonwrapper);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                Analytics.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share Twitter numerology").build());
                // Firebase Analytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "numerology");
                bundle.putInt("item_id", 2);
                bundle.putString("method", "twitter");
                bundle.putString("item_name", "share numerology twitter");
                mFirebaseAnalytics.logEvent("share", bundle);
                // Twitter app when installed
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildSharePrefix() + getString(R.string.DynaLinkAstroguideWebsite2));
                sendIntent.setType("text/plain");
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sendIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().contains("twitter")) {
                        sendIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(sendIntent);
            }
        });

        whatsappButton = (RelativeLayout) shareButtonsLayout.findViewById(R.id.rlwhatsappbuttonwrapper);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                Analytics.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share Whatsapp numerology").build());
                // Firebase Analytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "numerology");
                bundle.putInt("item_id", 3);
                bundle.putString("method", "Whatsapp");
                bundle.putString("item_name", "share numerology Whatsapp");
                mFirebaseAnalytics.logEvent("share", bundle);
                // Whatsapp app when installed
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildSharePrefix() + getString(R.string.DynaLinkAstroguideWebsite2));
                sendIntent.setType("text/plain");
                List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sendIntent, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().contains("whatsapp")) {
                        sendIntent.setPackage(info.activityInfo.packageName);
                    }
                }
                startActivity(sendIntent);
            }
        });

        sharenumerologyButton = (RelativeLayout) shareButtonsLayout.findViewById(R.id.rlsharebuttonwrapper);
        sharenumerologyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build and send an Event.
                Analytics.tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Action").setAction("Share numerology").build());
                // Firebase Analytics
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(Numerology.this);
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "numerology");
                bundle.putInt("item_id", 1);
                bundle.putString("method", "any");
                bundle.putString("item_name", "share numerology any");
                mFirebaseAnalytics.logEvent("share", bundle);
                // Share via any app
                List<Intent> targetedShareIntents = new ArrayList<>();
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
                // When no app accepts the share, nothing is started.
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
                        targetedShare.setType("text/plain");
                        // This check is case-sensitive, while the single-app buttons above
                        // lower-case the package name first.
                        String packageName = info.activityInfo.packageName;
                        // Packages whose name contains "facebook" get only the link. All others
                        // get the buildSharePrefix text, a newline, and the second link.
                        if (packageName.contains("facebook")) {
                            targetedShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.DynaLinkAstroguideWebsite));
                        } else {
                            targetedShare.putExtra(Intent.EXTRA_TEXT, buildSharePrefix() + "\n" + getString(R.string.DynaLinkAstroguideWebsite2));
                        }
                        targetedShare.setPackage(packageName);
                        targetedShareIntents.add(targetedShare);
                    }
                    // The last intent is removed from the list and becomes the chooser's main
                    // target, and the rest are added as initial intents, so each app appears once.
                    // With a single app the extra array is empty. The chooser title is an empty
                    // string.
                    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), "");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    startActivity(chooserIntent);
                }
            }
        });
    }

    /**
     * Joins the decimal digits of a number with "+": 1987 gives "1+9+8+7", and 7 gives "7" with no
     * plus sign. It builds every digit-sum part of the lines shown to the user.
     */
    private static String formatDigitSum(int digitNumber) {
        String result = "";
        Integer[] digits = toDigits(digitNumber);
        for (int i = 0; i < digits.length; i++) {
            result += digits[i].toString();
            if (i != digits.length - 1) {
                result += "+";
            }
        }
        return result;
    }

    /**
     * Returns the digits most significant first, as collected by appendDigits: 1987 gives [1, 9,
     * 8, 7], and 0 gives [0].
     */
    private static Integer[] toDigits(int n) {
        List<Integer> digits = new ArrayList<>();
        appendDigits(n, digits);
        return digits.toArray(new Integer[0]);
    }

    /**
     * Recurses on the higher digits before adding the last one, which puts the digits in reading
     * order. For 31, 31 / 10 = 3 > 0, so the inner call adds 3 first, and then 31 % 10 = 1 is
     * added. For n below 10 only n itself is added.
     */
    private static void appendDigits(int n, List<Integer> digits) {
        if (n / 10 > 0) {
            appendDigits(n / 10, digits);
        }
        digits.add(n % 10);
    }

    /**
     * Adds every digit in the three arrays. Callers that need only one group pass toDigits(0) for
     * the other two, whose single 0 adds nothing: toDigits(31) with two zero groups gives 3 + 1 =
     * 4.
     */
    private int sumDigitGroups(Integer[] basicMonthDigits, Integer[] basicDayDigits, Integer[] basicYearDigits) {
        int result = 0;
        for (int i = 0; i < basicMonthDigits.length; i++) {
            result += basicMonthDigits[i];
        }
        for (int i = 0; i < basicDayDigits.length; i++) {
            result += basicDayDigits[i];
        }
        for (int i = 0; i < basicYearDigits.length; i++) {
            result += basicYearDigits[i];
        }
        return result;
    }

    /**
     * Returns the result area to its state before a calculation. Calculation lines and number
     * layouts become GONE and take no space, while cards, hours and circles become INVISIBLE and
     * keep theirs. The hour rows are removed so that a recalculation does not append a second set
     * of 24 rows.
     */
    private void hideResults() {
        destinyNumber0.setVisibility(View.GONE);
        destinyNumber1.setVisibility(View.GONE);
        birthdayNumber0.setVisibility(View.GONE);
        birthdayNumber1.setVisibility(View.GONE);
        todaysNumberLayout.setVisibility(View.GONE);
        finalDestNumberLayout.setVisibility(View.GONE);

        shimmerAnimator.cancel();
        cardNumberBody10.setVisibility(View.INVISIBLE);
        cardNumberBody11.setVisibility(View.INVISIBLE);
        cardNumberBody12.setVisibility(View.INVISIBLE);
        hoursMorningLayout.setVisibility(View.INVISIBLE);
        hoursAfternoonLayout.setVisibility(View.INVISIBLE);
        hoursLegendLayout.setVisibility(View.INVISIBLE);
        hoursMorningLayout.removeAllViews();
        hoursAfternoonLayout.removeAllViews();
        circularProgress0.setVisibility(View.INVISIBLE);
        circularProgress1.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the stored "languagelocale", or LocaleUtils' default when none is stored; onResume
     * repeats the same call.
     */
    private void setCardTextLanguage() {
        CardTextLoader.setLanguage(prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
    }

    /**
     * Looks up and styles the views. It also writes the daily number into its text view and calls
     * setupBirthdayDate, which creates shimmerAnimator.
     */
    private void initViews() {
        birthdayNumber0 = (Typewriter) findViewById(R.id.typewriterbirthdaynum0);
        birthdayNumber0.setTypeface(Fonts.oswaldFont);
        birthdayNumber0.setCharacterDelay(100);
        birthdayNumber1 = (Typewriter) findViewById(R.id.typewriterbirthdaynum1);
        birthdayNumber1.setTypeface(Fonts.oswaldFont);
        birthdayNumber1.setText("");
        birthdayNumber1.setCharacterDelay(100);
        destinyNumber0 = (Typewriter) findViewById(R.id.typewriterdestnum0);
        destinyNumber0.setTypeface(Fonts.oswaldFont);
        destinyNumber0.setText("");
        destinyNumber0.setCharacterDelay(100);
        destinyNumber1 = (Typewriter) findViewById(R.id.typewriterdestnum1);
        destinyNumber1.setTypeface(Fonts.oswaldFont);
        destinyNumber1.setText("");
        destinyNumber1.setCharacterDelay(100);

        // The daily number is written now, but its layout stays hidden until the destiny step of
        // startCalculation shows it.
        dailyNumber = calculator.getDailyNumber();
        todaysNumberLayout = (LinearLayout) findViewById(R.id.lltodaysnumber);
        TextView dailyNumberText = (TextView) findViewById(R.id.tvdailynumber);
        dailyNumberText.setText(String.valueOf(dailyNumber));

        finalDestNumberLayout = (LinearLayout) findViewById(R.id.llfinaldestnumber);
        finalDestNumberText = (TextView) findViewById(R.id.tvfinaldestnumber);
        finalDestNumberText.setTypeface(Fonts.oswaldFont);

        setupBirthdayDate();

        cardNumberBody10 = (TextView) findViewById(R.id.tvcardnumbody10);
        cardNumberBody10.setTypeface(Fonts.quicksandFont);
        cardNumberBody11 = (TextView) findViewById(R.id.tvcardnumbody11);
        cardNumberBody11.setTypeface(Fonts.quicksandFont);
        cardNumberBody12 = (TextView) findViewById(R.id.tvcardnumbody12);
        cardNumberBody12.setTypeface(Fonts.quicksandFont);
        hoursMorningLayout = (LinearLayout) findViewById(R.id.llhoursmorning);
        hoursAfternoonLayout = (LinearLayout) findViewById(R.id.llhoursafternoon);
        hoursLegendLayout = (LinearLayout) findViewById(R.id.llhourslegend);
        circularProgress0 = (CircularProgressBar) findViewById(R.id.cpb0);
        circularProgress1 = (CircularProgressBar) findViewById(R.id.cpb1);
    }

    /**
     * The day/month order follows the same locale rule as the date shown by formatBirthday.
     * Example (English): "3 + 1+2 + 1+9+8+7 = 31".
     */
    private String buildCalculationText() {
        String result = "";
        // The comparison is by reference, so the month-first order is used only when
        // LocaleUtils.getLocale returns the Locale.ENGLISH constant itself.
        if (LocaleUtils.getLocale(prefs) == Locale.ENGLISH) {
            // The month is stored zero-based, so 1 is added: a stored 2 is shown as 3. The
            // defaults 0, 1 and 2000 match those used in startCalculation.
            result += formatDigitSum(prefs.getInt("birthdaymonth", 0) + 1);
            result += " + ";
            result += formatDigitSum(prefs.getInt("birthdayday", 1));
            result += " + ";
        } else {
            result += formatDigitSum(prefs.getInt("birthdayday", 1));
            result += " + ";
            result += formatDigitSum(prefs.getInt("birthdaymonth", 0) + 1);
            result += " + ";
        }
        result += formatDigitSum(prefs.getInt("birthdayyear", 2000));
        // Reads birthdayLifePath, so the text must be built after startCalculation has computed
        // the sums, as it is.
        result += " = " + String.valueOf(birthdayLifePath);
        return result;
    }

    /**
     * Runs the reading for the stored birthday. Example, 12 March 1987 with daily number 3: the
     * total is 3+1+2+1+9+8+7 = 31, then 3+1 = 4, then 4+3 = 7, so the final number is 7. Each
     * intermediate is reduced once only, so a total of 48 gives 12, not 3.
     */
    private void startCalculation() {
        // Stops the date dialog from opening until showProgressCircles sets this back to true.
        canPickDate = false;
        birthdayNumber0.setVisibility(View.VISIBLE);
        birthdayNumber0.setText("");
        birthdayNumber1.setVisibility(View.VISIBLE);
        birthdayNumber1.setText("");
        destinyNumber0.setVisibility(View.VISIBLE);
        destinyNumber0.setText("");
        destinyNumber1.setVisibility(View.VISIBLE);
        destinyNumber1.setText("");
        finalDestNumberText.setVisibility(View.INVISIBLE);

        // Month + 1 because the stored month is zero-based, as the date picker reports it.
        birthdayLifePath = sumDigitGroups(
                toDigits(prefs.getInt("birthdaymonth", 0) + 1),
                toDigits(prefs.getInt("birthdayday", 1)),
                toDigits(prefs.getInt("birthdayyear", 2000)));
        // One reduction of the total: 31 gives 4, and 48 gives 12.
        birthdayDigitSum = sumDigitGroups(toDigits(birthdayLifePath), toDigits(0), toDigits(0));
        // Reduces birthdayDigitSum + dailyNumber once: 4 + 3 = 7 stays 7, and 4 + 8 = 12 gives 3.
        finalDestNumber = sumDigitGroups(toDigits(birthdayDigitSum + dailyNumber), toDigits(0), toDigits(0));

        // The four branches cover every combination of the two tests, so the delays are always
        // set. A line that is not shown gets no time slot, and later steps move earlier. Example:
        // 31 and 7 take the second branch, with the reduction line at 3000 ms, the destiny line at
        // 4700 ms and the final number at 6600 ms. Its destinyDigitsDelay of 0 is never used,
        // because that line is hidden.
        if (birthdayLifePath < 10 && (birthdayDigitSum + dailyNumber) < 10) {
            birthdayDelay = 0;
            destinyDelay = 3000;
            destinyDigitsDelay = 0;
            finalDestinyDelay = 4700;
        } else if (birthdayLifePath >= 10 && (birthdayDigitSum + dailyNumber) < 10) {
            birthdayDelay = 3000;
            destinyDelay = 4700;
            destinyDigitsDelay = 0;
            finalDestinyDelay = 6600;
        } else if (birthdayLifePath < 10 && (birthdayDigitSum + dailyNumber) >= 10) {
            birthdayDelay = 0;
            destinyDelay = 3000;
            destinyDigitsDelay = 4700;
            finalDestinyDelay = 6600;
        } else if (birthdayLifePath >= 10 && (birthdayDigitSum + dailyNumber) >= 10) {
            birthdayDelay = 3000;
            destinyDelay = 4700;
            destinyDigitsDelay = 6600;
            finalDestinyDelay = 8600;
        }

        String birthdaystring0 = buildCalculationText();

        // Typed at once; the later lines start at the delays chosen above.
        birthdayNumber0.animateText(birthdaystring0);
        // The reduction line appears only when the total has two digits, for example "3+1 = 4".
        if (birthdayLifePath >= 10) {
            birthdayNumber1.setVisibility(View.VISIBLE);
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    String result = "";
                    result += formatDigitSum(birthdayLifePath);
                    result += " = " + birthdayDigitSum;
                    birthdayNumber1.animateText(result);
                }
            }, birthdayDelay);
        } else {
            birthdayNumber1.setVisibility(View.GONE);
        }

        // Always posted: it shows today's number and types, for example, "4 + 3 = 7".
        android.os.Handler handler2 = new android.os.Handler();
        handler2.postDelayed(new Runnable() {
            public void run() {
                todaysNumberLayout.setVisibility(View.VISIBLE);
                String result = "";
                result += birthdayDigitSum;
                result += " + " + dailyNumber;
                result += " = " + String.valueOf(birthdayDigitSum + dailyNumber);
                destinyNumber0.animateText(result);
            }
        }, destinyDelay);

        // The second destiny line appears only for a two-digit sum, for example "1+2 = 3" for 12.
        if ((birthdayDigitSum + dailyNumber) >= 10) {
            destinyNumber1.setVisibility(View.VISIBLE);
            android.os.Handler handler4 = new android.os.Handler();
            handler4.postDelayed(new Runnable() {
                public void run() {
                    String result = "";
                    result += formatDigitSum(birthdayDigitSum + dailyNumber);
                    result += " = " + finalDestNumber;
                    destinyNumber1.animateText(result);
                }
            }, destinyDigitsDelay);
        } else {
            destinyNumber1.setVisibility(View.GONE);
        }

        // Shows the final number and hands off to showCardTexts, which times the rest of the chain
        // from this moment. In the longest case that is 8600 ms, plus 3500 ms to showHours, 2800
        // ms to the hour-23 row and 1300 ms to re-enable picking, 16200 ms after startCalculation.
        android.os.Handler handler5 = new android.os.Handler();
        handler5.postDelayed(new Runnable() {
            public void run() {
                finalDestNumberLayout.setVisibility(View.VISIBLE);
                finalDestNumberText.setVisibility(View.VISIBLE);
                finalDestNumberText.setText(String.valueOf(finalDestNumber));
                showCardTexts();
            }
        }, finalDestinyDelay);
    }

    /**
     * Loads three card texts, one for each of the three destiny digits the calculator returns for
     * the final number. They load synchronously on the main thread before any post. The cards are
     * revealed at 1000, 2000 and 3000 ms, and showHours starts at 3500 ms.
     */
    private void showCardTexts() {
        int[] destinyDigits = calculator.getDestinyDigits(finalDestNumber);
        cardText0 = fetchCardText0(destinyDigits[0]);
        cardText1 = fetchCardText1(destinyDigits[1]);
        cardText2 = fetchCardText2(destinyDigits[2]);

        android.os.Handler handler6 = new android.os.Handler();
        handler6.postDelayed(new Runnable() {
            public void run() {
                // The first and third cards stay invisible when their text is null or contains the
                // no-connection string passed to the loader as the fallback.
                if (cardText0 != null && !cardText0.contains(getString(R.string.noconnectiontitle))) {
                    cardNumberBody10.setVisibility(View.VISIBLE);
                    cardNumberBody10.setText("- " + cardText0);
                }
            }
        }, 1000);
        android.os.Handler handler7 = new android.os.Handler();
        handler7.postDelayed(new Runnable() {
            public void run() {
                // The middle card is always shown; a null text is replaced by the no-connection
                // string, so that message appears there.
                if (cardText1 == null) {
                    cardText1 = getString(R.string.noconnectiontitle);
                }
                cardNumberBody11.setVisibility(View.VISIBLE);
                cardNumberBody11.setText("- " + cardText1);
            }
        }, 2000);
        android.os.Handler handler8 = new android.os.Handler();
        handler8.postDelayed(new Runnable() {
            public void run() {
                if (cardText2 != null && !cardText2.contains(getString(R.string.noconnectiontitle))) {
                    cardNumberBody12.setVisibility(View.VISIBLE);
                    cardNumberBody12.setText("- " + cardText2);
                }
            }
        }, 3000);
        android.os.Handler handler9 = new android.os.Handler();
        handler9.postDelayed(new Runnable() {
            public void run() {
                showHours();
            }
        }, 3500);
    }

    /**
     * Called once per calculation, by the hour-23 row in addHourRows. Both circles reset to 0 and
     * take colors from ColorUtils for the calculator's color digits. Each then fills to 100 over
     * 3000 ms, starting 300 ms and 1000 ms after this call.
     */
    private void showProgressCircles() {
        circularProgress0.setVisibility(View.VISIBLE);
        circularProgress1.setVisibility(View.VISIBLE);
        circularProgress0.setProgress(0f);
        circularProgress1.setProgress(0f);

        int[] colorDigits = calculator.getColorDigits(finalDestNumber);
        // Only the first two returned colors are used.
        int[] colors = ColorUtils.getColors(colorDigits);

        int circularProgress0Color;
        int circularProgress1Color;

        // Circular progress 0
        circularProgress0Color = colors[0];

        circularProgress0.setColor(circularProgress0Color);
        // Both circles share the mediumgray track, a _13sdp progress width and an _8sdp track
        // width.
        circularProgress0.setBackgroundColor(ContextCompat.getColor(this, R.color.mediumgray));
        circularProgress0.setProgressBarWidth(getResources().getDimension(R.dimen._13sdp));
        circularProgress0.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen._8sdp));
        android.os.Handler handlerCircularProgress = new android.os.Handler();
        handlerCircularProgress.postDelayed(new Runnable() {
            public void run() {
                circularProgress0.setProgressWithAnimation(100f, 3000);
            }
        }, 300);

        // Circular progress 1
        circularProgress1Color = colors[1];

        circularProgress1.setColor(circularProgress1Color);
        circularProgress1.setBackgroundColor(ContextCompat.getColor(this, R.color.mediumgray));
        circularProgress1.setProgressBarWidth(getResources().getDimension(R.dimen._13sdp));
        circularProgress1.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen._8sdp));
        android.os.Handler handlerCircularProgress1 = new android.os.Handler();
        handlerCircularProgress1.postDelayed(new Runnable() {
            public void run() {
                circularProgress1.setProgressWithAnimation(100f, 3000);
            }
        }, 1000);

        // Allow birthday to be changed at the end
        android.os.Handler handlerCanPickDate = new android.os.Handler();
        // At 1300 ms the date becomes pickable again. The date view turns dark grey and shimmers
        // with a 2000 ms start delay and 5 repeats of 1700 ms.
        handlerCanPickDate.postDelayed(new Runnable() {
            public void run() {
                canPickDate = true;
                birthdayDateView.setTextColor(getResources().getColor(R.color.darkdarkgrey));
                shimmerAnimator.setStartDelay(2000L);
                shimmerAnimator.setRepeatCount(5);
                shimmerAnimator.setDuration(1700L);
                shimmerAnimator.start(birthdayDateView);
            }
        }, 1300);
    }

    /**
     * Shows the stored birthday in light grey; when none is stored it shows the prompt text in
     * dark grey with a shimmer. The click listener opens the picker only while canPickDate is
     * true.
     */
    private void setupBirthdayDate() {
        birthdayDateView = (ShimmerTextView) findViewById(R.id.sbirthdaydate);
        shimmerAnimator = new Shimmer();
        if (prefs.getInt("birthdayyear", -1) != -1) {
            birthdayDateView.setText(formatBirthday());
            birthdayDateView.setTextColor(getResources().getColor(R.color.lightgrey));
        } else {
            birthdayDateView.setText(getString(R.string.sbirthdaydate));
            birthdayDateView.setTextColor(getResources().getColor(R.color.darkdarkgrey));
            shimmerAnimator.setStartDelay(1000L);
            shimmerAnimator.setRepeatCount(5);
            shimmerAnimator.setDuration(1700L);
            shimmerAnimator.start(birthdayDateView);
        }
        birthdayDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canPickDate) {
                    // The text turns light grey when the dialog opens; showProgressCircles sets it
                    // back to dark grey after the next reading.
                    birthdayDateView.setTextColor(getResources().getColor(R.color.lightgrey));
                    // Sets the JVM default locale to the resource configuration's locale before
                    // the dialog is built, since date picker widgets format with the default
                    // locale.
                    Locale.setDefault(getResources().getConfiguration().locale);
                    // Opens at the stored date, or at 1 January 2000 when none is stored; the
                    // month is zero-based, like the stored value.
                    BirthdayPickerDialog dialog = new BirthdayPickerDialog(Numerology.this, Numerology.this,
                            prefs.getInt("birthdayyear", 2000), prefs.getInt("birthdaymonth", 0), prefs.getInt("birthdayday", 1)
                    );
                    // Shows the spinner fields only, without a calendar view.
                    dialog.getDatePicker().setCalendarViewShown(false);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setHeaderText(getString(R.string.whatsyourbirthday));
                    dialog.show();
                }
            }
        });
    }

    /**
     * Reveals the hours area and builds 24 rows, hours 0 to 11 now and 12 to 23 after 200 ms. The
     * legend bars are tinted with the three colors the rows use: color_set_2_primary for ordinary
     * hours, color_set_3_primary for the first three hour digits and black for the last two.
     */
    private void showHours() {
        hoursMorningLayout.setVisibility(View.VISIBLE);
        hoursAfternoonLayout.setVisibility(View.VISIBLE);
        hoursLegendLayout.setVisibility(View.VISIBLE);

        // addHourRows reads five entries from this array, indices 0 to 4.
        int[] hourDigits = calculator.getHourDigits(finalDestNumber);

        addHourRows(hoursMorningLayout, 0, hourDigits);

        android.os.Handler handlerHours = new android.os.Handler();
        handlerHours.postDelayed(new Runnable() {
            public void run() {
                addHourRows(hoursAfternoonLayout, 12, hourDigits);
            }
        }, 200);

        ProgressBar legend0 = (ProgressBar) findViewById(R.id.pblegend0);
        ProgressBar legend1 = (ProgressBar) findViewById(R.id.pblegend1);
        ProgressBar legend2 = (ProgressBar) findViewById(R.id.pblegend2);
        Drawable progress0 = ((LayerDrawable) legend0.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        progress0.setColorFilter(getResources().getColor(R.color.color_set_2_primary), PorterDuff.Mode.SRC_IN);
        Drawable progress1 = ((LayerDrawable) legend1.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        progress1.setColorFilter(getResources().getColor(R.color.color_set_3_primary), PorterDuff.Mode.SRC_IN);
        Drawable progress2 = ((LayerDrawable) legend2.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        progress2.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Adds 12 rows, for hours from to from + 11. Each bar is tinted by hourDigits and animates
     * after 300 + hour * 100 ms: hour 0 at 300 ms and hour 11 at 1400 ms. The afternoon call runs
     * 200 ms later, so hour 23 fires 2600 ms after that call, which is 2800 ms after showHours
     * began.
     */
    private void addHourRows(LinearLayout layout, int from, int[] hourDigits) {
        LayoutInflater inf = LayoutInflater.from(this);
        for (int hour = from; hour < from + 12; hour++) {
            View row = inf.inflate(R.layout.inc_numerology_pb, null);
            layout.addView(row);
            TextView pbHour = (TextView) row.findViewById(R.id.pbhour);
            String hourText = String.valueOf(hour);
            // Zero-pads single-digit hours: 5 becomes "05".
            if (hourText.length() < 2) {
                hourText = "0" + hourText;
            }
            pbHour.setText(hourText);
            final ProgressBar progress = (ProgressBar) row.findViewById(R.id.pb);
            Drawable progressDrawable = ((LayerDrawable) progress.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
            int color = getResources().getColor(R.color.color_set_2_primary);
            // The first three digits take precedence: an hour listed both there and at index 3 or
            // 4 gets color_set_3_primary. Hours in neither list keep color_set_2_primary.
            if (hour == hourDigits[0] || hour == hourDigits[1] || hour == hourDigits[2]) {
                color = getResources().getColor(R.color.color_set_3_primary);
            } else if (hour == hourDigits[3] || hour == hourDigits[4]) {
                // black
                color = Color.BLACK;
            }
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Copied into a final local for the runnable, because the changing loop variable
            // cannot be captured.
            final int finalHour = hour;
            android.os.Handler handlerAppear = new android.os.Handler();
            handlerAppear.postDelayed(new Runnable() {
                public void run() {
                    // Animates the bar from 10 to 100 over 200 ms.
                    Animation animation = new ProgressAnimation(progress, 10, 100);
                    animation.setDuration(200);
                    progress.startAnimation(animation);
                    // the last hour row starts the progress circles
                    if (finalHour == 23) {
                        showProgressCircles();
                    }
                }
            }, 300 + hour * 100);
        }
    }

    @Override
    public void onBackPressed() {

        // When the rate prompt is due, this press only shows it and does not update
        // lastBackPressTime.
        if(AdUtil.shouldShowPrompt(prefs)) {

            // Show the rate prompt when it is due
            AdUtil.setPromptShown(true, prefsEditor);
            AdUtil.showPrompt(this, prefsEditor);

        } else {

            // Exits only when the previous counted press was less than 2000 ms ago: presses at
            // 10000 and 11500 ms exit, while presses at 10000 and 12500 ms show the toast again.
            // The new-task and clear-task flags make Exit start in a fresh task with the old one
            // cleared, and finish closes this activity.
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                Intent i = new Intent(Numerology.this, Exit.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(Numerology.this, getResources().getString(R.string.doublebackpressmssg), Toast.LENGTH_SHORT).show();
            }
            // Updated after every counted press, so each press restarts the 2000 ms window.
            lastBackPressTime = System.currentTimeMillis();
        }

    }

    /**
     * The three fetch methods differ only in the first argument passed to
     * CardTextLoader.getCardText: 8, 9 or 10. The no-connection string is passed as the fallback.
     * Any exception is rethrown unchecked, so it leaves showCardTexts uncaught.
     */
    String fetchCardText0(int number) {
        try {
            return CardTextLoader.getCardText(8, number, getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String fetchCardText1(int number) {
        try {
            return CardTextLoader.getCardText(9, number, getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String fetchCardText2(int number) {
        try {
            return CardTextLoader.getCardText(10, number, getString(R.string.noconnectiontitle));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The views are reset before the new date is committed. The prefs must be committed before
        // formatBirthday and startCalculation, since both read the birthday back from
        // prefs.
        hideResults();
        prefsEditor.putInt("birthdayyear", year);
        // The month is stored zero-based, as the picker gives it; buildCalculationText and
        // startCalculation add 1 when they read it.
        prefsEditor.putInt("birthdaymonth", month);
        prefsEditor.putInt("birthdayday", dayOfMonth);
        prefsEditor.commit();
        birthdayDateView.setText(formatBirthday());
        startCalculation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats setCardTextLanguage on every resume and checks this screen's item in the
        // navigation menu.
        CardTextLoader.setLanguage(prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
        navigationView.getMenu().findItem(R.id.itemnumerology).setChecked(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the activity start to Google Analytics; onStop reports the matching stop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Returns the stored birthday with the same month/day order rule as buildCalculationText, or
     * "?" when no year is stored. Example: year 1987, month 2 and day 12 give "3 / 12 / 1987" in
     * English and "12 / 3 / 1987" otherwise.
     */
    public String formatBirthday() {
        if (prefs.getInt("birthdayyear", -1) != -1) {
            // The Date constructor takes years since 1900 and a zero-based month, which matches
            // the stored month without adjustment.
            final Date date = new Date(
                    prefs.getInt("birthdayyear", -1) - 1900,
                    prefs.getInt("birthdaymonth", -1),
                    prefs.getInt("birthdayday", -1)
            );
            final String format = (LocaleUtils.getLocale(prefs) == Locale.ENGLISH) ? "M / d / yyyy" : "d / M / yyyy";
            return new SimpleDateFormat(format, LocaleUtils.getLocale(prefs)).format(date);
        } else {
            return "?";
        }
    }

    /**
     * Builds the text placed before the second link in the share messages. It has three symbols
     * from ColorUtils, hashtags of two menu titles and the destiny text, separated by single
     * spaces. The trailing space keeps the link apart from the text when nothing else is added
     * between them.
     */
    String buildSharePrefix() {
        String result = "";
        // Character.toChars gives one char, or two for a code point above the Basic Multilingual
        // Plane, so such symbols stay whole in the string.
        result += new String(Character.toChars(ColorUtils.getNumbersSymbol()));
        result += " ";
        result += new String(Character.toChars(ColorUtils.getSparklesSymbol()));
        result += " ";
        result += new String(Character.toChars(ColorUtils.getGlowingStarSymbol()));
        result += " ";
        result += "#" + getString(R.string.menutitlenumerology);
        result += " ";
        result += "#" + getString(R.string.menutitlehoroscope);
        result += " ";
        result += getString(R.string.numyourdestnum);
        result += " ";
        return result;
    }

    /**
     * Moves a ProgressBar's progress linearly from startValue to endValue over the duration set on
     * the animation.
     */
    public class ProgressAnimation extends Animation {

        private float startValue;
        private float endValue;
        private ProgressBar progressBar;

        public ProgressAnimation(ProgressBar progressBar, float startValue, float endValue) {
            this.progressBar = progressBar;
            this.startValue = startValue;
            this.endValue = endValue;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // With start 10 and end 100, an interpolated time of 0.5 gives 55. The cast truncates,
            // so 0.25 gives 32.5, which becomes 32.
            float value = startValue + (endValue - startValue) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }

}
