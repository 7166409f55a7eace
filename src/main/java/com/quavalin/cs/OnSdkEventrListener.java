/*
 * Single callback the platform uses to report numbered events, each with optional JSON data.
 */
package com.quavalin.cs;

import org.json.JSONObject;

/**
 * How the platform tells the game what happened: 6 init done, 0 login result, 3 logout.
 */
public interface OnSdkEventrListener {
    void onSdkEvent(int event, JSONObject data);
}
