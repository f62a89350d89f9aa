/*
 * Static lookup tables indexed by sign or number, plus emoji code points and text shortening. The
 * colour lookups wrap their index with a modulo. The sign-name tables take 0 to 11 directly and
 * throw for any other index.
 */
package com.tools;

import android.graphics.Color;

/**
 * Symbols, colours, sign names in the languages' grammar, and share text lengths.
 */
public class ColorUtils {

    // Colours of the numerology circles, by number
    private static final int[] COLORS = {0xFF7E57C2, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF3949AB, 0xFFD81B60};

    // Text colour and bubble fill of the zodiac facts
    private static final int[][] COLOR_PAIRS = {{Color.WHITE, 0xFF6A1B9A}, {Color.WHITE, 0xFF1565C0},
            {Color.BLACK, 0xFFFFCA28}, {Color.WHITE, 0xFF2E7D32}, {Color.BLACK, 0xFF80DEEA}, {Color.WHITE, 0xFFC62828}};

    /**
     * Nominative German names by sign index; GERMAN_DATIVE differs only where the dative form
     * changes, as in Zwillingen.
     */
    private static final String[] GERMAN = {"Widder", "Stier", "Zwillinge", "Krebs", "Löwe", "Jungfrau", "Waage",
            "Skorpion", "Schütze", "Steinbock", "Wassermann", "Fische"};
    private static final String[] GERMAN_DATIVE = {"Widder", "Stier", "Zwillingen", "Krebs", "Löwen", "Jungfrau", "Waage",
            "Skorpion", "Schützen", "Steinbock", "Wassermann", "Fischen"};
    /**
     * The Italian names carry their article, and ITALIAN_PREP merges the article with di, as in
     * del Toro.
     */
    private static final String[] ITALIAN = {"l'Ariete", "il Toro", "i Gemelli", "il Cancro", "il Leone", "la Vergine",
            "la Bilancia", "lo Scorpione", "il Sagittario", "il Capricorno", "l'Acquario", "i Pesci"};
    private static final String[] ITALIAN_PREP = {"dell'Ariete", "del Toro", "dei Gemelli", "del Cancro", "del Leone",
            "della Vergine", "della Bilancia", "dello Scorpione", "del Sagittario", "del Capricorno", "dell'Acquario", "dei Pesci"};
    private static final String[] SPANISH = {"Aries", "Tauro", "Géminis", "Cáncer", "Leo", "Virgo", "Libra", "Escorpio",
            "Sagitario", "Capricornio", "Acuario", "Piscis"};

    /**
     * The sign's code point, from U+2648 Aries to U+2653 Pisces.
     */
    public static int getSignSymbol(int sign) {
        // Consecutive code points in sign order: sign 4 gives 0x264C.
        return 0x2648 + sign;
    }

    // Crystal ball
    public static int getTarotSymbol() {
        return 0x1F52E;
    }

    // Input symbol for numbers
    public static int getNumbersSymbol() {
        return 0x1F522;
    }

    // Sparkles
    public static int getSparklesSymbol() {
        return 0x2728;
    }

    // Glowing star
    public static int getGlowingStarSymbol() {
        return 0x1F31F;
    }

    /**
     * The text cut to at most length characters, an ellipsis marking the cut.
     */
    public static String shorten(String text, int length) {
        // Example: length 10 and a 15-character text keep 7 characters and add the three dots, 10
        // characters in all.
        return text.length() <= length ? text : text.substring(0, length - 3) + "...";
    }

    public static int[] getColors(int[] indices) {
        int[] colors = new int[indices.length];
        for (int i = 0; i < indices.length; i++) {
            // The numbers 1 to 9 wrap onto the nine colours, and 9 lands on the first because 9 %
            // 9 is 0.
            colors[i] = COLORS[indices[i] % COLORS.length];
        }
        return colors;
    }

    public static int[] getColorPair(int index) {
        // Each pair is the text colour, then the fill. The index wraps every six, so 7 gives the
        // second pair.
        return COLOR_PAIRS[index % COLOR_PAIRS.length];
    }

    public static String getGermanSignName(int sign) {
        return GERMAN[sign];
    }

    public static String getGermanSignNameDative(int sign) {
        return GERMAN_DATIVE[sign];
    }

    public static String getItalianSignName(int sign) {
        return ITALIAN[sign];
    }

    public static String getItalianSignNamePrep(int sign) {
        return ITALIAN_PREP[sign];
    }

    public static String getSpanishSignName(int sign) {
        return SPANISH[sign];
    }
}
