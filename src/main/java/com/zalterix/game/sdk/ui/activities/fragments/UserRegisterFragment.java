/*
 * Registration page: reads a username and password and calls UserApi.registerWithUsername with the
 * install's device id from DeviceUtils. The returned UUser goes to the listener's
 * handleRegisterUser. The loading dialog covers the request and is hidden in both callbacks. The
 * close button leaves the flow through finishFromRegister.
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
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.ui.base.BaseFragment;
import com.zalterix.game.sdk.utils.DeviceUtils;

/**
 * Registration with a username and password; the new user is logged in at once.
 */
public class UserRegisterFragment extends BaseFragment {

    public interface UserRegisterListener {

        void handleRegisterUser(UUser user);

        void finishFromRegister();
    }

    public UserRegisterListener listener;
    public EditText usernameView;
    public EditText passwordView;

    public void setListener(UserRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_user_register_view"), container, false);
        usernameView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_register_username");
        passwordView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_register_password");
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_register_close").setOnClickListener(v -> listener.finishFromRegister());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_register").setOnClickListener(v -> register());
        return rootView;
    }

    public final void register() {
        // final because the success callback reads it to set the login name. The username is
        // trimmed, while the password is kept as typed.
        final String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();
        // Both empty cases share one tip, and nothing is sent unless both fields have text.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ResourceUtils.showTip(activity, "R.string.yxt_login_empty_tip");
            return;
        }
        showLoading();
        UserApi.registerWithUsername(activity, username, password, DeviceUtils.getDeviceId(activity), new ApiCallback<UUser>() {
            @Override
            public void onSuccess(UUser user) {
                hideLoading();
                // The login name comes from what was typed, not from the server's answer, before
                // the user is handed on.
                user.setLoginName(username);
                listener.handleRegisterUser(user);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk register failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
