/*
 * Receives ApiRequest's outcome; send calls onSuccess only for code 0, while sendRaw calls it for
 * any JSON reply.
 */
package com.zalterix.game.sdk.api;

import org.json.JSONObject;

/**
 * Raw reply of an ApiRequest, delivered on the main thread: the whole reply JSON, or a code and
 * message (-1 for a transport or parse error).
 */
public interface JsonCallback {

    void onSuccess(JSONObject resp);

    void onFailed(int code, String msg);
}
