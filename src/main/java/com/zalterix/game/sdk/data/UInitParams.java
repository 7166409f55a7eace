/*
 * Reads the app id, key and orientation once, in the constructor, from a UParams; the values
 * cannot change afterwards.
 */
package com.zalterix.game.sdk.data;

import android.text.TextUtils;

/**
 * SDK init settings taken from the local settings (YXT_APPID, YXT_APPKEY, YXT_ORIENTATION).
 * Orientation 2 is landscape; an unset orientation reads as 0.
 */
public class UInitParams {

    private String appID;
    private String appKey;
    private int orientation;

    public UInitParams(UParams params) {
        this.appID = params.getString("YXT_APPID");
        this.appKey = params.getString("YXT_APPKEY");
        String value = params.getString("YXT_ORIENTATION");
        // The value is trimmed before parsing, so " 2 " gives 2. Text that is not a whole number
        // makes Integer.parseInt throw NumberFormatException out of the constructor.
        this.orientation = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }
}
