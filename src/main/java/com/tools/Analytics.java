package com.tools;

import android.content.Context;

import com.welnonex.AppState;
import com.astroguide.horoscope.tarot.R;

public class Analytics {

    private static com.google.android.gms.analytics.d googleAnalytics;
    /**
     * Static and null until init runs, so getTracker returns null before then.
     */
    public static com.google.android.gms.analytics.j tracker;

    public Context context;

    public Analytics(Context c) {
        context = c;
    }

    public void init()
    {
        googleAnalytics = com.google.android.gms.analytics.d.a(context);
        tracker = googleAnalytics.b(context.getString(R.string.ga_api_key));
        tracker.b(true);
        tracker.a(true);
        // analyticsEnabled is unboxed here, so a null value throws.
        googleAnalytics.b(AppState.analyticsEnabled.booleanValue());
    }

    public static com.google.android.gms.analytics.j getTracker() {
        return tracker;
    }
}
