/*
 * Each broadcast posts one notification with a custom layout under the fixed id 234567, so a new
 * post replaces any earlier one still showing. Tapping the notification opens Splash and clears
 * it. The icon comes from the last sign saved in preferences, and the title from a saved string
 * with a default.
 */
package com.tools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.data.ZodiacData;
import com.welnonex.Splash;
import com.astroguide.horoscope.tarot.R;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

        // 888 is the "no sign saved" marker and selects the generic large icon.
        int lastsignchosen;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
		// FLAG_IMMUTABLE is required from Android 12 onward.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 234567, new Intent(context,
                Splash.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
	    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


		// load notif layout
	    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notif_background);

		// From Android 8 onward the notification only appears if a channel with this id exists.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "234567");

        // put icon and chosen sign depending on settings
            lastsignchosen = sharedPref.getInt("lastsignchosen", 888);

            // For example, a saved value of 3 uses getSignIcons().get(3), while the default 888
            // falls back to the generic icon.
            contentView.setImageViewResource(R.id.ivicon, lastsignchosen != 888 ? ZodiacData.getSignIcons().get(lastsignchosen) :
                    R.mipmap.icon_notif_large);
            contentView.setCharSequence(R.id.tvtitle, "setText", context.getString(R.string.NotificationDefaultTitle));
            contentView.setCharSequence(R.id.tvbody, "setText", context.getString(R.string.NotificationBody));

		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.mipmap.icon_notif);
		// The title and ticker use the "horosnotif" preference, whereas the custom layout's title
		// always shows the default string.
		builder.setContentTitle(sharedPref.getString("horosnotif",context.getString(R.string.NotificationDefaultTitle)));
		builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		builder.setCustomContentView(contentView);
		builder.setTicker(sharedPref.getString("horosnotif",context.getString(R.string.NotificationDefaultTitle)));
		builder.setWhen(System.currentTimeMillis());
		// With auto-cancel, a tap both opens Splash and removes the notification.
		builder.setAutoCancel(true);

		nm.notify(234567, builder.build());
	}

}
