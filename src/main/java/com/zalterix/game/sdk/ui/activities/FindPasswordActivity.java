/*
 * Runs password recovery as one activity hosting four fragments. It starts on the selection
 * fragment and moves to phone input. Once a code is sent, it moves to the reset fragment with the
 * phone passed in, and every back action pops the fragment back stack. Each fragment reports to
 * this activity through a listener set when it attaches. Going to login launches LoginActivity and
 * finishes this one, and activity results are forwarded to the service dialog once it exists.
 */
package com.zalterix.game.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.ui.activities.dialog.ServiceDialog;
import com.zalterix.game.sdk.ui.activities.fragments.FindPasswordSelectFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PhoneNumInputFragment;
import com.zalterix.game.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.zalterix.game.sdk.ui.activities.fragments.UserHelpFragment;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;
import com.zalterix.game.sdk.ui.utils.ActivityLauncher;

public class FindPasswordActivity extends BaseFragmentActivity implements FindPasswordSelectFragment.FindPasswordSelectListener, PhoneNumInputFragment.PhoneNumInputListener, ResetPasswordFragment.ResetPasswordListener, UserHelpFragment.UserHelpListener {
    public FindPasswordSelectFragment selectFragment;
    public PhoneNumInputFragment phoneInputFragment;
    public ResetPasswordFragment resetPasswordFragment;
    public UserHelpFragment userHelpFragment;

    public ServiceDialog serviceDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectFragment = createFragment(FindPasswordSelectFragment.class);
        phoneInputFragment = createFragment(PhoneNumInputFragment.class);
        resetPasswordFragment = createFragment(ResetPasswordFragment.class);
        userHelpFragment = createFragment(UserHelpFragment.class);

        // 初始显示
        if (savedInstanceState == null) {
            switchFragment(selectFragment);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Listeners are set on attach rather than at creation, so fragments that attach again
        // after recreation are wired to the current instance.
        if (fragment instanceof FindPasswordSelectFragment) {
            ((FindPasswordSelectFragment) fragment).setListener(this);
        } else if (fragment instanceof PhoneNumInputFragment) {
            ((PhoneNumInputFragment) fragment).setListener(this);
        } else if (fragment instanceof ResetPasswordFragment) {
            ((ResetPasswordFragment) fragment).setListener(this);
        } else if (fragment instanceof UserHelpFragment) {
            ((UserHelpFragment) fragment).setListener(this);
        }
    }

    @Override
    public void goBackFromPhoneInput() {
        fragmentManager.popBackStack();
    }

    @Override
    public void goBackFromReset() {
        fragmentManager.popBackStack();
    }

    @Override
    public void showServiceDialog(Activity activity) {
        // The dialog is kept in a field so onActivityResult can forward results to it; its
        // completion callback does nothing.
        serviceDialog = new ServiceDialog(activity, null, "联系客服", new ServiceDialog.ServiceDialogCallback() {

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void showPhoneInput() {
        switchFragment(phoneInputFragment);
    }

    @Override
    public void goToQuickLogin() {
        // Quick login is requested with showQuickLogin true and fillAccount false under request
        // code 8000. This activity then finishes so it leaves the task.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("showQuickLogin", true);
        intent.putExtra("fillAccount", false);
        ActivityLauncher.startActivityForResult(this, intent, 8000);
        finish();
    }

    @Override
    public void goToLogin() {
        // Same launch and request code as quick login, but with no extras.
        Intent intent = new Intent(this, LoginActivity.class);
        ActivityLauncher.startActivityForResult(this, intent, 8000);
        finish();
    }

    @Override
    public void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onResetCodeSent(String phone) {
        // The phone is set before the switch so the fragment already has it when shown.
        resetPasswordFragment.setPhone(phone);
        switchFragment(resetPasswordFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the dialog only after showServiceDialog has run; before that the field is
        // null and nothing is forwarded.
        if (serviceDialog != null) {
            serviceDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
