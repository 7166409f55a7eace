/*
 * Collects the SMS code and a new password, sends them with the stored phone number to
 * UserApi.resetPassword, and on success hands control back through the listener's goToLogin. The
 * host sets the phone number before the page is shown. The number survives recreation in the
 * saved-state bundle under the key "phone". onCreateView binds both inputs and wires the back and
 * submit buttons. Submit runs resetPassword, which checks the inputs, shows the shared loading
 * dialog and hides it again in either callback. The listener must be set before any button is
 * used, because every path calls it directly.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Takes the SMS code and the new password for the phone set by setPhone, resets the password on
 * the server and then returns to login.
 */
public class ResetPasswordFragment extends BaseFragment {

    /**
     * Callbacks to the host: goBackFromReset for the back button, goToLogin once the server has
     * accepted the new password.
     */
    public interface ResetPasswordListener {
        void goBackFromReset();

        void goToLogin();
    }

    public ResetPasswordListener listener;
    public String phone;
    /**
     * Both inputs are bound in onCreateView, and resetPassword reads them, so a reset can only
     * start once the view exists.
     */
    public EditText codeInput;
    public EditText passwordInput;

    public void setListener(ResetPasswordListener listener) {
        this.listener = listener;
    }

    /**
     * @param phone the phone number the reset code was sent to
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A page the fragment manager restores (e.g. after rotation) is a new instance: it takes the
     * phone number back from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so phone keeps the value from setPhone. On
        // re-creation the number is read back from the key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key onCreate reads. A null phone is saved as null and comes back
        // as null.
        outState.putString("phone", phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_reset_password"), container, false);
        codeInput = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_code");
        passwordInput = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_new_password");

        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goBackFromReset();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_find_pwd_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        return rootView;
    }

    private void resetPassword() {
        // Only the code is trimmed. The password is taken as typed, so leading or trailing spaces
        // stay part of it, and a password of only spaces passes the empty check.
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ResourceUtils.showTip(activity, "R.string.yxt_find_pwd_code_empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ResourceUtils.showTip(activity, "R.string.yxt_find_pwd_password_empty");
            return;
        }
        // The dialog stays up until a callback runs, and both callbacks call hideLoading first.
        showLoading();
        UserApi.resetPassword(phone, code, password, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ResourceUtils.showTip(activity, "R.string.yxt_find_pwd_reset_ok");
                listener.goToLogin();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "reset password failed. code:" + code + ";msg:" + msg);
                // The server's msg is passed where the other tips pass a string resource name.
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
