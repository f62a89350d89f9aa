/*
 * Builds per-sign lists from resources and ColorUtils, where index i always means sign i; each
 * call builds a new list.
 */
package app.data;

import android.content.Context;

import com.astroguide.horoscope.tarot.R;
import com.tools.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The twelve signs, from 0 Aries to 11 Pisces. Every list here shares that order.
 */
public class ZodiacData {

    private static final Integer[] SIGN_ICONS = {R.drawable.sign0, R.drawable.sign1, R.drawable.sign2, R.drawable.sign3,
            R.drawable.sign4, R.drawable.sign5, R.drawable.sign6, R.drawable.sign7, R.drawable.sign8, R.drawable.sign9,
            R.drawable.sign10, R.drawable.sign11};

    public static ArrayList<String> getSignNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Each name is looked up by its resource name, zodiacsign plus the index, so every
            // sign needs such a string.
            names.add(context.getString(context.getResources().getIdentifier("zodiacsign" + i, "string", context.getPackageName())));
        }
        return names;
    }

    public static ArrayList<String> getSignSymbols(Context context) {
        ArrayList<String> symbols = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Character.toChars turns the code point into a String; these symbols lie below
            // U+10000, so each is one char.
            symbols.add(new String(Character.toChars(ColorUtils.getSignSymbol(i))));
        }
        return symbols;
    }

    public static ArrayList<Integer> getSignIcons() {
        // A copy of the array, so callers may change the list without touching SIGN_ICONS.
        return new ArrayList<>(Arrays.asList(SIGN_ICONS));
    }

    /**
     * The first three letters of each sign name, upper-cased, as the DynaLink12H strings are named.
     */
    public static ArrayList<String> getSignCodes(Context context) {
        ArrayList<String> codes = new ArrayList<>();
        for (String name : getSignNames(context)) {
            // Each name needs at least three characters, and toUpperCase follows the default
            // locale. Example: Aries gives ARI.
            codes.add(name.substring(0, 3).toUpperCase());
        }
        return codes;
    }
}
