// Stand-in for GDT action (user action reporting): not the vendor's code; shorthand reports of common
// actions, each logged with its values.
package com.qq.gdt.action;

import stub.sdk.StubLog;

public class ActionUtils {
    public static void onLogin(String method, boolean isSuccess) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onLogin", method, isSuccess);
    }

    public static void onRegister(String method, boolean isSuccess) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onRegister", method, isSuccess);
    }

    public static void onCreateRole(String role) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onCreateRole", role);
    }

    public static void onUpdateLevel(int level) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onUpdateLevel", level);
    }

    public static void onCheckout(String type, String name, String id, int num, boolean isVirtualCurrency,
                                  String virtualCurrencyType, String currency, boolean isSuccess) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onCheckout", type, name, id, num, isVirtualCurrency,
                virtualCurrencyType, currency, isSuccess);
    }

    public static void onPurchase(String type, String name, String id, int num, String channel, String currency,
                                  int value, boolean isSuccess) {
        StubLog.add(GDTAction.TAG, "ActionUtils.onPurchase", type, name, id, num, channel, currency, value, isSuccess);
    }
}
