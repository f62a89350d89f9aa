/*
 * Loads three typefaces from assets into static fields when constructed. The fields stay null
 * until the first instance exists, and each new instance loads them again.
 */
package com.tools;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
    public static Typeface quicksandFont;
    public static Typeface journalFont;
    public static Typeface oswaldFont;

    public Fonts(Context c) {
        quicksandFont = Typeface.createFromAsset(c.getAssets(), "fonts/Quicksand-Regular.otf");
        journalFont = Typeface.createFromAsset(c.getAssets(), "fonts/journal.ttf");
        oswaldFont = Typeface.createFromAsset(c.getAssets(), "fonts/Oswald-Regular.ttf");
    }
}
