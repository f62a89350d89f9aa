/*
 * Turns the birthday saved in preferences into a sign index by comparing the saved day with a
 * per-month cusp table.
 */
package com.tools;

import android.content.SharedPreferences;

public class SignCalculator {

    // The last day of each month, January first, that still belongs to the sign the month starts in
    private static final int[] LAST_DAY_OF_FIRST_SIGN = {19, 18, 20, 19, 20, 20, 22, 22, 22, 22, 21, 21};

    /**
     * The sign of the saved birthday, 0 Aries to 11 Pisces. January starts in Capricorn, so month m
     * starts in sign m + 9 and ends in sign m + 10, both modulo 12.
     */
    public static int getSignIndex(SharedPreferences prefs) {
        int month = prefs.getInt("birthdaymonth", 0);
        int day = prefs.getInt("birthdayday", 1);
        // E.g. March 20 (month 2) is not past LAST_DAY_OF_FIRST_SIGN[2] = 20, so the sign is 11,
        // while March 21 gives 12 % 12 = 0. With no saved birthday the defaults read as month 0,
        // day 1, which gives 9.
        return day <= LAST_DAY_OF_FIRST_SIGN[month] ? (month + 9) % 12 : (month + 10) % 12;
    }
}
