/*
 * Fetches the "more games" list for an app id and hands the caller a MoreGameList. The request
 * goes through ApiRequest.send, so only code-0 replies reach parseMoreGames, and other failures
 * pass through unchanged. The parser is public and returns null instead of throwing, and both a
 * missing data object and a JSONException from MoreGameList.fromJson become code 4.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.MoreGameList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the "more games" list of a game. A reply without a parsable "data" object is reported
 * as code 4.
 */
public class MoreGameApi {

    /**
     * 查询更多游戏
     *
     * @param appId    游戏id
     * @param callback 查询结果回调
     */
    public static void queryMoreGames(String appId, final ApiCallback<MoreGameList> callback) {
        new ApiRequestBuilder("/game/moreGames")
                .param("appID", appId)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // A null result covers both a missing data object and a parse exception, so the
                // caller gets the same code 4 for either.
                MoreGameList list = parseMoreGames(resp);
                if (list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onFailed(4, "queryMoreGames response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Server and transport codes are passed on unchanged.
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }

    /**
     * Returns null, never throws, for a reply lacking "data" or one that fromJson rejects; the
     * exception is logged only in the second case.
     */
    public static MoreGameList parseMoreGames(JSONObject resp) {
        try {
            JSONObject data = resp.optJSONObject("data");
            if (data == null) {
                return null;
            }

            MoreGameList list = new MoreGameList();
            list.fromJson(data);
            return list;
        } catch (JSONException e) {
            Log.e("TSDK", "queryMoreGames failed. response parse failed with exception.", e);
        }
        return null;
    }
}
