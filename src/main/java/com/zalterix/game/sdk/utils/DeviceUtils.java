/*
 * Supplies a device id that stays fixed for the install by storing the first value found under
 * DEVICE_ID_KEY through StoreUtils.
 */
package com.zalterix.game.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalterix.game.sdk.common.utils.StoreUtils;

import java.util.UUID;

public class DeviceUtils {

    public static final String DEVICE_ID_KEY = "yxt_device_id";

    /**
     * Id of this device sent with logins and orders. The first call takes the Android ID (or, when
     * the device has none, a random UUID) and stores it; later calls return the stored value, so
     * the id stays the same for this install.
     */
    public static String getDeviceId(Context context) {
        String deviceId = StoreUtils.getString(context, DEVICE_ID_KEY);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                // With its dashes removed, the random fallback is 32 hex characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            // The value is stored whichever source it came from. The settings lookup therefore
            // runs only while the store holds no id.
            StoreUtils.putString(context, DEVICE_ID_KEY, deviceId);
        }
        return deviceId;
    }
}
