/*
 * On any broadcast, sets the launcher icon badge to 1 if the launcher supports badge counts. A
 * failure is logged and not rethrown, so onReceive returns normally either way.
 */
package com.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welnonex.AppState;
import me.leolin.shortcutbadger.ShortcutBadgeException;

public class BadgeIconReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (me.leolin.shortcutbadger.ShortcutBadger.isBadgeCounterSupported(context)) {
            try {
                // The count is fixed at 1, so repeated broadcasts do not add up.
                me.leolin.shortcutbadger.ShortcutBadger.applyCountOrThrow(context, 1);
            } catch (ShortcutBadgeException e) {
                Log.i(AppState.TAG, "ShortcutBadger.applyCountOrThrow error: " + e);
            }
        }
    }
}
