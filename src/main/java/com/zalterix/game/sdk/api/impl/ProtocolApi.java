/*
 * Fetches protocol information with a request that carries no parameters, and fills a ProtocolInfo
 * from the reply's data object. A missing data object and a JSONException from
 * ProtocolInfo.fromJson both end in failure code 3. Transport failures are forwarded unchanged.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.ProtocolInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolApi {

	public static void fetchProtocolUrl(final ApiCallback<ProtocolInfo> callback) {
		new ApiRequestBuilder("/game/getProtocal")
				.build().send(new JsonCallback() {
			@Override
			public void onSuccess(JSONObject resp) {
				try {
					JSONObject data = resp.optJSONObject("data");
					if (data == null) {
						callback.onFailed(3, "protocol/getProtocolURL failed. response parse failed");
						return;
					}

					ProtocolInfo protocolInfo = new ProtocolInfo();
					// A JSONException thrown while filling is caught below, so a partly filled
					// ProtocolInfo is never passed to the caller.
					protocolInfo.fromJson(data);

					callback.onSuccess(protocolInfo);
				} catch (JSONException e) {
					Log.e("TSDK", "protocol/getProtocolURL failed. response parse failed", e);
					callback.onFailed(3, "protocol/getProtocolURL failed. response parse failed");
					return;
				}
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				callback.onFailed(errorCode, errorMessage);
			}
		});
	}
}
