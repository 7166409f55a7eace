/*
 * Reports a user's play session to the server. startGame registers the session and stores the
 * returned OnlineInfo on the user; if play is still active, a repeating timer then sends
 * updateTime with that session id at the configured interval and replaces the user's OnlineInfo
 * with each reply. stopGame clears the playing flag, cancels the timer and sends a stop request
 * with the last known session id. The volatile playing flag keeps a start reply that arrives late
 * from starting reports after a stop.
 */
package com.zalterix.game.sdk.service.login;

import android.app.Activity;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.OnlineApi;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.data.OnlineInfo;
import com.zalterix.game.sdk.data.UUser;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimeManager {

    public static OnlineTimeManager getInstance() {
        if (instance == null) {
            instance = new OnlineTimeManager();
        }
        return instance;
    }

    private static OnlineTimeManager instance;

    /**
     * startReportTimer or stopGame replaces or discards this initial Timer.
     */
    public OnlineTimeManager() {
        onlineTimer = new Timer();
    }

    private volatile UUser user;
    private volatile Timer onlineTimer;
    private volatile boolean playing;

    /**
     * Returns without any request if either argument is null. playing is set before the request,
     * so a failed request leaves it true with no timer running.
     */
    public void startGame(Activity activity, UUser user) {
        if (activity == null || user == null) {
            return;
        }
        this.user = user;
        playing = true;
        try {
            OnlineApi.startGame(this.user.getUid(), new ApiCallback<OnlineInfo>() {
                @Override
                public void onSuccess(OnlineInfo data) {
                    user.setOnlineInfo(data);
                    // A reply that arrives after stopGame starts no reports.
                    if (playing) {
                        startReportTimer();
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.e("", "startGame failed.code:" + code + ";msg:" + msg);
                }
            });
        } catch (Exception e) {
            Log.e("", "startGame failed.e:" + e.getMessage());
        }
    }

    public static final int DEFAULT_REPORT_INTERVAL = 60;

    /**
     * Needs the report switch on and a positive interval. Example: an interval of 30 means the
     * first report goes out after 30000 ms and then every 30000 ms. Any existing timer is stopped
     * first, so only one reporter runs.
     */
    void startReportTimer() {
        if (!GlobalConfig.getInstance().isOnlineReportOpen()) {
            Log.d("", "online report is closed");
            return;
        }
        int interval = GlobalConfig.getInstance().getOnlineReportIntervalSecs();
        if (interval <= 0) {
            Log.d("", "online report interval is invalid." + interval);
            return;
        }

        stopOnlineTimer();
        Log.d("", "begin start local online timer to check online time.");
        try {
            onlineTimer = new Timer();
            onlineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread; an empty session id is sent when the user has no
                    // OnlineInfo yet.
                    OnlineApi.updateTime(user.getUid(), user.getOnlineInfo() != null ? user.getOnlineInfo().getSessionId() : "", new ApiCallback<OnlineInfo>() {
                        @Override
                        public void onSuccess(OnlineInfo data) {
                            user.setOnlineInfo(data);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.e("", "online time timer upload failed.code:" + code + ";msg:" + msg);
                        }
                    });
                }
            }, interval * 1000, interval * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing playing first stops a pending startGame reply from starting the timer. If no
     * startGame has stored a user, the NullPointerException from this.user is caught below and
     * only logged.
     */
    public void stopGame() {
        Log.d("", "OnlineManager stopGame.");

        playing = false;
        stopOnlineTimer();

        try {
            if (this.user.getUid() == null)
                return;
            OnlineApi.stopGame(this.user.getUid(), this.user.getOnlineInfo() != null ? this.user.getOnlineInfo().getSessionId() : "", new ApiCallback<OnlineInfo>() {
                @Override
                public void onSuccess(OnlineInfo data) {
                    Log.d("", "stopGame success.");
                }

                @Override
                public void onFailed(int code, String msg) {
                    Log.d("", "stopGame failed.code:" + code + ";msg:" + msg);
                }
            });
        } catch (Exception e) {
            Log.e("", "startGame failed.e:" + e.getMessage());
        }
    }

    /**
     * A cancelled Timer cannot be reused, so the field is nulled and startReportTimer creates a
     * new one.
     */
    private void stopOnlineTimer() {
        Log.d("", "begin stop local online timer.");
        if (onlineTimer != null) {
            try {
                onlineTimer.cancel();
                onlineTimer.purge();
                onlineTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
