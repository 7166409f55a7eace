/*
 * Runs payment for one order, taken from the intent extra "order". AgeLimitManager must allow the
 * order before the pay screen appears, and each outcome shows a tip, finishes the activity and
 * reports to PayService. onAttachFragment makes this activity the listener for the pay, help and
 * result fragments, and GlobalConfig's coin support picks between two pay fragment classes. An
 * unconfirmed result keeps the activity on the result page, where the user can recheck, retry, get
 * help or close, and closing counts as a failure.
 */
package com.zalterix.game.sdk.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;
import com.zalterix.game.sdk.service.idcard.AgeLimitManager;
import com.zalterix.game.sdk.service.pay.PayService;
import com.zalterix.game.sdk.service.pay.weixin.h5.WeixinH5PayManager;
import com.zalterix.game.sdk.ui.activities.fragments.CommonPayFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PayFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PayResultFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PayWithCoinFragment;
import com.zalterix.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;

/**
 * 充值界面
 */
public class PayActivity extends BaseFragmentActivity implements CommonPayFragment.PayFragmentListener,
                    UserHelpFragment.UserHelpListener, PayResultFragment.PayResultCallback {

    public UOrder order;

    public CommonPayFragment payFragment;
    public UserHelpFragment userHelpFragment;
    public PayResultFragment payResultFragment;
    /**
     * Error text of the latest unconfirmed result, reported as the failure reason if the user
     * closes the result page.
     */
    public String unconfirmedInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        order = (UOrder) getIntent().getSerializableExtra("order");
        //初始化界面
        payFragment = findFragment(GlobalConfig.getInstance().isCoinSupport() ? PayWithCoinFragment.class : PayFragment.class);
        userHelpFragment = findFragment(UserHelpFragment.class);
        payResultFragment = findFragment(PayResultFragment.class);
        // Both fragments get the order on every create, recreation included.
        payResultFragment.order = order;
        payFragment.setOrder(order);

        // The age check and first screen run only on a fresh start, while the purchase-begin
        // analytics event is sent on every create.
        if (savedInstanceState == null) {
            checkIdCardLimit();
        }
        AnalyticsManager.getInstance().notifyPurchaseBegin(order);
    }

    public final void checkIdCardLimit() {
        // A refused order is cancelled with the cancel tip and the pay screen is never shown.
        AgeLimitManager.getInstance().checkOrderAge(order, new AgeLimitManager.OrderAgeCallback() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    replaceFragment(payFragment);
                } else {
                    Log.e("TSDK", "pay canceled by id card limit system");
                    cancelPay();
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PayFragment) {
            ((PayFragment) fragment).setListener(this);
        } else if (fragment instanceof PayWithCoinFragment) {
            ((PayWithCoinFragment) fragment).setListener(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setListener(this);
        } else if (fragment instanceof PayResultFragment) {
            ((PayResultFragment) fragment).setCallback(this);
        }
    }

    @Override
    public void showUserHelp() {
        replaceFragment(userHelpFragment);
    }

    /**
     * 取消充值退出界面
     */
    public final void cancelPay() {
        ResourceUtils.showTip(YXTApplicationWrapper.getCurrApplication(),"R.string.yxt_pay_cancel");
        finish();
        PayService.getInstance().cancel();
    }

    /**
     *充值成功时的回调
     */
    @Override
    public void onPaySuccess() {
        ResourceUtils.showTip(YXTApplicationWrapper.getCurrApplication(),"R.string.yxt_pay_success");
        finish();
        PayService.getInstance().notifySuccess();
        AnalyticsManager.getInstance().notifyPurchase(order);
    }

    /**
     *充值失败时的回调，失败信息涉及优惠券或平台币时直接显示，否则显示通用的失败提示
     */
    @Override
    public void onPayFailed(String errInfo) {
        // Example: a message mentioning a coupon or platform coin is shown as it is, while any
        // other message gets the generic failure tip; PayService receives the original text with
        // code -1 either way.
        if (errInfo.contains("优惠券") || errInfo.contains("平台币")) {
            ResourceUtils.showTip(YXTApplicationWrapper.getCurrApplication(),errInfo);
        } else {
            ResourceUtils.showTip(YXTApplicationWrapper.getCurrApplication(),"R.string.yxt_pay_failed");
        }
        finish();
        PayService.getInstance().notifyFailure(-1, errInfo);
    }

    @Override
    public void onPayCancel() {
        cancelPay();
    }

    /**
     * The order is not paid yet after the WeChat H5 page: the result page asks the user, and stays
     * while a check finds it still unpaid.
     */
    @Override
    public void onPayUnconfirmed(String errInfo) {
        unconfirmedInfo = errInfo;
        // The isAdded check keeps a repeated unconfirmed result from replacing the result page
        // with itself.
        if (!payResultFragment.isAdded()) {
            replaceFragment(payResultFragment);
        }
    }

    @Override
    public void onClose() {
        onPayFailed(unconfirmedInfo);
    }

    @Override
    public void onHelp() {
        showUserHelp();
    }

    @Override
    public void onOk() {
        // Asks WeixinH5PayManager to check the order again.
        WeixinH5PayManager.getInstance().recheckOrder();
    }

    @Override
    public void onRetry() {
        // Starts payment again with the same order and the pay fragment's own orderInfo.
        payFragment.startPay(order, payFragment.orderInfo);
    }

    @Override
    public void goBack() {
        fragmentManager.popBackStack();
    }

    /**
     *使用物理返回键退出充值界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels like onPayCancel: the cancel tip, and PayService is told.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键事件:
            cancelPay();
            // Returning true consumes the back key, so the default back handling does not run on
            // top of cancelPay.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
