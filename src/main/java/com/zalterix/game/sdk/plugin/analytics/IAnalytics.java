/*
 * Contract an analytics plugin fulfils as an IPlugin, with one hook for each SDK milestone it may
 * record. The login and register hooks carry the login type and whether that step succeeded.
 * Purchase hooks come as a begin and a completion call, each carrying the same kind of order
 * object.
 */
package com.zalterix.game.sdk.plugin.analytics;

import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.plugin.IPlugin;

import java.util.Map;

/**
 * An analytics plugin. AnalyticsManager passes each SDK event to every registered one.
 */
public interface IAnalytics extends IPlugin {

    void onInitBegin();

    void onInitSuc();

    void onLoginBegin();

    void onLogin(int loginType, UUser user, boolean isSuccess);

    void onRegister(int loginType, UUser user, boolean isSuccess);

    /**
     * Comes before onPurchase for an order, so a plugin can tell a started purchase from one that
     * reached onPurchase.
     */
    void onPurchaseBegin(UOrder order);

    void onPurchase(UOrder order);

    void onCompleteTutorial(int level, String desc);

    void onCreateRole(URoleData data);

    void onLevelUp(URoleData data);

    void onEnterGame(URoleData data);

    void onCustomEvent(String event, Map<String, Object> values);
}
