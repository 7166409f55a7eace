/*
 * Converts text to and from Base64 of its UTF-8 bytes, so decode(encode(s)) gives back s. NO_WRAP
 * on both sides keeps the stored value on one line.
 */
package com.zalterix.game.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Storage encoding for text kept in preferences: UTF-8 bytes as Base64 (no line breaks). It keeps
 * the JSON from being stored as plain text; it is not encryption.
 */
public class StringCodec {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
