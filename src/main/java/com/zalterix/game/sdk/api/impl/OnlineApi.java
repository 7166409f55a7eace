/*
 * Wraps four online-session server calls (start, query, stop, update) and turns each JSON reply
 * into an OnlineInfo. Each call sends the uid through ApiRequestBuilder, and all but start also
 * send a sessionID. Each call's JsonCallback runs parseOnlineData, which hands off to
 * parseOnlineResult. A parsed object goes to the caller's onSuccess, while a null parse becomes
 * onFailed with code 4 and a message naming the call. Transport failures pass their own code and
 * message through unchanged, and the class keeps no state between calls.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.OnlineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineApi {

    /**
     * Gives all four callbacks one shared parse path; it adds nothing beyond parseOnlineResult.
     */
    public static OnlineInfo parseOnlineData(JSONObject response) {
        return parseOnlineResult(response);
    }

    /**
     * Only the uid is sent here, while the query, stop and update calls also need a sessionID from
     * the caller.
     */
    public static void startGame(String uid, ApiCallback<OnlineInfo> callback) {
        new ApiRequestBuilder("/user/online/start")
                .param("uid", uid + "")
                .build()
                .send(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        OnlineInfo data = parseOnlineData(response);
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            // Code 4 means the reply arrived but yielded no OnlineInfo; transport
                            // failures reach the caller through onFailed below with their own
                            // code.
                            callback.onFailed(4, "startGame response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }
                });
    }

    public static void queryOnlineInfo(String uid, String sessionID, ApiCallback<OnlineInfo> callback) {
        new ApiRequestBuilder("/user/online/query")
                .param("uid", uid + "")
                .param("sessionID", sessionID)
                .build()
                .send(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        OnlineInfo data = parseOnlineData(response);
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(4, "queryOnlineInfo response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }
                });
    }

    /**
     * Returns null in two cases: the reply's "data" key is missing or not a JSON object, because
     * optJSONObject then gives null, or OnlineInfo.parseJson throws JSONException, which is
     * logged. Fields outside "data" are not read here.
     */
    public static OnlineInfo parseOnlineResult(JSONObject json) {
        try {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                return null;
            }
            OnlineInfo ret = new OnlineInfo();
            ret.parseJson(dataJson);
            return ret;
        } catch (JSONException e) {
            Log.e("TSDK", "parseOnlineResult failed. response parse failed with exception.", e);
            return null;
        }
    }

    public static void stopGame(String uid, String sessionID, ApiCallback<OnlineInfo> callback) {
        new ApiRequestBuilder("/user/online/stop")
                .param("uid", uid + "")
                .param("sessionID", sessionID)
                .build()
                .send(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        OnlineInfo data = parseOnlineData(response);
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(4, "stopGame response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }
                });
    }

    /**
     * Has the same shape as queryOnlineInfo and stopGame and differs only in path and failure
     * message, so a change to parseOnlineData affects all four calls.
     */
    public static void updateTime(String uid, String sessionID, ApiCallback<OnlineInfo> callback) {
        new ApiRequestBuilder("/user/online/update")
                .param("uid", uid + "")
                .param("sessionID", sessionID)
                .build()
                .send(new JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        OnlineInfo data = parseOnlineData(response);
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailed(4, "updateTime response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        callback.onFailed(code, message);
                    }
                });
    }
}
