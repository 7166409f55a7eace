/*
 * Keeps the two agreement addresses parsed from JSON. Both keys are required, and a missing one
 * throws JSONException.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User agreement and privacy policy addresses from /game/getProtocal.
 */
public class ProtocolInfo {

    private String userProtocolURL;
    private String privacyProtocolURL;

    public void fromJson(JSONObject json) throws JSONException {
        this.userProtocolURL = json.getString("userProtocolURL");
        // If only privacyProtocolURL is missing, userProtocolURL has already been replaced when
        // the exception is thrown.
        this.privacyProtocolURL = json.getString("privacyProtocolURL");
    }

    public String getUserProtocolURL() {
        return userProtocolURL;
    }

    public String getPrivacyProtocolURL() {
        return privacyProtocolURL;
    }
}
