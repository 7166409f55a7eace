/*
 * Wraps an AlertDialog that shows a title, a message, an OK button and an optional Cancel button
 * from a custom layout, and reports the tap through ConfirmListener. The static showing flag is
 * shared across instances: show does nothing while any ConfirmDialog is up, and dismissSafely
 * clears it. The layout is installed and filled inside show, so the view fields stay null until
 * show has run.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalterix.game.sdk.common.utils.ResourceUtils;

public class ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Shared by all instances; reset by dismissSafely and when the game's activity is destroyed.
     */
    public static boolean showing = false;
    public Activity activity;
    public AlertDialog dialog;
    public TextView titleView;
    public TextView contentView;
    public String content;
    public String title;
    public ConfirmListener listener;

    public ConfirmDialog(Activity activity, String title, String content) {
        this.content = content;
        this.title = title;
        this.activity = activity;

        dialog = new AlertDialog.Builder(activity).create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * The shared flag is cleared before dismissing, so even a failed dismiss lets a later dialog
     * show.
     */
    public void dismissSafely() {
        showing = false;
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * showCancel false hides Cancel with GONE, so it takes no space. With dismissOnClick false,
     * the dialog stays up after a tap and the shared flag stays set, so any further show call
     * returns at once until dismissSafely runs.
     */
    public void show(boolean showCancel, final boolean dismissOnClick) {
        if (showing) {
            return;
        }

        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown, and content set earlier would be replaced. The flag is set once show succeeded.
        dialog.show();
        showing = true;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View dialogContent = View.inflate(activity, ResourceUtils.getResourceID(activity, "R.layout.yxt_layout_confirm_dialog"), null);
        window.setContentView(dialogContent);

        titleView = (TextView) ResourceUtils.getViewByWindow(window,"R.id.yxt_common_title");
        titleView.setText(title);

        contentView = (TextView) ResourceUtils.getViewByWindow(window,"R.id.yxt_confirm_content");
        contentView.setText(content);

        Button cancelButton = (Button) ResourceUtils.getViewByWindow(window, "R.id.yxt_confirm_cancel");
        Button okButton = (Button) ResourceUtils.getViewByWindow(window, "R.id.yxt_confirm_ok");

        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener can open another
                // ConfirmDialog.
                if (dismissOnClick) {
                    dismissSafely();
                }

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismissSafely();
                }

                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Shortcut for both buttons, with the dialog closing on either tap.
     */
    public void showWithCancel() {
        show(true, true);
    }

}
