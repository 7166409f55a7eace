/*
 * Shared setup for the Robolectric tests. Before each test it clears the SDK's singletons,
 * cancelling their timers first, empties StubLog, and starts the test server on the port of the
 * app's own server URL. After each test it stops the server and resets OkDownload. Tests act only
 * through the UI and the main looper: startGame launches the game, next catches each activity the
 * app starts, click and type act on views found by id name, and await idles the looper until a
 * condition set by network replies holds. The dialog, toast and log helpers read what the app
 * showed through Robolectric's shadows.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownload;
import com.zalterix.game.sdk.common.activity.ActivityLifeCycleManager;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import stub.sdk.StubLog;
import stub.server.SdkServer;

/**
 * Starts the server stand-in where yxt_dev.properties points, and clears the SDK's singletons, so
 * that every test starts the app from nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Only these classes are reset; a singleton missing from the list keeps its state from one
     * test to the next.
     */
    private static final String[] SINGLETONS = {
            "com.zalterix.game.sdk.YXTPlatform",
            "com.zalterix.game.sdk.app.GlobalConfig",
            "com.zalterix.game.sdk.plugin.PluginLoader",
            "com.zalterix.game.sdk.plugin.advertisement.AdvertisementManager",
            "com.zalterix.game.sdk.plugin.analytics.AnalyticsManager",
            "com.zalterix.game.sdk.service.idcard.AgeLimitManager",
            "com.zalterix.game.sdk.service.idcard.IdCardVerifier",
            "com.zalterix.game.sdk.service.login.LoginManager",
            "com.zalterix.game.sdk.service.login.OnlineTimeManager",
            "com.zalterix.game.sdk.service.notice.NoticeManager",
            "com.zalterix.game.sdk.service.pay.PayService",
            "com.zalterix.game.sdk.service.pay.weixin.h5.WeixinH5PayManager",
            "com.zalterix.game.sdk.store.AccountStore",
            "com.zalterix.game.sdk.store.EncryptedAccountStore",
            "com.zalterix.game.sdk.store.LoginConfigStore",
            "com.zalterix.game.sdk.support.floatingview2.FloatingViewManager",
            "com.zalterix.game.sdk.support.jiguang.JiguangLoginManager",
    };

    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        for (String name : SINGLETONS) {
            // A wrong name here throws ClassNotFoundException and fails every test's setup.
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only a static field declared with exactly the class's own type counts as the
                // instance; a holder typed as a superclass or interface is not reset.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    // Timers are cancelled before the reference is dropped, because afterwards
                    // nothing could reach them and their threads would keep firing into the next
                    // test.
                    cancelTimers(field.get(null));
                    field.set(null, null);
                }
            }
        }
        StubLog.clear();
        // The port comes from yxt_dev.properties, so the app's requests reach this server without
        // changing the app's settings.
        server = SdkServer.start(serverPort());
    }

    /** A singleton's timers (online reports, minors' play time) must not reach the next test. */
    private static void cancelTimers(Object singleton) throws IllegalAccessException {
        if (singleton == null) {
            return;
        }
        // getDeclaredFields covers only the singleton's own class, not inherited fields, and only
        // fields typed exactly as java.util.Timer are cancelled.
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (field.getType() == java.util.Timer.class) {
                field.setAccessible(true);
                java.util.Timer timer = (java.util.Timer) field.get(singleton);
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * The test's application registered the lifecycle manager before @Before runs: keep that
     * instance (a new one would hear no activity) and drop the listeners an earlier test added.
     */
    @Before
    public void clearLifecycleListeners() {
        ActivityLifeCycleManager.getInstance().listeners.clear();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // CBApplication sets OkDownload's one instance, and the next test's application sets it again
        Field okDownload = OkDownload.class.getDeclaredField("singleton");
        okDownload.setAccessible(true);
        okDownload.set(null, null);
    }

    /** YXT_SERVER_URL of the app's own settings. */
    public static String serverUrl() throws Exception {
        Properties props = new Properties();
        // The path is relative to the working directory, so tests must run from the module folder
        // that holds src/main/assets.
        try (FileInputStream in = new FileInputStream("src/main/assets/yxt_dev.properties")) {
            props.load(in);
        }
        // This is null when the key is missing, and serverPort's URI.create then throws
        // NullPointerException.
        return props.getProperty("YXT_SERVER_URL");
    }

    public static int serverPort() throws Exception {
        // URI.getPort gives -1 when the URL names no port.
        return URI.create(serverUrl()).getPort();
    }

    /** Runs the main looper until the condition holds (replies arrive from the network thread). */
    public static void await(BooleanSupplier condition) {
        // The ten-second deadline is measured on the wall clock, not on Robolectric's looper
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs the main-looper tasks, then sleeps 5 ms so network threads can post
            // their replies.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs what was posted alongside the reply that met the condition, so the
        // caller sees its UI effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the game's activity; SDK init runs and, on event 6, the game asks for login. */
    protected MainActivity startGame() {
        // setup() takes the activity through create, start, resume and visible, which begins SDK
        // init.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the game and logs the stand-in's account in through LoginActivity's account login. */
    protected MainActivity login(String name, String password) {
        MainActivity game = startGame();
        View login = next(LoginActivity.class).getWindow().getDecorView();
        click(login, "yxt_phone_account_login");
        type(login, "yxt_login_username", name);
        type(login, "yxt_login_password", password);
        click(login, "yxt_btn_login");
        // Waits for the SDK's login flag, not for the game's status text.
        await(() -> LoginManager.getInstance().isLoggedIn());
        return game;
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    protected <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    /** As next(type), with the activity's controller (e.g. to recreate it as a rotation does). */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        // Peeking first leaves the intent queued until it exists; getNextStartedActivity then
        // removes it, so each started activity is handed out once.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test when the app started a different activity from the one expected.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent, so the activity receives its extras.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Starts the game and logs in through account login as an adult whose ID is verified; returns
     * the game once the SDK holds the login.
     */
    protected MainActivity loggedInGame(String name) {
        SdkServer.User user = server.addUser(name, "pw123456");
        // With a verified ID and an adult birth date, no real-name form follows, and login goes
        // straight on.
        user.idCard = "110101199001011237";
        user.birth = java.time.LocalDate.of(1990, 1, 1);
        return login(name, "pw123456");
    }

    /** The view of the given id name (as the code looks it up) under root. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String idName) {
        // getIdentifier returns 0 for an id name the app does not define.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return (V) root.findViewById(id);
    }

    protected static <V extends View> V view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    protected static void click(View root, String idName) {
        View v = view(root, idName);
        // Idling after the click runs whatever the listener posted before the caller checks.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike click, this sets the text without idling the looper.
     */
    protected static void type(View root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }

    /** Taps the view showing the text on the latest dialog (such as the sign-in service's page). */
    protected static void tapOnDialog(String text) {
        // Clicks the first view whose text matches exactly; with no match find returns null and
        // performClick throws NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth first with children in order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String lastToast() {
        // Only the latest toast; earlier ones need toastShown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast with the text was shown (replies of requests under way may come in any order). */
    protected static boolean toastShown(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Whether the game's login listener (PlatformSDK, which only logs it) heard a failure with msg. */
    protected static boolean gameHeardLoginFailure(String msg) {
        // An empty msg matches any failure, because every string contains the empty string.
        return ShadowLog.getLogsForTag("hm_yxt").stream()
                .anyMatch(item -> item.msg.startsWith("onLoginFailed: ") && item.msg.contains(msg));
    }

    /** All texts shown under a view, in order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE subtrees are skipped whole.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                // An empty field shows its hint, so the hint counts as its text; getHint may
                // return null, which the next check handles.
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                // Each text ends with a newline, giving one line per view in tree order.
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
