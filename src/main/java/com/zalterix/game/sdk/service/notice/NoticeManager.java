/*
 * Fetches the server notice for a given position through UserApi. If the notice has content, it
 * pops a simple dialog with an OK button on the caller's activity. The lazily created shared
 * instance holds no state. All work happens in the fetch callback, and failures are only logged.
 */
package com.zalterix.game.sdk.service.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.UserApi;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.MessageInfo;

/**
 * Shows the server's notice for a position (2 = after login) in a plain dialog. Nothing is shown
 * when the server has no notice there.
 */
public class NoticeManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    public static NoticeManager instance;

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void showNotice(final Activity activity, int posType) {
        UserApi.fetchMessages(posType, new ApiCallback<MessageInfo>() {
            @Override
            public void onSuccess(MessageInfo message) {
                // Empty or null content means no notice at this position, so no dialog is built.
                if (TextUtils.isEmpty(message.getContent())) {
                    Log.d("TSDK", "there is no notice for curr position.");
                    return;
                }
                // The dialog is attached to the activity passed in. The null positive listener
                // only closes it when OK is tapped.
                new AlertDialog.Builder(activity)
                        .setTitle(message.getTitle())
                        .setMessage(message.getContent())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed fetch shows nothing to the player; only this debug log records it.
                Log.d("TSDK", "fetch notice failed. code:" + code + ";msg:" + msg);
            }
        });
    }
}
