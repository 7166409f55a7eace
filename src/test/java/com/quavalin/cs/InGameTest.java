/*
 * Exercises the SDK after login: role submissions, online-time reporting, the floating ball and
 * its pages, notices and the exit dialog. Each test gets a logged-in MainActivity from SdkTestBase
 * and acts through the game's platform object or through synthesized touches. It then checks the
 * stub server's recorded requests and the SDK singletons. Requests are sent asynchronously, so
 * results are polled with await before asserting. The uploads field counts role uploads within one
 * test, so submitRole must be the only path that expects an upload.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.service.login.OnlineTimeManager;
import com.zalterix.game.sdk.support.floatingview2.FloatingViewManager;
import com.zalterix.game.sdk.ui.activities.UserCenterActivity;
import com.zalterix.game.sdk.ui.activities.dialog.MoreGameDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.sdk.StubLog;

/** Logout, role data, online time, floating ball, user center, more games, notices, exit. */
public class InGameTest extends SdkTestBase {

    private static final String GAME_TEXT = "游戏运行中";

    /**
     * Number of /user/role/upload requests expected so far in this test; JUnit makes a new
     * instance for each test, so it starts at 0 every time.
     */
    private int uploads;

    /** The game reports its role (action 0 create, 1 enter, 2 level up) and the upload is awaited. */
    private void submitRole(MainActivity game, int action) {
        // Sends the full role JSON with level 12 and zone s1, and only the action varies; these
        // are the values the server and analytics assertions compare against.
        game.platform.subUserInfo("{\"roleName\":\"阿九\",\"roleId\":\"r9\",\"gameLv\":12,\"zoneId\":\"s1\","
                + "\"zoneName\":\"一区\",\"vipLv\":3,\"action\":" + action + ",\"roleCTime\":1700000000,\"serverOpenTime\":1690000000}");
        // The target is fixed before waiting and held in a local for the lambda; waiting for the
        // exact count ties each call to its own upload, e.g. the third call waits until three
        // uploads exist.
        int expected = ++uploads;
        await(() -> server.requests("/user/role/upload").size() == expected);
    }

    private static void touch(View v, int action, int x, int y) {
        // Down time, event time and meta state are all 0; only the action and the position matter
        // to the ball's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(View v, int fromX, int toX) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
        // A single middle move at the halfway point, e.g. 135 for a drag from 20 to 250, while y
        // drifts down 20 pixels over the gesture.
        touch(v, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 210);
        touch(v, MotionEvent.ACTION_MOVE, toX, 220);
        touch(v, MotionEvent.ACTION_UP, toX, 220);
    }

