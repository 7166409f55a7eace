/*
 * Reads an application meta-data value as text and hides part of a phone number for display. Both
 * methods are static and keep no state, and a failed lookup is logged under the "TSDK" tag and
 * comes back as null instead of being thrown.
 */
package com.zalterix.game.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zalterix.game.sdk.common.log.Log;

public class MetaDataUtil {

    /**
     * Reads a value from the application's meta-data as text (a number there, e.g. a channel id,
     * comes back as its digits). Returns null when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is the flag that makes info.metaData get filled in; without it
            // metaData stays null and every key reads as null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TSDK", "get meta-data failed. key:" + key, e);
        }
        return null;
    }

    /**
     * Hides the middle four digits of a phone number: 13812345678 becomes 138****5678. Text shorter
     * than 11 characters is returned as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps indexes 0–2 and everything from index 7 on, so longer input keeps its whole tail:
        // "+8613812345678" becomes "+86****2345678".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
