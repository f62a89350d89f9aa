/*
 * Caches the display's pixel size in static fields when getAppInfo runs and returns it through the
 * getters. getTopOffset separately adds up the status bar and action bar heights from resources
 * and the theme.
 */
package util.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * The display's size in pixels, as last measured by getAppInfo.
 */
public class ScreenMetrics {

    /**
     * Both stay 0 until getAppInfo is called, and afterwards they keep the last measurement until
     * it is called again, even if the display changes.
     */
    private static float screenWidth, screenHeight;

    /**
     * Measures the display and describes its density.
     */
    public static String getAppInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        return "densityDpi==" + metrics.densityDpi + ", density==" + metrics.density;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    /**
     * The display's height in pixels.
     */
    public static float getScreenHeight() {
        return screenHeight;
    }

    /**
     * The height above the content: the status bar and the action bar.
     */
    public static int getTopOffset(Activity activity) {
        Resources res = activity.getResources();
        int offset = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the status bar is then
        // left out.
        int statusBar = res.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBar > 0) offset += res.getDimensionPixelSize(statusBar);
        TypedValue value = new TypedValue();
        // Counted whenever the theme defines actionBarSize, whether or not a bar is showing. The
        // value is converted to pixels with this display's metrics.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            offset += TypedValue.complexToDimensionPixelSize(value.data, res.getDisplayMetrics());
        return offset;
    }
}
