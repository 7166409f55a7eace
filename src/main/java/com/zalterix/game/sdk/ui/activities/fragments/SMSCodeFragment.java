/*
 * Second step of phone login: shows the masked number, asks UserApi for a login code, and passes
 * the typed code with the number to the listener, which performs the login. The number comes from
 * setPhone and survives recreation through the saved state under the key "phone". The code is
 * requested automatically only when the view is built for the first time. After a restore the user
 * must press send to get another code.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.MetaDataUtil;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Second step of phone login: a login code (validType 1) is sent when the page opens and again
 * on request; the code and number go to the listener, which logs in.
 */
public class SMSCodeFragment extends BaseFragment {

    /**
     * Passed as the first argument of UserApi.sendSmsCode to mark the request as one for a login
     * code.
     */
    public static final int SMS_TYPE_LOGIN = 1;

    public interface SmsCodeListener {

        void onPhoneLoginRequest(String phone, String code);

        void goBackFromSmsCode();
    }

    public SmsCodeListener listener;
    public String phone;
    public EditText codeView;

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A page the fragment manager restores (e.g. after rotation) is a new instance: it takes its
     * number back from the saved state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", phone);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_sms_code_view"), container, false);
        TextView phoneText = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.yxt_sms_phone");
        // yxt_sms_sent_to is a format string whose placeholder takes the masked number, so phone
        // must already be set when the view is created.
        phoneText.setText(String.format(ResourceUtils.getString(activity, "R.string.yxt_sms_sent_to"), MetaDataUtil.maskPhone(phone)));
        codeView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_sms_code");
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_sms_send").setOnClickListener(v -> sendCode());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_sms_back").setOnClickListener(v -> listener.goBackFromSmsCode());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_sms_login").setOnClickListener(v -> {
            // Only the typed code is trimmed; the phone goes to the listener exactly as stored.
            String code = codeView.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ResourceUtils.showTip(activity, "R.string.yxt_sms_code_empty_tip");
                return;
            }
            listener.onPhoneLoginRequest(phone, code);
        });
        // savedInstanceState is non-null only when the view is rebuilt after recreation, so a
        // rotation does not request a second SMS.
        if (savedInstanceState == null) {
            sendCode();
        }
        return rootView;
    }

    /**
     * No loading dialog is shown here. Each press of the send button makes a separate request, and
     * the result is reported only as a tip.
     */
    public final void sendCode() {
        UserApi.sendSmsCode(SMS_TYPE_LOGIN, phone, new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ResourceUtils.showTip(activity, "R.string.yxt_sms_sent");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("TSDK", "sdk send sms code failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }
}
