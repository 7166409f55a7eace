/*
 * Runs one-tap login through JiguangLoginManager and decides what follows. onCreate registers a
 * callback and requests authorization. On success the user is saved, and then either the real-name
 * fragment is shown or the activity finishes and LoginManager completes login. Choosing account or
 * phone login hands over to LoginActivity with loginType 2 or 1. A failure is reported to
 * LoginManager before this activity finishes. After real-name entry, the user's age picks a tip
 * dialog shown on LoginManager's activity.
 */
package com.zalterix.game.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.support.jiguang.JiguangLoginManager;
import com.zalterix.game.sdk.ui.activities.dialog.RealNameTipDialog;
import com.zalterix.game.sdk.ui.activities.fragments.RealNameFragment;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;
import com.zalterix.game.sdk.ui.utils.ActivityLauncher;

public class FlashLoginActivity extends BaseFragmentActivity implements RealNameFragment.RealNameListener {
    public RealNameFragment realNameFragment;

    /**
     * Marks the launch as coming from this screen and passes the chosen type. This activity then
     * finishes, so back does not return to it.
     */
    public void gotoLogin(int loginType) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        intent.putExtra("isFromFlash", true);
        intent.putExtra("loginType", loginType);
        ActivityLauncher.startActivityForResult(this, intent, 8000);
        finish();
    }

    /**
     * Finishes before notifying LoginManager, so this screen is already closing when login
     * completion runs.
     */
    public final void enterGame() {
        finish();
        LoginManager.getInstance().onLoginComplete();
    }

    @Override
    public void onRealNameResult(boolean isForce) {
        // This activity finishes first, so the tip dialog is shown on LoginManager's activity
        // instead.
        finish();

        UUser user = LoginManager.getInstance().getUser();

        // Users aged 18 or over get no dialog; login completes.
        if (user.getAge() >= 18) {
            LoginManager.getInstance().onLoginComplete();
        } else {
            // The tip is picked by lower bound, checked from the top down: age 17 gives over_16,
            // 12 gives over_8 and 5 gives below_8.
            String msg;
            if (user.getAge() >= 16) {
                msg = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_over_16");
            } else if (user.getAge() >= 8) {
                msg = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_over_8");
            } else {
                msg = ResourceUtils.getString(LoginManager.getInstance().requireActivity(), "R.string.yxt_rn_tip_below_8");
            }

            // The tip can be dismissed unless the server forces the limit.
            RealNameTipDialog.show(LoginManager.getInstance().requireActivity(), msg, !isForce, new RealNameTipDialog.RealNameTipCallback() {
                @Override
                public void onConfirm() {
                    // When forced, confirming closes the host activity and ends the process with
                    // System.exit(0). Otherwise it completes login.
                    if (isForce) {
                        LoginManager.getInstance().requireActivity().finish();
                        System.exit(0);
                    } else {
                        LoginManager.getInstance().onLoginComplete();
                    }
                }
            });
        }
    }

    @Override
    public void onRealNameSkipped() {
        enterGame();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The base class handling runs first, then the real-name fragment is wired to this
        // activity.
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        realNameFragment = createFragment(RealNameFragment.class);

        JiguangLoginManager.LoginCallback loginCallback = new JiguangLoginManager.LoginCallback() {
            @Override
            public void onAccountLogin() {
                Log.e("TSDK", "onGotoPsdLogin");
                gotoLogin(2);
            }

            @Override
            public void onLoginFailed(int loginType, int code, String message) {
                Log.e("TSDK", "onLoginFailed");
                LoginManager.getInstance().reportLoginFailure(2, code, message);
                FlashLoginActivity.this.finish();
            }

            @Override
            public void onPhoneLogin() {
                Log.e("TSDK", "onGotoPhoneLogin");
                gotoLogin(1);
            }

            @Override
            public void onLoginSuccess(final UUser user) {
                Log.e("TSDK", "onLoginSuccess");

                LoginManager.getInstance().saveUser(user);

                // The real-name step appears only when the config enables it and the user still
                // needs verification; otherwise the game is entered directly.
                if (GlobalConfig.getInstance().isShowIDCardAfterLogin() && user.isNeedRealName()) {
                    switchFragment(realNameFragment);
                } else {
                    enterGame();
                }
            }
        };

        // The callback is registered before the request so it is in place when the request reports
        // back. Both calls run on every onCreate with no check of savedInstanceState, so a
        // recreated activity requests authorization again.
        JiguangLoginManager.getInstance().setCallback(loginCallback);

        JiguangLoginManager.getInstance().requestLoginAuth(this);
    }
}
