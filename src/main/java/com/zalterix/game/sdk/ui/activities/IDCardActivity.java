/*
 * Shows the real-name fragment on a fresh start and turns its outcome into a call on
 * IdCardVerifier: a result means verified and a skip means canceled. The activity finishes before
 * either call.
 */
package com.zalterix.game.sdk.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.service.idcard.IdCardVerifier;
import com.zalterix.game.sdk.ui.activities.fragments.RealNameFragment;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;

public class IDCardActivity extends BaseFragmentActivity implements RealNameFragment.RealNameListener {
    public RealNameFragment realNameFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realNameFragment = createFragment(RealNameFragment.class);
        // 初始显示
        if (savedInstanceState == null) {
            switchFragment(realNameFragment);
        }
    }

    @Override
    public void onRealNameResult(boolean isForce) {
        // isForce is ignored here, so every result counts as verified.
        finish();
        IdCardVerifier.getInstance().notifyVerified();
    }

    @Override
    public void onRealNameSkipped() {
        finish();
        IdCardVerifier.getInstance().notifyCanceled();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof RealNameFragment) {
            ((RealNameFragment) fragment).setListener(this);
        }
    }
}
