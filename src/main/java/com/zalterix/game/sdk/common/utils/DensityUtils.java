/*
 * Converts a dp length to pixels, adding 0.5 before truncating so a positive result is rounded to
 * the nearest pixel.
 */
package com.zalterix.game.sdk.common.utils;

import android.content.res.Resources;

public class DensityUtils {

    /**
     * Converts dp to whole pixels with the screen density, rounded: 25dp at density 2.0 gives 50.
     */
    public static int dpToPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
