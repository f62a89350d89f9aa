/*
 * Start-up setup run with an activity: it creates the notification channel, asks for the
 * notification permission where the platform requires it, then schedules two daily broadcasts.
 * NotificationSettings calls schedule again after the setting changes, so schedule reads the
 * preference each time and either sets or cancels the notification alarm.
 */
package com.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.astroguide.horoscope.tarot.R;

/**
 * Start-up work: the notification channel AlarmReceiver posts to, the permission to post there,
 * and the daily alarms.
 */
public class AppSetup {

    public static void init(Activity activity) {
        // Notification channels exist from Android 8.0; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("234567", activity.getString(R.string.menutitlenotification), NotificationManager.IMPORTANCE_DEFAULT);
            activity.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        schedule(activity, PreferenceManager.getDefaultSharedPreferences(activity));
    }

    /**
     * AlarmReceiver runs daily while "dailynotification" is on; BadgeIconReceiver runs daily
     * either way.
     */
    static void schedule(Context context, SharedPreferences prefs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is a day after this call, so each call moves the next alarm a full day
        // ahead.
        long firstTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
        // Scheduling with an equal PendingIntent replaces the earlier alarm, and cancel matches
        // that same one, so repeated calls never stack alarms.
        PendingIntent notification = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC alarms don't wake the device; one that falls due while it sleeps is delivered at the
        // next wake.
        if (prefs.getBoolean("dailynotification", true))
            alarmManager.setRepeating(AlarmManager.RTC, firstTime, AlarmManager.INTERVAL_DAY, notification);
        else
            alarmManager.cancel(notification);
        PendingIntent badge = PendingIntent.getBroadcast(context, 1, new Intent(context, BadgeIconReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setRepeating(AlarmManager.RTC, firstTime, AlarmManager.INTERVAL_DAY, badge);
    }
}
