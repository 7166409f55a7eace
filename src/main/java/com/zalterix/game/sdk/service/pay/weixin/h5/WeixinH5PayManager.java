/*
 * Starts an H5 web payment in a separate activity, then confirms the order's status with the
 * server and reports the outcome to the caller's PayCallback. startWxH5Pay stores the callback,
 * order id and charge kind in the shared singleton, checks the three URLs read from the JSON
 * params, and launches WXH5Activity with them. checkOrder or recheckOrder must run after that,
 * because it reads the stored order id and coinCharge to pick CoinOrderApi or OrderApi. The query
 * result goes to checkOrderCallback, which calls reportSuccess or reportFailure. Each new
 * startWxH5Pay call replaces the stored state.
 */
package com.zalterix.game.sdk.service.pay.weixin.h5;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.CoinOrderApi;
import com.zalterix.game.sdk.api.impl.OrderApi;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.data.OrderCheckResult;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.service.pay.PayCallback;

import org.json.JSONObject;

public class WeixinH5PayManager {
    public static WeixinH5PayManager instance = null;
    public PayCallback payCallback;
    public String orderId;
    public boolean coinCharge;
    /**
     * One shared result handler. Any status other than 3 and any query error both become a failure
     * on the current payCallback; the error code and message from onFailed are not passed on.
     */
    public ApiCallback<OrderCheckResult> checkOrderCallback = new ApiCallback<OrderCheckResult>() {

        @Override
        public void onSuccess(OrderCheckResult result) {
            // 3 is the paid status
            if (result.getPayStatus() == 3) {
                WeixinH5PayManager.this.reportSuccess();
            } else {
                WeixinH5PayManager.this.reportFailure("order check result: not success");
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            WeixinH5PayManager.this.reportFailure("order check failed");
        }

    };

    public WeixinH5PayManager() {

    }

    /**
     * Created on the first call and reused after that, so the fields set by startWxH5Pay are still
     * there when checkOrder runs later.
     */
    public static WeixinH5PayManager getInstance() {
        if (instance == null) {
            instance = new WeixinH5PayManager();
        }
        return instance;
    }

    /**
     * Fails at once, with no query, when no user is logged in or the stored order id is null or
     * empty; otherwise the outcome arrives through checkOrderCallback.
     */
    public void checkOrder() {
        UUser fUser = LoginManager.getInstance().getUser();
        if (fUser == null) {
            Log.e("TSDK", "checkOrder failed. user is not exists. not login ? ");
            this.reportFailure("user not login");
            return;
        }
        if (TextUtils.isEmpty(this.orderId)) {
            this.reportFailure("current order id is not exists");
            return;
        }

        String userID = fUser.getUid();
        if (coinCharge) {
            Log.d("TSDK", "wx h5 pay begin check order for coin charge...");
            CoinOrderApi.queryOrder(userID, this.orderId, this.checkOrderCallback);
        } else {
            Log.d("TSDK", "wx h5 pay begin check order for game charge...");
            OrderApi.queryOrder(userID, this.orderId, this.checkOrderCallback);
        }
    }

    public void recheckOrder() {
        this.checkOrder();
    }

    public void startWxH5Pay(Activity activity, boolean coinCharge, String orderId, String params, PayCallback callback) {
        try {
            // The fields are set before parsing, so they already hold this order even if the
            // params turn out to be invalid below.
            this.payCallback = callback;
            this.orderId = orderId;
            this.coinCharge = coinCharge;

            // Malformed JSON throws here and is reported by the catch block. Missing keys give ""
            // through optString. For example, {"webUrl":"a","referUrl":"b"} has no redirectUrl, so
            // the check below fails.
            JSONObject jsonParams = new JSONObject(params);
            String wxh5PayUrl =  jsonParams.optString("webUrl", "");
            String wxh5Referer = jsonParams.optString("referUrl", "");
            String wxh5Redirect = jsonParams.optString("redirectUrl", "");

            if (TextUtils.isEmpty(wxh5PayUrl) || TextUtils.isEmpty(wxh5Referer) || TextUtils.isEmpty(wxh5Redirect)) {
                Log.e("TSDK", "wx h5 pay failed. url/redirectUrl/referUrl can not be null");
                // Same target as reportFailure, since payCallback was just set to callback.
                callback.onFailure("wx h5 pay failed. url/redirectUrl/referUrl can not be null");
                return;
            }

            Intent toIntent = new Intent(activity, WXH5Activity.class);
            // CLEAR_TOP brings back an existing WXH5Activity in the task and closes anything above
            // it, instead of stacking a second copy.
            toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            toIntent.putExtra("orderID", orderId);
            toIntent.putExtra("url", wxh5PayUrl);
            toIntent.putExtra("referer", wxh5Referer);
            toIntent.putExtra("redirectUrl", wxh5Redirect);
            activity.startActivity(toIntent);
        } catch (Exception e) {
            callback.onFailure("wx h5 pay failed with exception:" + e.getMessage());
            Log.e("TSDK", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no payment has been started, so no callback is set yet.
     */
    public final void reportFailure(String msg) {
        if (this.payCallback != null) {
            this.payCallback.onFailure(msg);
        }
    }

    public final void reportSuccess() {
        if (this.payCallback != null) {
            this.payCallback.onSuccess();
        }
    }
}
