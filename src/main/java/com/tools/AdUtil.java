/*
 * Keeps two flags in SharedPreferences: promptshown for the session and apprated for good. Callers
 * check shouldShowPrompt, show the dialog and mark it shown with setPromptShown. rateApp sets
 * apprated, which stops the prompt in every later session.
 */
package com.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.astroguide.horoscope.tarot.R;

/**
 * The rate prompt: offered on the first back press of a session (Splash resets "promptshown")
 * until the app is rated.
 */
public class AdUtil {

    public static boolean shouldShowPrompt(SharedPreferences prefs) {
        return !prefs.getBoolean("promptshown", false) && !prefs.getBoolean("apprated", false);
    }

    public static void setPromptShown(boolean shown, SharedPreferences.Editor editor) {
        editor.putBoolean("promptshown", shown);
        // commit writes synchronously, so the flag is stored before the caller goes on.
        editor.commit();
    }

    public static void showPrompt(final Activity activity, final SharedPreferences.Editor editor) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.ratetitle)
                .setMessage(R.string.ratemessage)
                .setPositiveButton(R.string.menutitlerate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp(activity, editor);
                    }
                })
                .setNegativeButton(R.string.ratelater, null)
                .show();
    }

    /**
     * Opens the app's store page and records that the app is rated.
     */
    public static void rateApp(Activity activity, SharedPreferences.Editor editor) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        // Saved once the store page is opened, whether or not the user rates the app there.
        editor.putBoolean("apprated", true);
        editor.commit();
    }
}