    /** A drag in one-pixel moves, each too short to count as a drag on its own. */
    private static void slowDrag(View v, int fromX, int toX) {
        touch(v, MotionEvent.ACTION_DOWN, fromX, 200);
        // Steps one pixel toward toX and stops before reaching it, so 250 to 60 gives 190 moves at
        // 250 down to 61, and the UP then lands at 60.
        for (int x = fromX; x != toX; x += Integer.signum(toX - fromX)) {
            touch(v, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(v, MotionEvent.ACTION_UP, toX, 200);
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 20, 200);
        touch(v, MotionEvent.ACTION_UP, 20, 200);
    }

    /** The online session the SDK started after login, once its reply is in. */
    private static String sessionId() {
        // The online info is filled in by the reply to the session start, which arrives after
        // login completes; reading it any earlier would see null.
        await(() -> LoginManager.getInstance().getUser().getOnlineInfo() != null);
        return LoginManager.getInstance().getUser().getOnlineInfo().getSessionId();
    }

    private long updatesOf(String sessionId) {
        // Counts only the updates carrying this session's id, so updates from any other session
        // never add to the count.
        return server.requests("/user/online/update").stream().filter(p -> sessionId.equals(p.get("sessionID"))).count();
    }

    @Test
    public void logoutStopsReportsRemovesBallAndTellsGame() {
        MainActivity game = loggedInGame("alice");
        submitRole(game, 1);
        FloatingViewManager ball = FloatingViewManager.getInstance();
        assertNotNull(ball.iconLayout);
        String session = sessionId();

        game.platform.sdkLogout();
        // The stop request is sent asynchronously after logout, so it is awaited.
        await(() -> !server.requests("/user/online/stop").isEmpty());

        assertEquals(session, server.requests("/user/online/stop").get(0).get("sessionID"));
        assertNull(ball.iconLayout);
        assertEquals(GAME_TEXT, game.statusView.getText().toString());
        assertNull(GlobalConfig.getInstance().getURoleData());
        // A second logout while logged out only shows the please-log-in toast and sends no second
        // stop request.
        game.platform.sdkLogout();
        assertEquals("请先登录", lastToast());
        assertEquals(1, server.requests("/user/online/stop").size());
    }

    @Test
    public void roleSubmitUploadsKeepsRoleAndTellsAnalytics() {
        // Each of these config keys gets a value before login, when the SDK reads its config from
        // the server.
        for (String key : Arrays.asList("oeAppID", "gdtUseActionSetId", "ucAppID", "ksAppID")) {
            server.setConfig(key, "7001");
        }
        MainActivity game = loggedInGame("bob");
        String uid = server.user("bob").uid;
        // This role JSON has no action or zone; the upload count asserted below shows the call
        // sent nothing, so the uploads counter stays in step with the server.
        game.platform.subUserInfo("{\"roleName\":\"阿九\",\"roleId\":\"r9\",\"gameLv\":12}");
        // Clears the entries left by login and by the refused call, so the check below sees only
        // what the three submissions logged.
        StubLog.clear();

        submitRole(game, 0);
        // The action maps to the server's type: 0 gives "2", 1 gives "3", and 2 gives "1", as
        // asserted after the third submit.
        assertEquals("2", server.role(uid).get("type"));
        submitRole(game, 1);
        assertEquals("3", server.role(uid).get("type"));
        submitRole(game, 2);

        assertEquals("the refused call sent nothing", 3, server.requests("/user/role/upload").size());
        assertEquals("1", server.role(uid).get("type"));
        assertEquals("12", server.role(uid).get("roleLevel"));
        assertEquals("r9", GlobalConfig.getInstance().getURoleData().getRoleID());
        assertTrue(StubLog.entries().toString(), StubLog.entries().containsAll(Arrays.asList(
                "ActionUtils.onCreateRole r9", "TurboAgent.onGameCreateRole 阿九",
                "AppLog.onEventV3 yxt_event_enter_game {\"roleID\":\"r9\",\"serverID\":\"s1\"}",
                "TurboAgent.reportGameServer MixtureServer",
                "ActionUtils.onUpdateLevel 12", "TurboAgent.onGameUpgradeRole 12")));
    }

    @Test
    public void onlineTimeIsReportedOnTheConfiguredInterval() {
        // An interval of 2 keeps the wait for two updates to a few seconds.
        server.setConfig("onlineReportInterval", 2);
        MainActivity game = loggedInGame("carol");
        String session = sessionId();

        await(() -> updatesOf(session) >= 2);
        game.platform.sdkLogout();
        await(() -> !server.requests("/user/online/stop").isEmpty());

        // Two updates on an interval of 2, followed by the stop, put the server's online time for
        // this account at 3 seconds or more.
        assertTrue(server.onlineSeconds(server.user("carol").uid) >= 3);
    }

    @Test
    public void ballSnapsToEdgesAndOpensUserCenterWhoseLogoutReachesGame() throws Exception {
        MainActivity game = loggedInGame("dave");
        assertNull("no ball before the role is known", FloatingViewManager.getInstance().iconLayout);
        submitRole(game, 1);
        FloatingViewManager ball = FloatingViewManager.getInstance();

        // Released at x 250, the ball snaps to the right edge, so its x equals screenWidth;
        // released at 60 it snaps to 0.
        drag(ball.iconImage, 20, 250);
        // The snap is animated on the main looper; idling 1500 ms of emulated time lets the
        // animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ball.screenWidth, ball.iconLayoutParams.x);
        // One-pixel moves must still add up to a drag rather than being taken as a tap.
        slowDrag(ball.iconImage, 250, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0, ball.iconLayoutParams.x);

        tap(ball.iconImage);
        UserCenterActivity center = next(UserCenterActivity.class);
        String url = shadowOf(center.userCenterDialog.webView).getLastLoadedUrl();
        // appID 1001 is the configured app id InitTest reads back; uid and token must be those of
        // the logged-in user.
        assertTrue(url, url.startsWith(serverUrl() + "/uc/?appID=1001&uid="
                + server.user("dave").uid + "&token=" + server.user("dave").token));

        center.userCenterDialog.logout();   // what the page's "yxtsdk" script object does
        await(() -> !server.requests("/user/online/stop").isEmpty());

        assertTrue(center.isFinishing());
        // After the logout the page triggered, the game's status goes back to its idle text.
        assertEquals(GAME_TEXT, game.statusView.getText().toString());
        assertNull(ball.iconLayout);
        game.platform.sdkLogout();
        assertEquals("the game's logout listener cleared its login", "请先登录", lastToast());
    }

    @Test
    public void moreGamesBallOpensTheListAndCloses() throws Exception {
        server.addMoreGame("星海远征", "", serverUrl() + "/dl/star.apk", "太空策略");
        MainActivity game = loggedInGame("erin");
        submitRole(game, 1);
        // moreImage is not yet set when submitRole returns, so it is awaited.
        await(() -> FloatingViewManager.getInstance().moreImage != null);
        FloatingViewManager ball = FloatingViewManager.getInstance();

        tap(ball.moreImage);
        Dialog list = ShadowDialog.getLatestDialog();
        // The exact type is checked so that a leftover dialog of another kind cannot pass.
        assertTrue(list instanceof MoreGameDialog && list.isShowing());
        ListView games = view(list.getWindow().getDecorView(), "yxt_more_game_list");
        // Robolectric's ListView makes no rows without a layout pass; populateItems builds them so
        // texts can find the game name.
        shadowOf(games).populateItems();
        assertTrue(texts(games).contains("星海远征"));
        click(list.getWindow().getDecorView(), "yxt_more_game_close");
        assertFalse(list.isShowing());
        tap(ball.moreImage);
        // Each tap makes a new dialog rather than showing the closed one again.
        assertTrue("opens again after closing", ShadowDialog.getLatestDialog() != list);

        // The close button removes only the more-games layout; the ball stays.
        click(ball.moreLayout, "yxt_sdk_floating_close");
        assertNull(ball.moreLayout);
        assertNotNull(ball.iconLayout);
    }

    @Test
    public void noticeOfTheServerShowsAfterLogin() {
        // A notice at position type 2 with a title and a body; the test checks that the SDK asked
        // /user/message for that type and showed the body.
        server.addNotice(2, "停服公告", "今晚22点维护");
        loggedInGame("fay");

        // The notice appears only after the message reply, so both the dialog and its text are
        // polled.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("今晚22点维护"));
        assertEquals("2", server.requests("/user/message").get(0).get("posType"));
    }

    @Test
    public void backKeyAsksBeforeQuittingAndQuittingStopsOnlineReports() throws Exception {
        server.setConfig("onlineReportInterval", 2);
        // A first game activity is fully set up and its back press opens the exit dialog;
        // destroying it while that dialog is up must not affect the next game.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        closed.get().onBackPressed();
        Dialog closedDialog = ShadowDialog.getLatestDialog();
        closed.destroy();   // the system closed the game while its exit dialog was up
        MainActivity game = loggedInGame("gus");
        String session = sessionId();

        game.onBackPressed();
        // The second game must show its own dialog, not the one left by the destroyed activity.
        assertTrue(ShadowDialog.getLatestDialog() != closedDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("确定要退出游戏吗？"));
        click(dialog, "yxt_confirm_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.isFinishing());

        // Waiting for one update makes sure reports are running before quitting, so that their
        // stopping can be observed.
        await(() -> updatesOf(session) >= 1);
        game.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "yxt_confirm_ok");
        assertTrue(game.isFinishing());
        await(() -> !server.requests("/user/online/stop").isEmpty());
        // 2.5 s is longer than one interval of 2, so a report still scheduled would have sent an
        // update by now.
        Thread.sleep(2500);
        List<String> paths = server.paths();
        // Only requests after the first stop are checked; an update among them would mean reports
        // went on after quitting.
        assertFalse(paths.subList(paths.indexOf("/user/online/stop"), paths.size()).contains("/user/online/update"));
    }

    @Test
    public void aStartReplyAfterQuittingStartsNoReports() throws Exception {
        server.setConfig("onlineReportInterval", 2);
        MainActivity game = loggedInGame("ida");
        // Starts a second online session directly, and its stop follows at once, while the reply
        // to this start is still outstanding.
        OnlineTimeManager.getInstance().startGame(game, LoginManager.getInstance().getUser());
        LoginManager.getInstance().stopOnlineReport();   // before the start's reply is handled

        long end = System.currentTimeMillis() + 2500;
        // await keeps running the main looper until the time has passed, so the late start reply
        // is processed inside this window.
        await(() -> System.currentTimeMillis() > end);   // replies are handled while the time passes
        // Two starts: the one made by login and the direct one.
        assertEquals(2, server.requests("/user/online/start").size());
        assertFalse(server.paths().contains("/user/online/update"));
    }

    @Test
    public void switchedOffInConfigMeansNoBallNoReportsAndNoNotice() throws Exception {
        // The ball and online reports are switched off by config, and the notice has position type
        // 1; the test expects no dialog to be showing after login.
        server.setConfig("showFloatingView", 0);
        server.setConfig("onlineReportOpen", 0);
        server.setConfig("onlineReportInterval", 2);
        server.addMoreGame("星海远征", "", serverUrl() + "/dl/star.apk", "太空策略");
        server.addNotice(1, "启动公告", "只在启动时");
        MainActivity game = loggedInGame("hal");
        submitRole(game, 1);
        String session = sessionId();

        // Sleeps past one interval, then a single await lets pending replies and posted work run
        // on the main looper.
        Thread.sleep(2500);
        await(() -> true);

        assertEquals(0, updatesOf(session));
        assertNull(FloatingViewManager.getInstance().iconLayout);
        assertNull(FloatingViewManager.getInstance().moreLayout);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
