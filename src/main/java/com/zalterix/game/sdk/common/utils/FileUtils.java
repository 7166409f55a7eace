/*
 * Reads files bundled in the app's assets, either as key/value properties or as one UTF-8 string.
 * Both methods open the asset with try-with-resources, so the stream is closed on every path. Both
 * log an IOException and return an empty or null result, so a caller must handle those results
 * rather than an exception.
 */
package com.zalterix.game.sdk.common.utils;

import android.content.Context;

import com.zalterix.game.sdk.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FileUtils {

    /**
     * Reads a .properties file from assets (UTF-8). A missing or unreadable file gives an empty
     * map.
     */
    public static Map<String, String> loadProperties(Context context, String assetName) {
        Map<String, String> result = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            // A UTF-8 reader is used because Properties.load(InputStream) reads ISO-8859-1, which
            // would garble non-Latin values.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            // stringPropertyNames lists only entries whose key and value are both strings, which
            // covers everything load reads.
            for (String key : properties.stringPropertyNames()) {
                result.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            Log.e("TSDK", "load properties failed. asset:" + assetName, e);
        }
        return result;
    }

    /**
     * Returns the whole asset as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decodes once after the whole asset is read, so a multi-byte character split across 4
            // KB buffers stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("TSDK", "read asset failed. asset:" + name, e);
        }
        return null;
    }
}
