/*
 * Shows a two-choice dialog preselected from dailynotification, which counts as on unless saved as
 * off. A choice is saved and the alarms are rescheduled at once.
 */
package com.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.astroguide.horoscope.tarot.R;

/**
 * Turns the daily notification on or off.
 */
public class NotificationSettings {

    private final Activity activity;
    private final SharedPreferences prefs;

    public NotificationSettings(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    public void show() {
        String[] choices = {activity.getString(R.string.notificationon), activity.getString(R.string.notificationoff)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menutitlenotification)
                .setSingleChoiceItems(choices, prefs.getBoolean("dailynotification", true) ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choice 0 means on. The save comes first because schedule reads the
                        // setting back from prefs.
                        prefs.edit().putBoolean("dailynotification", which == 0).commit();
                        AppSetup.schedule(activity, prefs);
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
