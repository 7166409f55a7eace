/*
 * Runs the game screen as a single centred TextView and drives a PlatformSDK through its events.
 * onCreate builds the view, creates the platform and registers one listener. That listener starts
 * login on event 6, shows the uid on event 0 and resets the text on event 3. Every lifecycle
 * callback first runs the Activity's own work and then forwards the same arguments to the
 * platform, so the platform sees each event after the framework has handled it.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * The shortest game activity: it creates the platform, listens for its events, forwards the
 * lifecycle hooks and the back key, and logs in once init is done.
 */
public class MainActivity extends Activity {
    private static final String TAG = "hm_yxt";

    public PlatformSDK platform;
    public TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the platform is constructed, so device data is initialised before any
        // platform code executes.
        DeviceInfo.init(this);
        statusView = new TextView(this);
        statusView.setGravity(Gravity.CENTER);
        statusView.setText("游戏运行中");
        setContentView(statusView);

        // Init starts inside the constructor and finishes on a later main-thread message, so the
        // listener set right after construction is in place for event 6.
        platform = new PlatformSDK(this, savedInstanceState);
        platform.setSdkCompletionListener(new OnSdkEventrListener() {
            @Override
            public void onSdkEvent(int event, JSONObject data) {
                Log.d(TAG, "sdk event " + event + (data == null ? "" : " " + data));
                // Other event codes are only logged; the text view changes only for 0 and 3.
                if (event == 6) {
                    platform.sdkLogin();
                } else if (event == 0 && data != null) {
                    // optString gives "" when the reply has no uid, so a login result without one
                    // shows an empty id rather than failing.
                    statusView.setText("游戏运行中 uid:" + data.optString("uid"));
                } else if (event == 3) {
                    statusView.setText("游戏运行中");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Each forwarding method calls super before the platform, so the platform acts after the
        // framework's own step.
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platform.onConfigurationChanged(newConfig);
    }

    /**
     * The platform's exit dialog decides whether the game closes.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity is never finished here by the
        // default back handling.
        platform.onBackPressed();
    }
}
