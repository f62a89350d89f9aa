/*
 * Sets up a process-wide analytics tracker held in static fields. getTracker returns null until
 * some instance has run init, and each later init replaces the tracker.
 */
package com.tools;

import android.content.Context;

import com.welnonex.AppState;
import com.astroguide.horoscope.tarot.R;

public class Analytics {

    private static com.google.android.gms.analytics.GoogleAnalytics googleAnalytics;
    public static com.google.android.gms.analytics.Tracker tracker;

    public Context context;

    public Analytics(Context c) {
        context = c;
    }

    public void init()
    {
        googleAnalytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        // The tracker id comes from a string resource.
        tracker = googleAnalytics.newTracker(context.getString(R.string.ga_api_key));
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        // With true, the library builds hits but does not send them. The flag is copied at init
        // time only.
        googleAnalytics.setDryRun(AppState.analyticsEnabled);
    }

    public static com.google.android.gms.analytics.Tracker getTracker() {
        return tracker;
    }
}
