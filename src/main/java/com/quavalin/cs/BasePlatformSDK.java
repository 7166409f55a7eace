/*
 * Abstract base that a platform activity owns, holding the activity, an event listener and login
 * state for its subclass. The game calls the abstract login, logout, pay, real-name and user-info
 * methods, and forwards its activity lifecycle to the empty hooks, which a subclass overrides only
 * as its SDK needs.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What the game activity calls on its platform. A platform subclass does the SDK work; the
 * lifecycle hooks here do nothing so a subclass overrides only what its SDK needs.
 */
public abstract class BasePlatformSDK {
    protected Activity mContext;
    /**
     * Receives the numbered events described in OnSdkEventrListener; the base class never assigns
     * it.
     */
    protected OnSdkEventrListener mSdkEventListener;
    protected String channelName;
    protected boolean isLogin;

    /**
     * Only the activity is stored; savedInstanceState is ignored here, and channelName and isLogin
     * keep their defaults until a subclass sets them.
     */
    public BasePlatformSDK(Activity activity, Bundle savedInstanceState) {
        this.mContext = activity;
    }

    protected abstract void _sdkInit();

    public abstract void getRealNameInfo(String uid);

    public abstract void sdkLogin();

    public abstract void sdkLogout();

    public abstract void sdkPay(String str);

    public abstract void subUserInfo(String str);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void attachBaseContext(Context base) {
    }
}
