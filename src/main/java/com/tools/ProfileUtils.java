/*
 * Opens a date picker on the saved birthday and, once a date is set, stores it together with the
 * sign computed from it.
 */
package com.tools;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.widget.DatePicker;

import com.astroguide.horoscope.tarot.R;

public class ProfileUtils {

    /**
     * Asks for the birthday, then saves it and its sign as the chosen sign.
     */
    public static void openProfile(Activity activity, final SharedPreferences prefs) {
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                prefs.edit().putInt("birthdayyear", year).putInt("birthdaymonth", month).putInt("birthdayday", dayOfMonth).commit();
                // This commit comes after the birthday's, so SignCalculator.getSignIndex is given
                // prefs that already hold the new date.
                prefs.edit().putInt("lastsignchosen", SignCalculator.getSignIndex(prefs)).commit();
            }
        }, prefs.getInt("birthdayyear", 2000), prefs.getInt("birthdaymonth", 0), prefs.getInt("birthdayday", 1));
        dialog.setHeaderText(activity.getString(R.string.whatsyourbirthday));
        dialog.show();
    }
}
