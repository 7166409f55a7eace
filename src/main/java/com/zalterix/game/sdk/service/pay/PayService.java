/*
 * Drives one payment. pay stores the order and the game's listener, may run the identity check
 * first, and then launches PayActivity with the order as an extra. The outcome comes back later
 * through cancel, notifySuccess or notifyFailure. Each of these forwards to the stored listener
 * along with the stored order. Only one order and listener are kept, so a new pay call replaces
 * them and every result refers to the latest order.
 */
package com.zalterix.game.sdk.service.pay;

import android.app.Activity;
import android.content.Intent;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.idcard.IdCardVerifier;
import com.zalterix.game.sdk.service.idcard.RealNameListener;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.activities.PayActivity;

/**
 * Starts the pay screen for one order and hands its outcome to the game's IPayListener.
 * PayActivity reports the outcome through notifySuccess / notifyFailure / cancel.
 */
public class PayService {

    public static PayService instance;

    public static PayService getInstance() {
        if (instance == null) {
            instance = new PayService();
        }
        return instance;
    }

    /**
     * The order and listener of the most recent pay call. The reporting methods read them, so they
     * are set before the pay page can be opened.
     */
    private UOrder order;
    private IPayListener payListener;

    /**
     * The game asks only while logged in. When the config asks for real-name before pay and the user still
     * needs it, the ID card check runs first and a cancelled check cancels the pay.
     */
    public void pay(final Activity activity, final UOrder order, IPayListener listener) {
        this.order = order;
        this.payListener = listener;

        UUser user = LoginManager.getInstance().getUser();
        // Both the config switch and the user's own flag must be true. Otherwise the pay page
        // opens straight away.
        if (GlobalConfig.getInstance().isShowIDCardBeforePay() && user.isNeedRealName()) {
            IdCardVerifier.getInstance().startVerify(activity, new RealNameListener() {
                @Override
                public void onVerified(UUser user) {
                    openPayPage(activity, order);
                }

                @Override
                public void onCanceled(UUser user) {
                    Log.e("TSDK", "pay canceled. id card verify canceled.");
                    cancel();
                }
            });
            // Returning here means the page opens only from onVerified, after the check has
            // passed.
            return;
        }
        openPayPage(activity, order);
    }

    private void openPayPage(Activity activity, UOrder order) {
        Intent intent = new Intent(activity, PayActivity.class);
        // The order travels as an intent extra, so UOrder must be Parcelable or Serializable for
        // this putExtra to compile.
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    public void cancel() {
        Log.d("TSDK", "pay canceled.");
        // The listener is null until pay has run; until then the outcome is only logged.
        if (payListener != null) {
            payListener.onPayCanceled(order);
        }
    }

    public void notifySuccess() {
        Log.d("TSDK", "pay success.");
        if (payListener != null) {
            payListener.onPaySuccess(order);
        }
    }

    public void notifyFailure(int code, String msg) {
        Log.e("TSDK", "pay failed. code:" + code + ";msg:" + msg);
        if (payListener != null) {
            // The code goes only to the log; the listener receives just the order and the message.
            payListener.onPayFailed(order, msg);
        }
    }
}
