// Stand-in for KuaiShou turbo (ad attribution): not the vendor's code; it logs the init and each report
// that reaches it (nothing is sent anywhere).
package com.kwai.monitor.log;

import android.app.Activity;

import stub.sdk.StubLog;

public class TurboAgent {
    private static final String TAG = "KuaiShouTurbo";

    private static void add(String call, Object... args) {
        StubLog.add(TAG, "TurboAgent." + call, args);
    }

    public static void init(TurboConfig config) {
        add("init", config.appId, config.appName, config.appChannel);
    }

    public static void onAppActive() {
        add("onAppActive");
    }

    public static void onPageResume(Activity activity) {
        add("onPageResume", activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        add("onPagePause", activity.getClass().getSimpleName());
    }

    public static void onNextDayStay() {
        add("onNextDayStay");
    }

    public static void on2dayStay() {
        add("on2dayStay");
    }

    public static void on3dayStay() {
        add("on3dayStay");
    }

    public static void on4dayStay() {
        add("on4dayStay");
    }

    public static void on5dayStay() {
        add("on5dayStay");
    }

    public static void on6dayStay() {
        add("on6dayStay");
    }

    public static void onWeekStay() {
        add("onWeekStay");
    }

    public static void on14dayStay() {
        add("on14dayStay");
    }

    public static void on30dayStay() {
        add("on30dayStay");
    }

    public static void onPay(double amount) {
        add("onPay", amount);
    }

    public static void onOrderPayed(double amount) {
        add("onOrderPayed", amount);
    }

    public static void onRegister() {
        add("onRegister");
    }

    public static void onGameCreateRole(String roleName) {
        add("onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        add("onGameUpgradeRole", level);
    }

    public static void reportGameServer(ServerType type) {
        add("reportGameServer", type);
    }

    public static void reportKeyPathOptimization(String event) {
        add("reportKeyPathOptimization", event);
    }
}
