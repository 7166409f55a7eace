/*
 * Holds one server notice's title and text parsed from JSON. Both read as "" when absent and are
 * never null after fromJson.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice from /user/message. An empty content means the server has no notice for the position.
 */
public class MessageInfo {

    private String title;
    private String content;

    public void fromJson(JSONObject json) throws JSONException {
        this.title = json.optString("title", "");
        this.content = json.optString("content", "");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
