/*
 * Sets an ImageView's image opacity through setImageAlpha, which changes the drawn image rather
 * than the view's own alpha.
 */
package com.zalterix.game.sdk.support.floatingview2.utils;

import android.widget.ImageView;

public class AlphaUtils {

    /**
     * Sets the image's opacity, from 0 (clear) to 255 (opaque).
     */
    public static void setAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }
}
