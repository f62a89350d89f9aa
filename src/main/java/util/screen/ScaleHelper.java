/*
 * The argument is compared with the SCREENLAYOUT_SIZE_ constants, so it must already be masked
 * with SCREENLAYOUT_SIZE_MASK.
 */
package util.screen;

import android.content.res.Configuration;

public class ScaleHelper {

    /**
     * The share of the screen width a dialog takes, by screen size class: the larger the screen,
     * the smaller the share.
     */
    public static float getWidthRatio(int screenType) {
        switch (screenType) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 0.5f;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 0.65f;
            // Normal, small and undefined sizes, and any unmasked value, get 0.85.
            default:
                return 0.85f;
        }
    }
}
