/*
 * Checks that both fields are filled, sends the ID number and name with the logged-in user's uid
 * to UserApi.verifyIdCard, and on success updates that user object in place before telling the
 * listener. Skip and close go to the listener's onRealNameSkipped and finishFromRealName. A
 * failure shows the server's message and keeps the form filled. ageOf is static and reads only the
 * ID string and today's calendar, so it works without the fragment.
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
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.base.BaseFragment;

import java.util.Calendar;

/**
 * Real-name form: name and ID number go to /user/idCardVerify. Once verified, the user's age is
 * taken from the birth date in the ID number, the user no longer needs real-name (pay does not
 * ask again) and the listener applies the age limits.
 */
public class RealNameFragment extends BaseFragment {

    /**
     * LoginActivity names these handleAgeLimit / exitFromRealName / finishFromRealName,
     * FlashLoginActivity and IDCardActivity onRealNameResult / onRealNameSkipped. Each name falls
     * through to its partner, and every listener overrides one name of each pair.
     */
    public interface RealNameListener {

        /**
         * Verified; isForce is the server's limitState (a minor who may not play now).
         */
        default void handleAgeLimit(boolean isForce) {
            onRealNameResult(isForce);
        }

        default void onRealNameResult(boolean isForce) {
            handleAgeLimit(isForce);
        }

        default void onRealNameSkipped() {
            exitFromRealName();
        }

        default void exitFromRealName() {
            onRealNameSkipped();
        }

        default void finishFromRealName() {
            // Close is handled as a skip unless the listener overrides this name.
            onRealNameSkipped();
        }
    }

    public RealNameListener listener;
    public EditText nameView;
    public EditText idCardView;

    public void setListener(RealNameListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_real_name_view"), container, false);
        nameView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_rn_name");
        idCardView = (EditText) ResourceUtils.getViewByParent(rootView, "R.id.yxt_rn_idcard");
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_rn_submit").setOnClickListener(v -> verify());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_rn_skip").setOnClickListener(v -> listener.onRealNameSkipped());
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_rn_close").setOnClickListener(v -> listener.finishFromRealName());
        return rootView;
    }

    public final void verify() {
        String name = nameView.getText().toString().trim();
        // Final so the success callback computes the age from the same ID number that was
        // verified.
        final String idCard = idCardView.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ResourceUtils.showTip(activity, "R.string.yxt_rn_empty_tip");
            return;
        }
        // The user is captured before the request, so the callback updates this same object even
        // if LoginManager holds a different user by then.
        final UUser user = LoginManager.getInstance().getUser();
        showLoading();
        UserApi.verifyIdCard(user.getUid(), idCard, name, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean limited) {
                hideLoading();
                // Age and the real-name flag are set before the listener is called, so age-limit
                // handling can read them from the user.
                user.setAge(ageOf(idCard));
                user.setNeedRealName(false);
                listener.handleAgeLimit(limited);
            }

            @Override
            public void onFailed(int code, String msg) {
                hideLoading();
                Log.e("TSDK", "sdk id card verify failed. code:" + code + ";msg:" + msg);
                ResourceUtils.showTip(activity, msg);
            }
        });
    }

    /**
     * Full years today since the birth date in the verified 18-digit ID number (yyyyMMdd at
     * digits 7-14).
     */
    public static int ageOf(String idCard) {
        Calendar now = Calendar.getInstance();
        // The year digits are characters 6 to 9, counting from zero. The difference is the age the
        // person reaches during this calendar year.
        int age = now.get(Calendar.YEAR) - Integer.parseInt(idCard.substring(6, 10));
        // Calendar.MONTH counts from zero, hence the plus one. Today becomes a MMdd number: month
        // 3, day 5 gives 305. If that is below the birth MMdd, say 1220, the birthday has not come
        // yet this year, and a year difference of 30 becomes 29. On the birthday itself the two
        // values are equal, so no year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(idCard.substring(10, 14))) {
            age--;
        }
        return age;
    }
}
