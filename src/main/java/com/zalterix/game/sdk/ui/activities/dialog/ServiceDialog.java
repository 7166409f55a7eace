/*
 * A customer-service dialog that builds and shows itself in its constructor, reading the service
 * number from GlobalConfig. The copy button puts the number on the clipboard. The contact button
 * opens a chat link through the host activity for a result, and copies the number instead when no
 * app takes the link. close dismisses and then calls the callback. onActivityResult, which the
 * host must forward, calls close when the chat returns.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;

/**
 * Customer service: shows the service QQ from the server config, copies it or opens a QQ chat
 * with it. The dialog shows itself when built; coming back from the QQ chat closes it.
 */
public class ServiceDialog extends Dialog {

    public interface ServiceDialogCallback {
        void onComplete();
    }

    /**
     * The host receives this code in its own onActivityResult and passes it back here, so it must
     * not clash with the host's own request codes.
     */
    public static final int REQUEST_QQ_CHAT = 1003;

    public Activity activity;
    public ServiceDialogCallback callback;

    /**
     * @param content text above the QQ number; null shows the default tip
     */
    public ServiceDialog(Activity activity, String content, String title, ServiceDialogCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;

        // Done in the constructor because the window feature must be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.yxt_service_dialog"));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Read once when the dialog is built; later config changes do not update an open dialog.
        final String qq = GlobalConfig.getInstance().getKefuQQ();
        ((TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_service_title")).setText(title);
        if (content != null) {
            ((TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_service_content")).setText(content);
        }
        ((TextView) ResourceUtils.getViewByWindow(window, "R.id.yxt_service_qq")).setText(qq);

        ResourceUtils.getViewByWindow(window, "R.id.yxt_service_copy").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyQQ(qq);
                ResourceUtils.showTip(ServiceDialog.this.activity, "R.string.yxt_service_copied");
            }
        });
        ResourceUtils.getViewByWindow(window, "R.id.yxt_service_contact").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
                    // Started from the activity, not the dialog, so the result arrives at the host
                    // activity and has to be forwarded.
                    ServiceDialog.this.activity.startActivityForResult(intent, REQUEST_QQ_CHAT);
                } catch (ActivityNotFoundException e) {
                    // Without QQ the number is copied so the user can add it by hand.
                    Log.e("TSDK", "open qq chat failed. qq not installed?");
                    copyQQ(qq);
                    ResourceUtils.showTip(ServiceDialog.this.activity, "R.string.yxt_service_no_qq");
                }
            }
        });
        ResourceUtils.getViewByWindow(window, "R.id.yxt_service_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through close rather than dismiss, so the callback runs.
                close();
            }
        });
        // Shown at once, so constructing the dialog is enough to display it.
        show();
    }

    private void copyQQ(String qq) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("qq", qq));
    }

    public void close() {
        // Dismisses first and then calls onComplete if a callback was given.
        dismiss();
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The host forwards its results here; the return from the QQ chat closes the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isShowing keeps a late result, arriving after the user already closed the dialog, from
        // calling onComplete a second time.
        if (requestCode == REQUEST_QQ_CHAT && isShowing()) {
            close();
        }
    }
}
