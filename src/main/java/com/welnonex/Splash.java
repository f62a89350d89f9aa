/*
 * Startup screen that counts the session, prepares ads, billing, analytics and menu badges, and
 * after a delay moves on to the sign picker or the horoscope. onCreate increments "numsessions",
 * then creates the first interstitial only for an eligible session, while connectBilling
 * asynchronously checks for the "isp3months" subscription and rewrites "isp". scheduleNextScreen
 * posts a runnable after AppState.splashDelay that either shows a loaded interstitial or waits a
 * few more delays for one still loading. Either the ad's close callback or that runnable then
 * calls startNextScreen. Because the runnable re-evaluates isAdEligible when it fires, an "isp"
 * value written by the billing check in the meantime is honoured.
 */
package com.welnonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.CardTextLoader;
import util.screen.ScreenMetrics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.Analytics;
import com.tools.AdUtil;
import com.tools.AppSetup;
import com.tools.Fonts;
import com.tools.InterstitialLoader;
import com.tools.LocaleUtils;
import com.tools.SessionTracker;

import java.util.Calendar;
import java.util.List;

public class Splash extends AppCompatActivity {

    com.tools.Analytics analyticsHelper;
    InterstitialAd interstitialAd;
    private BillingClient billingClient;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private FirebaseAnalytics firebaseAnalytics;
    GoogleApiClient appInviteClient;
    /**
     * Counts the extra delays spent waiting for a loading ad; scheduleNextScreen caps it at 3.
     */
    int adLoadAttempts = 0;
    /**
     * Kept so onDestroy can cancel the pending runnable.
     */
    Handler splashLoadTime;

    /******************************************************************************************************
     * HELPERS
     ******************************************************************************************************/

    private Boolean isAdEligible() {
        // The first launch is never eligible; on the second launch numsessions is 2, so a user
        // without "isp" passes as long as the AppState flag is off.
        return (!AppState.firstInterstitialDisabled && prefs.getInt("numsessions",0)>1 && !prefs.getBoolean("isp",false));
    }

    private Boolean shouldShowSecondInterstitial() {
        // Has no session condition, so the second interstitial's loader is created even on the
        // first launch unless the user is subscribed.
        return (!AppState.secondInterstitialDisabled && !prefs.getBoolean("isp",false));
    }

