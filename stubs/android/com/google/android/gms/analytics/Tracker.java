/*
 * Stand-in for Tracker of Google Analytics v4 (com.google.android.gms.analytics); see
 * GoogleAnalytics. A hit is written to the log with the screen it was sent from.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String screenName, title;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.d(GoogleAnalytics.TAG, (analytics.dryRun ? "dry run " : "") + trackingId + " " + screenName + " (" + title + "): " + hit);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Does nothing, while the library installs a handler that reports uncaught exceptions.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }
}
