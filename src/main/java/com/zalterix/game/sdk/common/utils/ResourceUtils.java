/*
 * Turns "R.type.name" strings into resource ids at run time with getIdentifier, then uses those
 * ids to find views, text and drawables. showTip and runOnUIThread build on this for toasts and
 * main-thread work. Nothing is cached, so every call repeats the name lookup.
 */
package com.zalterix.game.sdk.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Looks resources up by name, written as "R.type.name" (e.g. "R.layout.yxt_pay_view",
 * "R.id.yxt_btn_close"), in the package of the given context.
 */
public class ResourceUtils {

    private static final String STRING_PREFIX = "R.string.";

    /**
     * Returns the id of "R.type.name", or 0 when there is no such resource.
     */
    public static int getResourceID(Context context, String key) {
        // The search starts at index 2 to skip the dot of "R.". For "R.id.yxt_btn_close" the dot
        // is at 4, so type is "id" and name is "yxt_btn_close". A key with no second dot, such as
        // "R.layout", gives -1 and so 0.
        int dot = key.indexOf('.', 2);
        if (!key.startsWith("R.") || dot < 0) {
            return 0;
        }
        String type = key.substring(2, dot);
        String name = key.substring(dot + 1);
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getViewByParent(View parent, String key) {
        return parent.findViewById(getResourceID(parent.getContext(), key));
    }

    public static View getViewByWindow(Window window, String key) {
        return window.findViewById(getResourceID(window.getContext(), key));
    }

    /**
     * Resolves a "R.string.name" key to its text. Anything else, "" included, is already text and
     * is returned as it is.
     */
    public static String getString(Context context, String key) {
        if (key == null || !key.startsWith(STRING_PREFIX)) {
            return key;
        }
        // An unknown string name yields id 0, and Context.getString throws for that id rather than
        // returning the key.
        return context.getString(getResourceID(context, key));
    }

    public static Drawable getDrawable(Context context, String key) {
        return context.getResources().getDrawable(getResourceID(context, key), context.getTheme());
    }

    /**
     * Shows a short toast. A "R.string.name" key is shown as its text, other text as it is.
     */
    public static void showTip(Context context, String keyOrText) {
        Toast.makeText(context, getString(context, keyOrText), Toast.LENGTH_SHORT).show();
    }

    public static void runOnUIThread(Runnable runnable) {
        // Makes a new main-looper Handler on each call; the runnable is queued, so it runs later
        // even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
