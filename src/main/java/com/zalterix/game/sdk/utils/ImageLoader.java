/*
 * Warms Picasso's cache for icon URLs.
 */
package com.zalterix.game.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    /**
     * Fetches an icon into Picasso's cache ahead of use, so a list shown later gets it at once.
     * An empty URL is skipped.
     */
    public static void loadIcon(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // fetch downloads with no target view and no callback, so a failed download leaves no
        // trace here.
        Picasso.with(context).load(url).fetch();
    }
}
