/*
 * Queries the state of one coin-charge order and turns the reply into an OrderCheckResult. The
 * request goes through ApiRequest.send, so server and transport failures arrive here already split
 * off and are passed on unchanged. Only the data object is parsed: orderID is required, while
 * platformOrderID and status fall back to defaults.
 */
package com.zalterix.game.sdk.api.impl;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.JsonCallback;
import com.zalterix.game.sdk.api.request.ApiRequestBuilder;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.OrderCheckResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order endpoints of coin charges. The reply has the same data keys as OrderApi's; a reply that
 * cannot be parsed is reported as code 3.
 */
public class CoinOrderApi {

    /**
     * 查询代币充值订单
     */
    public static void queryOrder(final String uid, String orderID, final ApiCallback<OrderCheckResult> callback) {
        // The uid and order id go as form fields in insertion order, as "uid=...&orderID=...".
        new ApiRequestBuilder("/order/coin/query")
                .param("uid", uid)
                .param("orderID", orderID)
                .build().send(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                try {
                    JSONObject data = resp.optJSONObject("data");
                    // Code 0 without a data object is still a failure for the caller, reported as
                    // code 3.
                    if (data == null) {
                        callback.onFailed(3, "queryCoinOrder failed. response parse failed");
                        return;
                    }

                    OrderCheckResult orderCheckResult = new OrderCheckResult();
                    // getString throws JSONException when orderID is absent, which the catch below
                    // turns into code 3; the other two fields never throw.
                    orderCheckResult.setOrderId(data.getString("orderID"));
                    orderCheckResult.setPlatformOrderId(data.optString("platformOrderID", ""));
                    // A missing status reads as 0, and a missing platform order id as "".
                    orderCheckResult.setStatus(data.optInt("status", 0));

                    callback.onSuccess(orderCheckResult);
                } catch (JSONException e) {
                    Log.e("TSDK", "queryCoinOrder failed. response parse failed with exception.", e);
                    callback.onFailed(3, "queryCoinOrder failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Server codes and the -1 transport code reach the caller unchanged, so they
                // cannot collide with the parse code 3 unless the server itself sends 3.
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }
}
