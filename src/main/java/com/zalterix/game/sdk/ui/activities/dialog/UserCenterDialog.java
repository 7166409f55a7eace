/*
 * A full-screen dialog hosting a WebView that loads the user center for the current user, with the
 * app id, uid and token URL-encoded into the query. A file input on the page goes through
 * onShowFileChooser. That hook stores the WebView's callback and then either requests storage
 * permission or opens the picker. The host activity must forward its results to
 * handleActivityResult and call showFileChooser once permission is granted. Page scripts see the
 * dialog as yxtsdk, and logout is the only method marked for them.
 */
package com.zalterix.game.sdk.ui.activities.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalterix.game.sdk.YXTPlatform;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.login.LoginManager;

/**
 * Full-screen user center: the server's user-center page for the logged-in user in a WebView.
 * The page may pick a file (asked through the host activity, request codes 1001 and 1002) and may
 * log the user out through the "yxtsdk" script object. Closing it tells the listener.
 */
public class UserCenterDialog extends Dialog {

    public interface UserCenterDialogListener {
        void onUserCenterClosed();
    }

    /**
     * The host activity receives these codes and must route them back here, so they must not clash
     * with its own codes.
     */
    public static final int REQUEST_FILE_CHOOSER = 1001;
    public static final int REQUEST_PERMISSION = 1002;

    public Activity activity;
    public UserCenterDialogListener listener;
    public WebView webView;
    /**
     * Held from the chooser request until its result and then cleared, so each callback is
     * answered once.
     */
    public ValueCallback<Uri[]> fileCallback;

    public UserCenterDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setListener(UserCenterDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceID(activity, "R.layout.yxt_user_center_dialog"));
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after setContentView so the window fills the screen instead of wrapping its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Every way of closing, logout from the page included, ends in dismiss and so reaches the
        // listener.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onUserCenterClosed();
                }
            }
        });
        ResourceUtils.getViewByWindow(window, "R.id.yxt_user_center_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView = (WebView) ResourceUtils.getViewByWindow(window, "R.id.yxt_user_center_web");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes this dialog to scripts under the name yxtsdk. Only methods marked
        // @JavascriptInterface, here logout, can be called from the page.
        webView.addJavascriptInterface(this, "yxtsdk");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Stored before either branch, so the result can be delivered whenever it arrives,
                // even after the permission round trip.
                fileCallback = callback;
                // Before Android 13 reading the picked file needs the storage permission; the
                // host's onRequestPermissionsResult resumes the chooser.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                } else {
                    showFileChooser(params);
                }
                // Returning true tells the WebView that this request is being handled and that the
                // callback will be answered later.
                return true;
            }
        });

        UUser user = LoginManager.getInstance().getUser();
        String url = GlobalConfig.getInstance().getUserCenterURL() + "/?appID=" + Uri.encode(GlobalConfig.getInstance().getAppID())
                + "&uid=" + Uri.encode(user.getUid()) + "&token=" + Uri.encode(user.getToken());
        // The log line holds only the base address, not the uid or token.
        Log.d("TSDK", "open user center:" + GlobalConfig.getInstance().getUserCenterURL());
        webView.loadUrl(url);
    }

    /**
     * Opens the system picker for the page's file input; null params pick any file.
     */
    public void showFileChooser(WebChromeClient.FileChooserParams params) {
        Intent intent;
        if (params != null) {
            // createIntent builds the picker intent from the file types the page's input accepts.
            intent = params.createIntent();
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
        }
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Log.e("TSDK", "no file chooser found");
            // With no picker available, a cancel result is fed back at once, so the page's pending
            // callback is answered with null.
            handleActivityResult(REQUEST_FILE_CHOOSER, Activity.RESULT_CANCELED, null);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host may forward every result here.
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result cannot answer the same callback twice.
            fileCallback = null;
        }
    }

    /**
     * Called by the page: logs the user out on the SDK side, which reaches the game's logout
     * listener, and closes the user center.
     */
    @JavascriptInterface
    public void logout() {
        // Script calls arrive on a WebView background thread, so the work moves to the UI thread,
        // where dismiss must run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("TSDK", "logout from user center");
                YXTPlatform.getInstance().notifyLogout();
                // Dismissing also fires the dismiss listener, so onUserCenterClosed follows the
                // logout.
                dismiss();
            }
        });
    }
}
