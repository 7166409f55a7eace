/*
 * Shows the payment result screen and passes each of its four buttons (close, help, OK, retry) to
 * the matching PayResultCallback method. The callback can be set at any time before a click. A
 * click with no callback set does nothing.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.ui.base.BaseFragment;

public class PayResultFragment extends BaseFragment {

    public UOrder order;

    /**
     * Held by the fragment and read at click time, so a later setCallback takes effect without
     * rebuilding the view.
     */
    public PayResultCallback callback;

    public void setCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_pay_result_view"), container, false);
        LinearLayout closeBtn = (LinearLayout)ResourceUtils.getViewByParent(rootView, "R.id.yxt_btn_close");
        TextView helpBtn = (TextView)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_help");
        Button okButton = (Button)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_result_ok");
        LinearLayout retryButton = (LinearLayout)ResourceUtils.getViewByParent(rootView, "R.id.yxt_pay_result_retry");

        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
            }
        });

        helpBtn.setClickable(true);
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onHelp();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOk();
                }
            }
        });

        retryButton.setClickable(true);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });

        return rootView;
    }

    /**
     * Implemented by the host to react to the result screen; each method is called on a click of
     * its button.
     */
    public interface PayResultCallback {

        void onClose();

        void onHelp();

        void onOk();

        void onRetry();
    }
}