    private void initBilling() {
        connectBilling();
    }
    private void initAppInvite() {

        GoogleApiClient.Builder inviteBuilder = new GoogleApiClient.Builder(this);
        inviteBuilder.addApi(AppInvite.API);
        appInviteClient = inviteBuilder.build();
        boolean autolaunchDeepLink = false;
        AppInvite.AppInviteApi.getInvitation(appInviteClient, this, autolaunchDeepLink)
                .setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
                    @Override
                    public void onResult(AppInviteInvitationResult result) {
                        if (result.getStatus().isSuccess()) {
                            Intent intent = result.getInvitationIntent();
                            AppInviteReferral.getDeepLink(intent);
                        }
                    }
                });

    }

    private void startNextScreen() {
        Intent intent;

        // 888 is the default meaning no sign stored, which routes to the picker; any stored index
        // goes straight to HorosContent.
        if (prefs.getInt("lastsignchosen", 888) == 888) {
            intent = new Intent(this, HorosSelectSign.class);
        }
        else {
            intent = new Intent(this, HorosContent.class);

        }
        // CLEAR_TOP together with finish keeps the splash out of the back stack, so pressing back
        // on the next screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void updateSessionBadges(){

        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        // The first session raises all five badges, compatibility included. Later sessions raise
        // the other four only when the stored day of last consulting is earlier than today's day
        // of year, for example stored 40 and today 41. A missing value defaults to today, so then
        // nothing is raised.
        if (prefs.getInt("numsessions", 0) == 1){
            prefsEditor.putBoolean("showbadgehoros", true);
            prefsEditor.putBoolean("showbadgezodiacfacts", true);
            prefsEditor.putBoolean("showbadgetarot", true);
            prefsEditor.putBoolean("showbadgenumerology", true);
            prefsEditor.putBoolean("showbadgecompatibility", true);
            prefsEditor.commit();
        }else if (prefs.getInt("dayofyearoflastconsulting", dayOfYear) < dayOfYear){
            prefsEditor.putBoolean("showbadgehoros", true);
            prefsEditor.putBoolean("showbadgezodiacfacts", true);
            prefsEditor.putBoolean("showbadgetarot", true);
            prefsEditor.putBoolean("showbadgenumerology", true);
            prefsEditor.commit();
        }
    }

    private void loadAdRequest() {

        AdRequest.Builder builder = new AdRequest.Builder();

        // Devices registered with these IDs receive test ads instead of live ones.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        builder.addTestDevice("734A0FED4A063A15A72EE040B781E42F");
        builder.addTestDevice("AF49CE31B648AD061FF68B474A435A57");

        AdRequest adRequest = builder.build();

        interstitialAd.loadAd(adRequest);
    }

    private void initInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial1id));
        // A shown interstitial is used up, so onAdClosed requests a fresh one and only then leaves
        // the splash; without this callback the ad path would never reach the next screen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Do nothing
            }
            @Override
            public void onAdClosed() {
                Splash.this.loadAdRequest();
                Splash.this.startNextScreen();
            }
        });
        // Requests the first ad immediately, so it has the whole splash delay to load.
        if(!interstitialAd.isLoaded()) {
            loadAdRequest();
        }

    }

    private void startIconAnimations() {

        ImageView img2 = (ImageView) findViewById(R.id.iviconaa);
        ImageView img3 = (ImageView) findViewById(R.id.iviconsigns);
        ImageView img4 = (ImageView) findViewById(R.id.iviconbg);

        // Pivots at 0.5 of the view's own size so each image spins about its center. Linear
        // interpolation with infinite repeat keeps the speed constant: one turn per 5 minutes
        // here, 4 minutes and 30 seconds below, with the negative angles turning the other two the
        // opposite way.
        RotateAnimation rotate2 = new RotateAnimation(0, 361, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate2.setDuration(5 * 60 * 1000);
        rotate2.setInterpolator(new LinearInterpolator());
        rotate2.setRepeatCount(Animation.INFINITE);
        img2.startAnimation(rotate2);

        RotateAnimation rotate3 = new RotateAnimation(0, -361, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate3.setDuration(4 * 60 * 1000);
        rotate3.setInterpolator(new LinearInterpolator());
        rotate3.setRepeatCount(Animation.INFINITE);
        img3.startAnimation(rotate3);

        RotateAnimation rotate4 = new RotateAnimation(0, -361, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate4.setDuration(30 * 1000);
        rotate4.setInterpolator(new LinearInterpolator());
        rotate4.setRepeatCount(Animation.INFINITE);
        img4.startAnimation(rotate4);
    }

    private void scheduleNextScreen() {

        splashLoadTime = new Handler();
        splashLoadTime.postDelayed(new Runnable() {

            // If an ad is already cached then show it, otherwise skip to next screen
            @Override
            public void run() {
                // When the timer fires, a loaded ad is shown and onAdClosed continues from there.
                // An ad still loading with fewer than 3 attempts re-posts this check, and every
                // other case goes on at once. With attempts 0, 1 and 2 it waits up to three more
                // delays, and the fourth check proceeds even if the ad is still loading.
                if (isAdEligible()) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                        else if  (interstitialAd.isLoading() && adLoadAttempts < 3) {
                            // Each retry creates a new Handler and overwrites splashLoadTime, so
                            // onDestroy cancels the most recent pending check.
                            scheduleNextScreen();
                            adLoadAttempts++;
                        }
                        else {
                            startNextScreen();
                        }
                    }
                    else startNextScreen();
                }
                else startNextScreen();
            }
        }, AppState.splashDelay);
    }
    public void connectBilling() {
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                for (Purchase item : purchases) {
                }
            }
        });
        billingClient = billingBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // checkSubscription runs only after setup reports 0, because queryPurchases needs
                // a ready client.
                if (billingResponseCode == 0) {
                    checkSubscription();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /******************************************************************************************************
     * LIFECYCLE
     ******************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // The counter is committed before isAdEligible and shouldShowSecondInterstitial are read
        // below, so the first launch sees 1.
        prefsEditor.putInt("numsessions",prefs.getInt("numsessions",0)+1);
        prefsEditor.commit();

        startIconAnimations();
        // Loads the shared static fonts before Fonts.quicksandFont is read below; RemoveAds reuses
        // them.
        new Fonts(this);
        TextView loadingText = (TextView) findViewById(R.id.tvsplashloading);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTypeface(Fonts.quicksandFont);

        if (isAdEligible()) {
            initInterstitialAd();
        }
        if (shouldShowSecondInterstitial()) {
            new InterstitialLoader(this, getString(R.string.interstitial2id));
        }

        AppSetup.init(this);
        updateSessionBadges();
        // Clears the prompt-shown flag on each launch, so the back-press prompt in HorosContent
        // and HorosSelectSign can appear again in this session.
        AdUtil.setPromptShown(false, prefsEditor);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Firebase collection is switched on or off from the AppState.analyticsDisabled flag.
        firebaseAnalytics.setAnalyticsCollectionEnabled(!(AppState.analyticsDisabled));
        SessionTracker.track(this, prefs);
        analyticsHelper = new Analytics(this);

        analyticsHelper.init();
        if(Analytics.getTracker() != null) {
            Analytics.getTracker().send(new com.google.android.gms.analytics.HitBuilders.EventBuilder("Splash-DeviceDisplay",
                            ScreenMetrics.getAppInfo(getBaseContext()) +
                                    ", res==" + ScreenMetrics.getScreenWidth() + "x" + ScreenMetrics.getScreenHeight())
                            .build());

        }
        // The app invite lookup and billing connection start before the timer, and the billing
        // result may arrive before or after the timer fires.
        initAppInvite();
        initBilling();
        scheduleNextScreen();
    }

    @Override
    protected void onDestroy() {
        // A screen built anew schedules its own next screen
        splashLoadTime.removeCallbacksAndMessages(null);

        // Ends the connection that connectBilling opened.
        if (billingClient!=null)
        billingClient.endConnection();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CardTextLoader.setLanguage(prefs.getString("languagelocale", LocaleUtils.getDefaultLocale()));
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        // The invite client connects while the screen is visible and is disconnected in onStop
        // only if it actually connected.
        if(appInviteClient != null) {
            appInviteClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        if(appInviteClient != null && appInviteClient.isConnected()) {
            appInviteClient.disconnect();
        }
    }

    /**
     * Back is ignored, so the splash is left only through the scheduled check or the ad close
     * callback.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    public void checkSubscription() {
        // queryPurchases returns the subscription purchases that Play holds for this user.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
        // A null result or list leaves "isp" unchanged and an empty list sets it false. A
        // non-empty list sets it true only when the first purchase's string contains the
        // isp3months product ID, and leaves it unchanged otherwise.
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null) {
            if (purchasesResult.getPurchasesList().size() > 0) {
                purchasesResult.getPurchasesList().get(0).getOriginalJson();
                if (purchasesResult.getPurchasesList().get(0).toString().contains("productId\":\"isp3months")) {
                    prefsEditor.putBoolean("isp", true);
                    prefsEditor.commit();
                }

            } else {
                prefsEditor.putBoolean("isp", false);
                prefsEditor.commit();
            }
        }
    }
}
