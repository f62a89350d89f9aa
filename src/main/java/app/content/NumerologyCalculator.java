/*
 * Derives numbers from the day of the year held at construction: the day's own number, and for a
 * destiny number n its text keys, colour numbers and hours.
 */
package app.content;

import android.content.SharedPreferences;

/**
 * Today's number and the keys, colours and lucky hours of a destiny number. Numbers are reduced
 * to 1 to 9.
 */
public class NumerologyCalculator {

    private final int dayOfYear;

    public NumerologyCalculator(int dayOfYear, SharedPreferences prefs) {
        this.dayOfYear = dayOfYear;
    }

    private static int reduce(int n) {
        // For n of 1 or more this is the digit sum taken down to one digit: 10 gives 18 % 9 + 1 =
        // 1, 18 gives 9, and 0 gives 9.
        return (n + 8) % 9 + 1;
    }

    public int getDailyNumber() {
        return reduce(dayOfYear);
    }

    /**
     * The keys of the three destiny texts: the number itself and the two after it.
     */
    public int[] getDestinyDigits(int n) {
        return new int[]{reduce(n), reduce(n + 1), reduce(n + 2)};
    }

    public int[] getColorDigits(int n) {
        return new int[]{reduce(n), reduce(n + dayOfYear)};
    }

    /**
     * Five different hours of the day, five hours apart, starting from the number and the day.
     */
    public int[] getHourDigits(int n) {
        int[] hours = new int[5];
        for (int i = 0; i < hours.length; i++) {
            // Example: n 3 and day 40 give 19, 0, 5, 10, 15. Steps of 5 from one start stay apart
            // within 24.
            hours[i] = (n + dayOfYear + i * 5) % 24;
        }
        return hours;
    }
}
