/*
 * Forwards the SDK's analytics callbacks to the GDT action SDK when GlobalConfig holds a non-empty
 * GDT action set id; otherwise each entry point logs and returns. init starts GDTAction with the
 * action set id, secret key and sub-channel, logs a START_APP action, and registers a lifecycle
 * listener that logs START_APP again on every resume. The inited field is set only after
 * GDTAction.init returns normally, and it keeps resume reporting off when setup failed. Simple
 * events go through customEvent as GDT actions with JSON parameters, while login, register, role,
 * level and purchase use ActionUtils' dedicated reports.
 */
package com.zalterix.game.sdk.plugin.analytics.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.app.YXTApplicationWrapper;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleManager;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleWrapper;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.analytics.IAnalytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTAnalytics implements IAnalytics {
    /**
     * Written by init and read by the resume callback. While it stays false, GDTAction.init has
     * not completed, so resume logs nothing.
     */
    private boolean inited = false;
    @Override
    public void init(Context context, UParams params) {

        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }

        try {
            Log.d("TSDK", "GDTAnalytics init begin");

            String actionSetID = GlobalConfig.getInstance().getGdtUseActionSetId();
            String appSecretKey = GlobalConfig.getInstance().getGdtAppSecretKey();
            // Appending "" turns the sub-channel into a string with no prefix, so a sub-channel of
            // 12 gives "12".
            String channel = GlobalConfig.getInstance().getSubChannel() + "";

            GDTAction.init(YXTApplicationWrapper.getCurrApplication(), actionSetID, appSecretKey, channel);
            // This is set only after init returns without throwing, and before the first action is
            // logged.
            inited = true;
            GDTAction.logAction("START_APP");
            Log.d("TSDK", "GDTAnalytics init end.");
        } catch (Exception e) {
            Log.e("TSDK", "GDTAnalytics::init failed with exception:" + e.getMessage(), e);
            e.printStackTrace();
        }

        // Together with the call in init, START_APP is sent once at startup and again on every
        // resume the manager reports.
        ActivityLifeCycleManager.getInstance().addListener(GDTAnalytics.class.getName(), new ActivityLifeCycleWrapper() {
            @Override
            public void onResume(Activity activity) {

                if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
                    Log.d("TSDK", "GDTAnalytics appId is empty");
                    return;
                }
                Log.d("TSDK", "GDTAnalytics::onResume");

                if (inited) {
                    GDTAction.logAction("START_APP");
                }
            }

            // A pause is only written to the local log, and nothing is sent to GDT.
            @Override
            public void onPause(Activity activity) {
                Log.d("TSDK", "GDTAnalytics::onPause");
            }
        });
    }

    /**
     * Exceptions from logAction are printed and swallowed, so a failing report never reaches the
     * caller. The params argument is null for the simple begin and success events.
     */
    public void customEvent(String event, JSONObject params) {
        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        try {
            GDTAction.logAction(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// 开始登录
    @Override
    public void onLoginBegin() {
        customEvent("yxt_event_login_begin", null);
    }

    /// 开始初始化
    @Override
    public void onInitBegin() {
        customEvent("yxt_event_init_begin", null);
    }

    /// 初始化成功
    @Override
    public void onInitSuc() {
        customEvent("yxt_event_init_suc", null);
    }

    @Override
    public void onLogin(int loginType, UUser user, boolean isSuccess) {

        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        // The uid is set as GDT's unique user id before the login report. A null user throws
        // NullPointerException here.
        GDTAction.setUserUniqueId(user.getUid());
        // Starts as "unknown". Login types 1, 2 and 3 replace it with username, phone or silent,
        // so a type of 5 stays "unknown".
        String loginWay = "unknown";
        switch (loginType) {
            case 1:
                loginWay = "username";
                break;
            case 2:
                loginWay = "phone";
                break;
            case 3:
                loginWay = "silent";
                break;
            default:
                break;
        }
        ActionUtils.onLogin(loginWay, isSuccess);
    }

    @Override
    public void onRegister(int loginType, UUser user, boolean isSuccess) {

        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        GDTAction.setUserUniqueId(user.getUid());
        String registerWay = "unknown";
        switch (loginType) {
            case 1:
                registerWay = "username";
                break;
            case 2:
                registerWay = "phone";
                break;
            case 3:
                registerWay = "silent";
                break;
            default:
                break;
        }

        ActionUtils.onRegister(registerWay, isSuccess);
    }

    /**
     * Tutorial completion sends nothing to GDT.
     */
    @Override
    public void onCompleteTutorial(int tutorialId, String tutorialName) {


    }

    @Override
    public void onCreateRole(URoleData role) {
        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        // Only the role id is reported for role creation.
        ActionUtils.onCreateRole(role.getRoleID());
    }

    @Override
    public void onLevelUp(URoleData role) {
        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        // The string level is parsed as a base-10 int, so "15" reports 15, while an empty or
        // non-numeric level throws NumberFormatException out of this method.
        ActionUtils.onUpdateLevel(Integer.parseInt(role.getRoleLevel()));
    }

    @Override
    public void onPurchaseBegin(UOrder order) {
        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        // Reports a checkout with the order's product name and product id. Every other argument is
        // a literal, and the order's price is not sent.
        ActionUtils.onCheckout("game_pay", order.getProductName(), order.getProductID(), 1, false, "", "CNY", true);
    }

    /**
     * Same code-to-name table as the purchase report uses: 1 gives "alipay" and 6 gives
     * "weixin_h5", while 0 or any value outside 1 to 7 gives "unknown".
     */
    private String getPayType(int payType) {

        String payTypeStr = null;

        switch (payType) {
            case 0:
                payTypeStr = "unknown";
                break;
            case 1:
                payTypeStr = "alipay";
                break;
            case 2:
                payTypeStr = "union";
                break;
            case 3:
                payTypeStr = "weixin";
                break;
            case 4:
                payTypeStr = "xcoin";
                break;
            case 5:
                payTypeStr = "appstore";
                break;
            case 6:
                payTypeStr = "weixin_h5";
                break;
            case 7:
                payTypeStr = "alipay_h5";
                break;
            default:
                payTypeStr = "unknown";
                break;
        }

        return payTypeStr;
    }

    @Override
    public void onPurchase(UOrder order) {
        if (GlobalConfig.getInstance().getGdtUseActionSetId().isEmpty()) {
            Log.d("TSDK", "GDTAnalytics appId is empty");
            return;
        }
        // A report price of zero suppresses the purchase report.
        if (GlobalConfig.getInstance().getReportPrice() == 0) {
            return;
        }
        // The configured price is divided by 100 with the remainder dropped, so 1999 reports 19.
        int price = GlobalConfig.getInstance().getReportPrice()/100;
        ActionUtils.onPurchase("game_pay", order.getProductName(), order.getProductID(), 1, getPayType(order.getPayType()), "CNY", price, true);
    }

    @Override
    public void onEnterGame(URoleData role) {

        // This object is built before customEvent checks the action set id. The role must be
        // non-null.
        JSONObject json = new JSONObject();
        try {
            json.put("roleID", role.getRoleID());
            json.put("serverID", role.getServerID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        customEvent("yxt_event_enter_game", json);
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> params) {

        JSONObject json = new JSONObject();
        // Null or empty params send an empty JSON object. Each key has its own try, so a value
        // that put rejects drops only that key.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        customEvent(event, json);
    }
}
