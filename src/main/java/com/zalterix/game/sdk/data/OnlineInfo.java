/*
 * Keeps the session id parsed from the server's online reply. parseJson throws when "sessionId" is
 * missing and leaves the old id in place.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online session the /user/online/* endpoints return.
 */
public class OnlineInfo {

    private String sessionId;

    public void parseJson(JSONObject json) throws JSONException {
        this.sessionId = json.getString("sessionId");
    }

    public String getSessionId() {
        return sessionId;
    }
}
