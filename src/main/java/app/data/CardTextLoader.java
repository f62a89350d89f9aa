/*
 * Holds one language's texts in memory as section to key to text maps, filled by a background
 * thread that fetches and parses the server's answer. setLanguage and reload start that thread,
 * and getSection and getCardText read the current maps. The three static fields are shared between
 * callers and the thread, so every read and write of them holds the class lock. A finished load
 * takes effect only if its language is still the pending one.
 */
package app.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welnonex.AppState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The texts of one language, fetched from the text server in the background with one request.
 * Each line of the answer is "section TAB key TAB text"; lines of another shape are skipped.
 */
public class CardTextLoader {

    /**
     * Null until the first load succeeds, and again after a failed load of a language other than
     * the loaded one. It is replaced whole and never changed in place, so a section map already
     * handed out stays as it was.
     */
    private static Map<Integer, Map<Integer, String>> sections;
    private static String loadedLanguage;
    private static String pendingLanguage;

    /**
     * Loads lang unless it is loaded or being loaded, so a failed load is tried again.
     */
    public static synchronized void setLanguage(String lang) {
        if (!lang.equals(loadedLanguage) && !lang.equals(pendingLanguage)) {
            reload(lang);
        }
    }

    /**
     * Loads lang again even when it is loaded. The sections in use stay until the new ones arrive,
     * and after a failed load only when they are lang's.
     */
    public static void reload(String lang) {
        reload(lang, null);
    }

    /**
     * Loads lang again, then runs whenDone on the main thread, whether the load succeeded or not.
     */
    public static synchronized void reload(final String lang, final Runnable whenDone) {
        // Set before the thread starts, so a setLanguage call for the same language while this
        // load runs doesn't start a second one.
        pendingLanguage = lang;
        new Thread(new Runnable() {
            @Override
            public void run() {
                load(lang);
                // whenDone runs even when the load failed or a request for another language
                // overtook this one.
                if (whenDone != null) new Handler(Looper.getMainLooper()).post(whenDone);
            }
        }).start();
    }

    /**
     * Section n of the loaded language, or null while nothing is loaded.
     */
    public static synchronized Map<Integer, String> getSection(int section) {
        return sections == null ? null : sections.get(section);
    }

    /**
     * The text of key in section n, noConnection when that section isn't loaded, or null for a key
     * the section lacks.
     */
    public static String getCardText(int section, int key, String noConnection) {
        Map<Integer, String> texts = getSection(section);
        return texts == null ? noConnection : texts.get(key);
    }

    private static void load(String lang) {
        Map<Integer, Map<Integer, String>> loaded = new HashMap<>();
        try {
            // The URL is the server address with the language code appended. For an HTTP error
            // status getInputStream throws, and that failure reaches the catch below like any
            // other.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppState.contentServer + lang).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The limit of 3 keeps tabs inside the text: "2 TAB 5 TAB a TAB b" gives
                    // section 2, key 5 and text "a TAB b".
                    String[] fields = line.split("\t", 3);
                    if (fields.length == 3 && fields[0].matches("\\d+") && fields[1].matches("\\d+")) {
                        // A number too large for an int throws here, and the whole load then
                        // counts as failed.
                        int section = Integer.parseInt(fields[0]);
                        if (!loaded.containsKey(section)) loaded.put(section, new HashMap<Integer, String>());
                        // When a section and key repeat, the text of the later line is kept.
                        loaded.get(section).put(Integer.parseInt(fields[1]), fields[2]);
                    }
                }
            } finally {
                reader.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.i(AppState.TAG, "CardTextLoader: " + lang + " not loaded: " + e);
            // Null marks the failure for the commit step below, and any lines already parsed are
            // dropped.
            loaded = null;
        }
        synchronized (CardTextLoader.class) {
            // A later request for another language wins over this one.
            if (lang.equals(pendingLanguage)) {
                pendingLanguage = null;
                // Example: with fr loaded, a failed reload of fr keeps the fr texts. A failed load
                // of de clears them and loadedLanguage, so the next setLanguage("de") tries again.
                if (loaded != null || !lang.equals(loadedLanguage)) {
                    // A failed load keeps the texts only when they are of the same language.
                    sections = loaded;
                    loadedLanguage = loaded == null ? null : lang;
                }
            }
        }
    }
}
