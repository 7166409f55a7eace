/*
 * startVerify stores the listener and launches IDCardActivity; notifyVerified and notifyCanceled
 * hand the current LoginManager user to that stored listener.
 */
package com.zalterix.game.sdk.service.idcard;

import android.app.Activity;
import android.content.Intent;

import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.activities.IDCardActivity;

public class IdCardVerifier {

    /**
     * Only the latest listener is kept; a second startVerify replaces it, and it is not cleared
     * after a notify, so repeated notifications reach the same listener.
     */
    private RealNameListener callback;

    public static IdCardVerifier getInstance() {
        if (instance == null) {
            instance = new IdCardVerifier();
        }
        return instance;
    }

    private static IdCardVerifier instance;

    public IdCardVerifier() {

    }

    public void startVerify(Activity activity, RealNameListener callback) {
        this.callback = callback;

        Intent intent = new Intent(activity, IDCardActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Does nothing when no listener has been stored yet.
     */
    public void notifyCanceled() {
        if (callback != null) {
            callback.onCanceled(LoginManager.getInstance().getUser());
        }
    }

    public void notifyVerified() {
        if (callback != null) {
            callback.onVerified(LoginManager.getInstance().getUser());
        }
    }
}
