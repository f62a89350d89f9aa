/*
 * Sells the "isp3months" subscription and records it as the "isp" preference that Splash checks
 * before loading ads. onCreate binds the views, then setupNavigationDrawer opens a Play Billing
 * connection. Once that connection reports response 0, updateBadges fetches the subscription's
 * details and appends its price to the body text. The button calls setupToolbar, which launches
 * the purchase flow and logs begin_checkout. The outcome arrives in onPurchasesUpdated, which sets
 * "isp" and relaunches Splash.
 */
package com.welnonex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.astroguide.horoscope.tarot.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tools.Analytics;
import com.tools.Fonts;

import java.util.ArrayList;
import java.util.List;

public class RemoveAds extends BaseLayout implements PurchasesUpdatedListener {

    /**
     * Body text that receives the price once the asynchronous details query answers.
     */
    TextView skuDetailsText;
    /**
     * Created in setupNavigationDrawer and used later by updateBadges and setupToolbar.
     */
    private BillingClient billingClient;
    Analytics analyticsHelper;

    private void updateBadges() {
        List<String> skuList = new ArrayList<> ();
        // The same SKU is used in setupToolbar, onPurchasesUpdated and Splash's checkSubscription;
        // type "subs" asks for subscriptions rather than one-time products.
        skuList.add("isp3months");
        SkuDetailsParams.Builder params = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType("subs");

        billingClient.querySkuDetailsAsync(params.build(),  new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(
                    int responseCode, List<SkuDetails> skuDetailsList) {
                // A null or empty result leaves the text unchanged; each returned detail appends
                // ": " and its formatted price, so "Remove ads" becomes "Remove ads: 1.99".
                if (skuDetailsList != null && skuDetailsList.size() != 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getPrice();
                        skuDetailsText.append(": " + sku);
                    }
                }
            }
        });

    }

    private void findBadgeViews() {

        ((TextView) findViewById(R.id.tvremoveadstitle)).setTypeface(Fonts.quicksandFont);
        skuDetailsText = (TextView) findViewById(R.id.tvremoveadsbody);

        TextView btremove = (TextView) findViewById(R.id.tvremoveadsbutton);
        // Starts the purchase through setupToolbar, which relies on billingClient already having
        // been built in onCreate.
        btremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupToolbar();
            }
        });

    }

    /******************************************************************************************************
     * LIFECYCLE
     ******************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.act_removeads, container);

        // Fonts is created only while its static font is still null, because findBadgeViews reads
        // Fonts.quicksandFont right after.
        if (Fonts.quicksandFont == null) new Fonts(this);

        findBadgeViews();
        // Opens the billing connection; the price is filled in asynchronously once setup finishes.
        setupNavigationDrawer();

        if (analyticsHelper == null) {
            analyticsHelper = new Analytics(this);
        }
        analyticsHelper.init();
        Analytics.tracker.setScreenName("RemoveAds");
        Analytics.tracker.setTitle("RemoveAds");

        getSupportActionBar().setTitle(R.string.menutitleremoveads);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    public void setupNavigationDrawer() {

        BillingClient.Builder billingBuilder = BillingClient.newBuilder(this);
        billingBuilder.setListener(this);

        billingClient = billingBuilder.build();
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // 0 is the billing library's OK code; any other code leaves the price text
                // unfilled.
                if (billingResponseCode == 0) {
                    updateBadges();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    public void setupToolbar() {
        BillingFlowParams purchaseFlow;
        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder();
        billingFlowParams.setSku("isp3months");
        billingFlowParams.setType("subs");
        purchaseFlow =  billingFlowParams.build();
        // Play shows its purchase screen, and the result comes back to onPurchasesUpdated because
        // this activity was registered as the builder's listener.
        billingClient.launchBillingFlow(this, purchaseFlow);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putString("content_type", "removeAds starting checkout");
        params.putString("item_id", "isp3months");
        // The "level" parameter carries the session count that Splash increments on every launch,
        // and it is left out if prefs is null.
        if (prefs != null){
            params.putString("level", String.valueOf(prefs.getInt("numsessions", 0)));
        }
        mFirebaseAnalytics.logEvent("begin_checkout", params);
    }

    @Override
    public void onPurchasesUpdated(
            int responseCode, List<Purchase> purchases) {
        // Only response 0 with a non-null list counts, so cancelled or failed purchases leave
        // "isp" untouched.
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Runs once per returned purchase, each time setting "isp", logging
                // ecommerce_purchase and starting Splash.
                prefsEditor.putBoolean("isp", true);
                prefsEditor.commit();
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                Bundle params = new Bundle();
                params.putString("content_type", "removeAds successful purchase");
                params.putString("item_id", "isp3months");
                if (prefs != null){
                    params.putString("level", String.valueOf(prefs.getInt("numsessions", 0)));
                }
                mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
                Intent intent = new Intent(this, Splash.class);
                // Splash reruns its startup, where isAdEligible and shouldShowSecondInterstitial
                // now see "isp" true and skip the interstitials.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

}
