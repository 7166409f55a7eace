/*
 * Shows a UserCenterDialog from an activity with no transition animation and passes activity and
 * permission results on to it. The dialog is created and shown in onCreate, and closing it clears
 * the field and finishes the activity.
 */
package com.zalterix.game.sdk.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.ui.activities.dialog.UserCenterDialog;
import com.zalterix.game.sdk.ui.base.BaseFragmentActivity;

public class UserCenterActivity extends BaseFragmentActivity {

    public UserCenterDialog userCenterDialog;

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field is null once the dialog closes, so results arriving after that are dropped.
        if (userCenterDialog != null) {
            userCenterDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so no opening animation plays.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // Guards against building and showing a second dialog while one is already held.
        if (userCenterDialog == null) {
            userCenterDialog = new UserCenterDialog(this);
            userCenterDialog.setListener(new UserCenterDialog.UserCenterDialogListener() {
                @Override
                public void onUserCenterClosed() {
                    Log.d("TSDK", "user center view closed....");
                    // Cleared before finish so onActivityResult stops forwarding to the closed
                    // dialog.
                    userCenterDialog = null;
                    UserCenterActivity.this.finish();
                }
            });

            userCenterDialog.show();
        } else {
            Log.d("TSDK", "user center view already exists....");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the dialog's permission request, a grant resumes the file chooser with null params,
        // and a denial only shows a toast. The dialog must still be open here.
        if (requestCode == UserCenterDialog.REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                userCenterDialog.showFileChooser(null);
            } else {
                Toast.makeText(this, "需要权限以完成操作", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
