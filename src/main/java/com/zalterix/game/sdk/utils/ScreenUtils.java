/*
 * Reads the screen width from the display metrics of the current resources.
 */
package com.zalterix.game.sdk.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Screen width in pixels for the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
