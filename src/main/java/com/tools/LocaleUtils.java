/*
 * Decides which language code the texts use, and switches it. The code is read from preferences,
 * falling back to the device language when it is one of LANGUAGES. selectLanguage saves the
 * choice, reloads CardTextLoader and restarts the activity once loading ends.
 */
package com.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.data.CardTextLoader;

import java.util.Arrays;
import java.util.Locale;

/**
 * The five languages of the texts, saved as "languagelocale".
 */
public class LocaleUtils {

    /**
     * The dialog lists the languages in this order, and its click index reads this array back.
     */
    private static final String[] LANGUAGES = {"en", "fr", "de", "it", "es"};

    /**
     * The device's language when the texts exist in it, else English.
     */
    public static String getDefaultLocale() {
        String language = Locale.getDefault().getLanguage();
        // Example: a device set to Portuguese gets en, and one set to fr gets fr.
        return Arrays.asList(LANGUAGES).contains(language) ? language : "en";
    }

    /**
     * The saved language's Locale, Locale.ENGLISH itself for English.
     */
    public static Locale getLocale(SharedPreferences prefs) {
        String language = prefs.getString("languagelocale", getDefaultLocale());
        // Any other code becomes a Locale with just that language, as new Locale("de").
        return language.equals("en") ? Locale.ENGLISH : new Locale(language);
    }

    /**
     * Whether the sign's name comes before the word horoscope, as in "Leo Horoscope".
     */
    public static Boolean isSignFirst(String language) {
        return language.equals("en") || language.equals("de");
    }

    /**
     * Offers the languages; the one chosen is saved, its texts are loaded and, once that load has
     * ended, the screen is built anew from its intent.
     */
    public static void selectLanguage(final Activity activity, final SharedPreferences prefs) {
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            Locale locale = new Locale(LANGUAGES[i]);
            // Each name is in its own language, so de shows as Deutsch.
            names[i] = locale.getDisplayLanguage(locale);
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the reload so the rebuilt activity reads the new language.
                        prefs.edit().putString("languagelocale", LANGUAGES[which]).commit();
                        // reload is used rather than setLanguage, so picking the loaded language
                        // fetches it again. The restart waits until the load has ended.
                        CardTextLoader.reload(LANGUAGES[which], new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread, even when the load failed.
                                activity.startActivity(activity.getIntent());
                                activity.finish();
                            }
                        });
                    }
                })
                .show();
    }
}
