/*
 * Computes a sign's ratings and affinities for a day in the constructor, from a Random seeded with
 * the sign and the day; the getters only hand those values back.
 */
package app.data;

import android.content.SharedPreferences;

import java.util.Random;

/**
 * The horoscope of one sign on one day of the year. Everything is derived from the sign and the
 * day, so the same pair always gives the same values.
 */
public class HoroscopeData {

    private final int sign;
    private final int dayOfYear;
    private final int[] starRatings = new int[5];
    private final int[] affinities = new int[2];
    private final int firstAffinityPercent, secondAffinityPercent;

    public HoroscopeData(int sign, int dayOfYear, SharedPreferences prefs) {
        this.sign = sign;
        this.dayOfYear = dayOfYear;
        // Seed example: sign 3 and day 45 give 3045. The draws below must keep their order,
        // because each value depends on how many draws came before it.
        Random random = new Random(sign * 1000L + dayOfYear);
        for (int i = 0; i < starRatings.length; i++) {
            starRatings[i] = random.nextInt(6);
        }
        affinities[0] = random.nextInt(12);
        // Adding 1 to 11 before the modulo means the second sign is never the first.
        affinities[1] = (affinities[0] + 1 + random.nextInt(11)) % 12;
        firstAffinityPercent = 70 + random.nextInt(31);
        // nextInt(first - 49) yields 0 to first - 50, so the second percent lies between 50 and
        // the first; with a first of 80 it is 50 to 80.
        secondAffinityPercent = 50 + random.nextInt(firstAffinityPercent - 49);
    }

    /**
     * The key 0 to 11 of the sign's text for the day: neighbouring signs and neighbouring days
     * read different texts.
     */
    public int getDay() {
        return (sign + dayOfYear) % 12;
    }

    public int[] getStarRatings() {
        return starRatings;
    }

    public int[] getAffinities() {
        return affinities;
    }

    public int getFirstAffinityPercent() {
        return firstAffinityPercent;
    }

    public int getSecondAffinityPercent() {
        return secondAffinityPercent;
    }
}
