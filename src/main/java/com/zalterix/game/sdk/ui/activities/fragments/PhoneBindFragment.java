/*
 * Collects a phone number and an SMS code for the logged-in user. sendCode asks UserApi for a code
 * of type SMS_TYPE_BIND, and bind sends the number, the code and the user's uid through
 * UserApi.bindPhone. Only a successful bind moves on, by calling listener.onLoginContinue. A
 * failure in either step shows the server's message and leaves the page as it is. The two steps
 * are independent in code: bind can be pressed without sendCode having run, and the server decides
 * whether the code matches.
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
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Binds a phone to the user just logged in: a bind code (validType 3), then /user/bind; after
 * that login carries on.
 */
public class PhoneBindFragment extends BaseFragment {

    /**
     * Passed to sendSmsCode so that the server issues a code meant for binding.
     */
    public static final int SMS_TYPE_BIND = 3;

    public interface PhoneBindListener {

        /**
         * Login goes on to its remaining steps (real-name check).
         */
        void onLoginContinue();

        void onLoginFinished();

        void goBackFromPhoneBind();

        void closeFromPhoneBind();
    }

    public PhoneBindListener listener;
    public EditText phoneView;
    public EditText codeView;

    public void setListener(PhoneBindListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_phone_bind_view"), container, false);
        phoneView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_bind_phone");
        codeView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_bind_code");
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_bind_send").setOnClickListener(v -> sendCode());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_bind").setOnClickListener(v -> bind());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_bind_back").setOnClickListener(v -> listener.goBackFromPhoneBind());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_bind_close").setOnClickListener(v -> listener.closeFromPhoneBind());
        return rootView;
    }

    public final void sendCode() {
        // The number is trimmed before the empty check, so a field holding only spaces counts as
        // empty.
        String phone = phoneView.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ResourceUtils.showTip(activity, "R.string.yxt_phone_empty_tip");
            return;
        }
        // No loading indicator is shown while the code is requested; the outcome is reported only
        // as a tip.
        UserApi.sendSmsCode(SMS_TYPE_BIND, phone, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ResourceUtils.showTip(activity, "R.string.yxt_sms_sent");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "sdk send bind code failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }

    public final void bind() {
        String phone = phoneView.getText().toString().trim();
        // The phone is read again at bind time, so if the field was edited after the code was
        // sent, the new number is the one sent for binding.
        String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ResourceUtils.showTip(activity, "R.string.yxt_bind_empty_tip");
            return;
        }
        showLoading();
        // The uid comes from the user LoginManager holds, so this page only works after login has
        // set one.
        UserApi.bindPhone(LoginManager.getInstance().getUser().getUid(), phone, code, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ResourceUtils.showTip(activity, "R.string.yxt_bind_success");
                // Success goes to onLoginContinue, not onLoginFinished, so the remaining login
                // steps still run.
                listener.onLoginContinue();
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk bind phone failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
