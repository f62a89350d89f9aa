/*
 * Sends a session_start analytics event that carries the saved session count.
 */
package com.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SessionTracker {

    /**
     * Logs the number of the session that starts.
     */
    public static void track(Activity activity, SharedPreferences prefs) {
        Bundle bundle = new Bundle();
        // Read as stored, 0 when absent; nothing here changes it.
        bundle.putInt("numsessions", prefs.getInt("numsessions", 0));
        FirebaseAnalytics.getInstance(activity).logEvent("session_start", bundle);
    }
}
