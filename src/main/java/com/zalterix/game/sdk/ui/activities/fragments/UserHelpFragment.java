/*
 * Help page showing the customer service QQ number from GlobalConfig, with a button that builds a
 * ServiceDialog. The back button calls the listener's goBack, so the host decides which page comes
 * back. The listener must be set before back is pressed.
 */
package com.zalterix.game.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.ui.activities.dialog.ServiceDialog;
import com.zalterix.game.sdk.ui.base.BaseFragment;

/**
 * Help page: the customer service QQ and a way to contact it. Back returns to the page before.
 */
public class UserHelpFragment extends BaseFragment {

    public interface UserHelpListener {
        void goBack();
    }

    public UserHelpListener listener;

    public void setListener(UserHelpListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.yxt_user_help_view"), container, false);

        TextView qqView = (TextView) ResourceUtils.getViewByParent(rootView, "R.id.yxt_user_help_qq");
        // The label text and the configured number are joined with no separator added here. The
        // number is read from GlobalConfig each time the view is created.
        qqView.setText(ResourceUtils.getString(activity, "R.string.yxt_user_help_qq_label") + GlobalConfig.getInstance().getKefuQQ());

        ResourceUtils.getViewByParent(rootView, "R.id.yxt_user_help_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.goBack();
            }
        });
        ResourceUtils.getViewByParent(rootView, "R.id.yxt_user_help_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ServiceDialog is given the activity and the service title string, and null for
                // its second and fourth arguments.
                new ServiceDialog(activity, null, ResourceUtils.getString(activity, "R.string.yxt_service_title"), null);
            }
        });
        return rootView;
    }
}
