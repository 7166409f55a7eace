/*
 * Fetches a user's limit state from the server and turns the reply's data object into a LimitInfo.
 * queryLimitInfo sends the request and hands either the parsed result or a failure to the caller's
 * callback. extractLimitInfo and parseLimitInfo hold the parsing, so it works on any reply object.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.LimitInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitApi {


	/**
	 * 查询用户的限制状态
	 *
	 * @param uid      用户id
	 * @param callback 查询结果回调
	 */
	public static void queryLimitInfo(String uid, final ApiCallback<LimitInfo> callback) {
		// The uid goes out as a string. A reply that parses to null is reported as failure code 4
		// instead of being passed on as an empty result.
		new ApiRequestBuilder("/user/limit/query")
				.param("uid", uid + "")
				.build().send(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				LimitInfo limitInfo = extractLimitInfo(resp);
				if (limitInfo != null) {
					callback.onSuccess(limitInfo);
				} else {
					callback.onFailed(4, "queryLimitInfo response parse failed");
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}


	public static LimitInfo extractLimitInfo(final JSONObject resp){
		return parseLimitInfo(resp);
	}

	/**
	 * Null covers two cases: no data object, and a JSONException from LimitInfo.fromJson, which is
	 * logged first.
	 */
	public static LimitInfo parseLimitInfo(final JSONObject resp) {
		try {
			JSONObject data = resp.optJSONObject("data");
			if (data == null) {
				return null;
			}

			LimitInfo limitInfo = new LimitInfo();
			limitInfo.fromJson(data);
			return limitInfo;
		} catch (JSONException e) {
			Log.e("TSDK", "parseResult failed. response parse failed with exception.", e);
		}
		return null;
	}
}
