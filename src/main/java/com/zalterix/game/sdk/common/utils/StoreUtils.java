/*
 * Wraps one private SharedPreferences file, fetched anew on each call, with typed get and put
 * helpers for strings and longs.
 */
package com.zalterix.game.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain key/value storage of the SDK in one private SharedPreferences file.
 */
public class StoreUtils {

    /**
     * The name is public, so any code that opens a preferences file with the same name shares
     * these keys.
     */
    public static final String PREFS_NAME = "yxt_sdk_store";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * apply returns before the disk write finishes, but a read right after it in the same process
     * already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
