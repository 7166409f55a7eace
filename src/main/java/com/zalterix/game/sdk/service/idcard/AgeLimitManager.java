/*
 * Gates game entry and in-game purchases for users under 18 while the ID card limit switch in
 * GlobalConfig is on. checkAge stores the user and activity, and for minors fetches LimitInfo from
 * the server; canStartGame then decides on the UI thread, and on a pass a 60-second timer counts
 * the remaining seconds down and re-runs canStartGame once they run out. checkOrderAge reads the
 * user that checkAge stored, so checkAge must run first; for minors it fetches fresh LimitInfo per
 * order and applies tiered price caps in checkPayLimit. Dialogs shown as non-dismissable end the
 * activity and the process when confirmed.
 */
package com.zalterix.game.sdk.service.idcard;

import android.app.Activity;

import com.zalterix.game.sdk.api.ApiCallback;
import com.zalterix.game.sdk.api.impl.LimitApi;
import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.ResourceUtils;
import com.zalterix.game.sdk.data.LimitInfo;
import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.ui.activities.dialog.RealNameTipDialog;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class AgeLimitManager {

    /**
     * Created on first getInstance call and then shared, so the stored user, activity, LimitInfo
     * and timer carry over from one call to the next.
     */
    public static AgeLimitManager instance;

    public static AgeLimitManager getInstance() {
        if (instance == null) {
            instance = new AgeLimitManager();
        }
        return instance;
    }

    public AgeLimitManager() {
    }


    private volatile UUser user;
    /**
     * Replaced on every checkAge; used for runOnUiThread hops, dialogs and string lookups,
     * including by the order checks.
     */
    private Activity activity;          //curr start game context


    public interface AgeCheckCallback {
        void onResult(boolean canPass);
    }

    /**
     * If any argument is null, this returns without calling the callback, so the caller never gets
     * a result. Adults, or anyone while the switch is off, pass at once with no network call.
     */
    public void checkAge(Activity activity, UUser user, AgeCheckCallback callback) {
        if (activity == null || user == null || callback == null) {
            return;
        }
        this.user = user;
        this.activity = activity;
        stopTimer();    // an earlier minor's play-time timer must not go on for this user

        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("", "");
            callback.onResult(true);
        } else {
            if (this.user.getAge() < 18) { //下面两个在线规则都会对未成年人进行限制.
                verifyAgeOnline(callback);
                return;
            }

            Log.w("", "");
            callback.onResult(true);
        }
    }


    /**
     * 在线时间限制规则.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_ORDER = 3;

    /**
     * Both the first delay and the period of the local timer, and also the amount each tick
     * subtracts, so the countdown tracks real time in 60-second steps.
     */
    public static final int CHECK_INTERVAL_SECS = 60;

    private volatile Timer timer;
    /**
     * Created again from LimitInfo on each successful query and decremented on the Timer's
     * background thread, hence atomic.
     */
    private AtomicLong leftSeconds;
    private volatile LimitInfo limitInfo;

    /**
     * Both outcomes switch to the UI thread because the callback and the dialogs touch the UI. A
     * failed query denies entry and shows a dialog that cannot be dismissed, so confirming it
     * exits the app.
     */
    private void verifyAgeOnline(final AgeCheckCallback callback) {
        LimitApi.queryLimitInfo(user.getUid(), new ApiCallback<LimitInfo>() {
            @Override
            public void onSuccess(LimitInfo info) {
                limitInfo = info;
                // Must be set before startTimer runs, since tickLeftTime dereferences it.
                leftSeconds = new AtomicLong(limitInfo.getLeftSeconds());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // canStartGame may show a dialog itself; the countdown starts only after a
                        // pass.
                        if (canStartGame()) {
                            callback.onResult(true);
                            startTimer();
                        } else {
                            callback.onResult(false);
                        }
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("", "AgeLimitManager doStartGame failed. code:" + code + ";msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                        showTipDialog(ResourceUtils.getString(activity, ""), false);
                    }
                });
            }
        });
    }


    /**
     * Dismissable notice whose confirm does nothing; the pay rules use it, so a refused order
     * leaves the game running.
     */
    void showTip(String msg) {
        RealNameTipDialog.show(activity, msg, true, new RealNameTipDialog.RealNameTipCallback() {
            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * With allowDismiss false, confirming finishes the activity and then calls System.exit(0),
     * which ends the whole process.
     */
    void showTipDialog(String msg, final boolean allowDismiss) {
        RealNameTipDialog.show(activity, msg, allowDismiss, new RealNameTipDialog.RealNameTipCallback() {
            @Override
            public void onConfirm() {
                if (!allowDismiss) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Reads limitInfo, so it must only run after a successful query. If the server says play is in
     * a limited period, entry is blocked by a dialog that exits the app on confirm; otherwise a
     * minor gets a dismissable notice and the method returns true.
     */
    boolean canStartGame() {
        if (limitInfo.isInLimitTime()) {
            Log.d("", "online rule. curr time is in age limit. can not game.");
            showTipDialog(ResourceUtils.getString(activity, ""), false);
            return false;
        } else {
            if (user.getAge() < 18)
                showTipDialog(ResourceUtils.getString(activity, ""), true);
        }
        return true;
    }

    /**
     * The age tiers are checked in order and the first refusal wins. Ages 8 to 15 hit the stricter
     * caps before the looser under-18 caps. Example: age 15, paid 18000, price 3000 gives 21000 >
     * 20000, so the order is refused. Example: age 17, paid 35000, price 6000 gives 41000 > 40000,
     * also refused. Prices are compared through intValue.
     */
    boolean checkPayLimit(LimitInfo localInfo, com.zalterix.game.sdk.data.UOrder uOrder) {
        if (this.user.getAge() < 8) {
            Log.d("", "pay rule. age < 8 . can not pay.");
            showTip(ResourceUtils.getString(activity, ""));
            return false;
        }
        if (this.user.getAge() < 16) {
            Log.d("", "pay rule. age < 16 . check pay.");
            if (uOrder.getPrice().intValue() > 5000 || (localInfo.getPaidAmount() + uOrder.getPrice().intValue() > 20000)) {
                showTip(ResourceUtils.getString(activity, ""));
                return false;
            }
        }
        if (this.user.getAge() < 18) {
            Log.d("", "pay rule. age < 18 . check pay.");
            if (uOrder.getPrice().intValue() > 10000 || (localInfo.getPaidAmount() + uOrder.getPrice().intValue() > 40000)) {
                showTip(ResourceUtils.getString(activity, ""));
                return false;
            }
        }
        return true;
    }

    /**
     * Stops any existing timer first, so only one countdown runs. Ticks fire on the Timer's own
     * thread, first after 60000 ms and then every 60000 ms.
     */
    void startTimer() {
        stopTimer();
        Log.d("", "begin start local timer to check online left time.");
        try {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tickLeftTime();
                }
            }, CHECK_INTERVAL_SECS * 1000, CHECK_INTERVAL_SECS * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A cancelled Timer cannot be scheduled again, so the field is nulled and startTimer builds a
     * new one.
     */
    void stopTimer() {
        Log.d("", "begin stop local timer.");
        if (timer != null) {
            try {
                timer.cancel();
                timer.purge();
                timer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: with 150 seconds left, ticks leave 90, then 30, then -30, so the re-check happens
     * on the third tick, 180 s after start. If canStartGame still passes, the timer keeps running
     * and the value stays at or below zero, so every later tick repeats the check and its notice.
     */
    void tickLeftTime() {
        leftSeconds.addAndGet(-CHECK_INTERVAL_SECS);
        Log.d("", "update local time. curr left time to next hour:" + leftSeconds.get());
        if (leftSeconds.get() <= 0) {        //剩余时间用完，重新检查是否还能继续游戏
            // Marks the cached LimitInfo before re-checking it on the UI thread.
            limitInfo.setTimeUp(true);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!canStartGame()) {        //不能继续游戏时停止计时器
                        stopTimer();
                    }
                }
            });
        }
    }


    public interface OrderAgeCallback {
        void onResult(boolean canPass);
    }

    /**
     * No null checks here, and this.user must already be set by checkAge. Adults, or anyone while
     * the switch is off, pass without a network call; minors trigger a new LimitInfo query for
     * every order.
     */
    public void checkOrderAge(final UOrder uOrder, final OrderAgeCallback callback) {
        if (!GlobalConfig.getInstance().isIDCardLimitOpen()) {
            Log.w("", "id card limit is not open. just ignore");
            callback.onResult(true);
            return;
        }
        if (this.user.getAge() >= 18) {                     //成年人
            Log.d("", "the user now is over 18. just ignore age limit");
            callback.onResult(true);
        } else {
            LimitApi.queryLimitInfo(this.user.getUid(), new OrderPayCallback(this, uOrder, callback));
        }
    }

    /**
     * A static nested class that still reads the manager's private activity field, so results are
     * delivered on the UI thread of the activity last given to checkAge.
     */
    public static class OrderPayCallback implements ApiCallback<LimitInfo> {
        private final AgeLimitManager manager;
        private final UOrder order;
        private final OrderAgeCallback callback;

        public OrderPayCallback(AgeLimitManager manager, UOrder order, OrderAgeCallback callback) {
            this.manager = manager;
            this.order = order;
            this.callback = callback;
        }

        @Override
        public void onSuccess(final LimitInfo localInfo) {
            manager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because checkPayLimit can show a dialog.
                    boolean pass = manager.checkPayLimit(localInfo, order);
                    callback.onResult(pass);
                }
            });
        }

        @Override
        public void onFailed(int code, String msg) {
            manager.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(true);            //网络问题和异常，暂时先放行
                }
            });
        }
    }

}
