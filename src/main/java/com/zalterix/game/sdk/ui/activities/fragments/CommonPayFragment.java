/*
 * Holds the order and listener for a pay page, loads pay info through OrderApi.fetchPayInfo when
 * setupViews runs, and hands a server-created order to WeixinH5PayManager. Subclasses supply
 * showPayInfo and updatePriceText. setOrder calls updatePriceText immediately, so whatever a
 * subclass reads there must already be usable when setOrder is called. startPay reports every
 * outcome through listener, which must be set before any pay callback arrives, because each
 * callback calls it without a null check.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.OrderApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.OrderInfo;
import com.zalterix.game.sdk.data.PayInfo;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.service.pay.PayCallback;
import com.zalterix.game.sdk.service.pay.weixin.h5.WeixinH5PayManager;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Base of the pay pages: holds the order and the host's listener, loads the user's pay info
 * (methods, coins, tickets) once the page's views are built, and starts the pay method of a
 * created order.
 */
public abstract class CommonPayFragment extends BaseFragment {

    /**
     * What a pay page reports to its host.
     */
    public interface PayFragmentListener {
        void onPayCancel();

        void showUserHelp();

        void onPayFailed(String errInfo);

        void onPaySuccess();

        /**
         * The order query after the WeChat H5 page did not find the order paid (or failed).
         */
        void onPayUnconfirmed(String errInfo);
    }

    public UOrder order;
    public PayFragmentListener listener;
    /** The order last sent to WeChat H5; paying again opens its page again. */
    public OrderInfo orderInfo;
    /**
     * Stays false until startWxH5Pay has returned for the current order. A failure reported while
     * it is still false, inside the start call itself, counts as the page never having opened.
     */
    private boolean h5PageOpened;

    public abstract void showPayInfo(PayInfo info);

    public abstract void updatePriceText();

    public void setOrder(UOrder order) {
        this.order = order;
        updatePriceText();
    }

    public void setListener(PayFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Called at the end of onCreateView: fetches the pay info for the logged-in user and shows it.
     */
    protected void setupViews() {
        UUser user = LoginManager.getInstance().getUser();
        // With no logged-in user, nothing is fetched, no loading indicator is shown and
        // showPayInfo is never called.
        if (user == null) {
            Log.e("TSDK", "fetchPayInfo failed. the user is null. user not login?");
            return;
        }
        showLoading();
        OrderApi.fetchPayInfo(user.getUid(), new ApiCallback<PayInfo>() {
            @Override
            public void onSuccess(PayInfo info) {
                hideLoading();
                showPayInfo(info);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "fetchPayInfo failed. code:" + code + ";msg:" + msg);
                // A failed fetch only shows a tip. showPayInfo is not called, so the page gets no
                // pay methods from the server.
                ResourceUtils.showTip(activity, "R.string.yxt_no_pay_methods");
            }
        });
    }

    /**
     * Starts WeChat H5, the pay method this SDK carries, for the created order and reports its
     * result to the listener: a failure before the H5 page opens fails the pay, an unpaid order
     * after it is left for the user to confirm. Nothing is started once the screen is closing, as
     * it is when coins covered the whole price.
     */
    public void startPay(UOrder order, OrderInfo orderInfo) {
        // Returns before orderInfo is stored, so a closing screen keeps the previous order.
        if (activity.isFinishing()) {
            return;
        }
        this.orderInfo = orderInfo;
        // Reset for each start, so a page opened for an earlier order cannot turn this order's
        // early failure into an unconfirmed one.
        h5PageOpened = false;
        Log.d("TSDK", "start wx h5 pay. order:" + orderInfo.getOrderId() + ";product:" + order.getProductID());
        WeixinH5PayManager.getInstance().startWxH5Pay(activity, false, orderInfo.getOrderId(), orderInfo.getOrderData(), new PayCallback() {
            @Override
            public void onSuccess() {
                listener.onPaySuccess();
            }

            @Override
            public void onFailure(String msg) {
                if (h5PageOpened) {
                    listener.onPayUnconfirmed(msg);
                } else {
                    listener.onPayFailed(msg);
                }
            }
        });
        // Set only after startWxH5Pay returns. A failure reported synchronously inside that call
        // goes to onPayFailed, and any later failure goes to onPayUnconfirmed.
        h5PageOpened = true;
    }
}
