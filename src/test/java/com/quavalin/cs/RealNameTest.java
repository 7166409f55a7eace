/*
 * Drives the SDK's real-name form and its age limits for minors from start to finish. Each test
 * logs in through one of three routes: account login in LoginActivity, one-click login in
 * FlashLoginActivity, or silent login in IDCardActivity. It then submits or skips the form and
 * checks the tip dialog, the game's status text and the requests the test server received. Where
 * play time matters, fridayAt pins the server's clock before login. idOfAge builds ID numbers with
 * the birth date inside them, so the age the SDK derives is known in advance. Views and strings
 * are looked up by resource name, and tip() waits for the age-limit dialog by its title.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zalterix.game.sdk.data.UOrder;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.service.idcard.AgeLimitManager;
import com.zalterix.game.sdk.service.login.LoginManager;
import com.zalterix.game.sdk.ui.activities.FlashLoginActivity;
import com.zalterix.game.sdk.ui.activities.IDCardActivity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.PayActivity;
import com.zalterix.game.sdk.ui.activities.fragments.RealNameFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/** Real-name verification after login, and the age limits for minors (play time, pay). */
public class RealNameTest extends SdkTestBase {

    /**
     * idOfAge and fridayAt both compute in this zone, so the birth dates and the server's clock
     * agree whatever the test machine's default zone is.
     */
    private static final ZoneId CN = ZoneId.of("Asia/Shanghai");

    /** ID number of someone born on the given day (yyyyMMdd at digits 7-14). */
    static String idBorn(LocalDate birth) {
        // Six fixed digits, the eight-digit date and four fixed digits give 6 + 8 + 4 = 18
        // characters.
        return "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    /** ID number of someone who turned age a month ago, on the device's and the server's clock alike. */
    static String idOfAge(int age) {
        // The 30 extra days matter because fridayAt can put the server's clock up to six days back
        // (on a Thursday it picks the Friday before). A birthday 30 days ago has passed on both
        // clocks, so both count the same full years.
        return idBorn(LocalDate.now(CN).minusYears(age).minusDays(30));
    }

    /** Sets the server's clock to this week's Friday (a play day for minors) at hour:minute. */
    private void fridayAt(int hour, int minute) {
        // previousOrSame keeps today when it is a Friday and otherwise steps back to the last one,
        // so the server's date is never after the device's.
        LocalDate friday = LocalDate.now(CN).with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY));
        // A fixed clock does not move while the test runs, so every request sees the same time of
        // day.
        server.setClock(Clock.fixed(friday.atTime(hour, minute).atZone(CN).toInstant(), CN));
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The click idles the main looper, but server replies arrive later, so callers await whatever
     * follows the submit.
     */
    private static void submit(Activity a, String name, String id) {
        type(root(a), "yxt_rn_name", name);
        type(root(a), "yxt_rn_idcard", id);
        click(root(a), "yxt_btn_rn_submit");
    }

    private static void entered(MainActivity game) {
        // The status text gains "uid:" only once the login has reached the game, so this waits for
        // the whole login, form included.
        await(() -> game.statusView.getText().toString().contains("uid:"));
    }

    private static String string(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Unknown names give id 0, and getString then throws Resources.NotFoundException.
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }

    /** The real-name / age-limit tip now showing (awaited). */
    private static AlertDialog tip() {
        String title = string("yxt_rn_tip_title");
        // The title check tells the real-name tip from other dialogs, and isShowing skips a tip
        // already closed, so after one tip is dismissed the next call waits for a new one.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        return String.valueOf(shadowOf(d).getMessage());
    }

    /** Account login in LoginActivity; the real-name form follows. */
    private LoginActivity accountLogin() {
        // This user is added with no ID card, so after the password login the SDK opens the
        // real-name form inside LoginActivity instead of entering the game.
        server.addUser("alice", "pw123456");
        startGame();
        LoginActivity login = next(LoginActivity.class);
        click(root(login), "yxt_phone_account_login");
        type(root(login), "yxt_login_username", "alice");
        type(root(login), "yxt_login_password", "pw123456");
        click(root(login), "yxt_btn_login");
        await(() -> login.realNameFragment.isResumed());
        return login;
    }

    /** The device has a SIM with a number: login opens FlashLoginActivity and its sign-in page. */
    private FlashLoginActivity flashLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions, a READY SIM and a line number, the JVerification stub reports
        // that one-click sign-in is possible.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13800001234");
        startGame();
        FlashLoginActivity flash = next(FlashLoginActivity.class);
        // The auth page is a dialog; tapping its login button reports the token, and the
        // activity's real-name form comes next.
        tapOnDialog("使用本机号码登录");
        await(() -> flash.realNameFragment.isResumed());
        return flash;
    }

    /** Silent login (config loginType "silent") verifies through IdCardVerifier in IDCardActivity. */
    private IDCardActivity silentLogin() {
        // With loginType "silent" no login screen is shown, and an unverified device goes straight
        // to IDCardActivity.
        server.setConfig("loginType", "silent");
        startGame();
        return next(IDCardActivity.class);
    }

    private MainActivity game() {
        // The cast holds because startGame launched MainActivity, the activity the SDK keeps for
        // the game.
        return (MainActivity) LoginManager.getInstance().requireActivity();
    }

    @Test
    public void adultVerifiesAfterAccountLoginAndEntersGame() {
        LoginActivity login = accountLogin();
        // Both fields empty: the submit is refused on the device with a toast, and no
        // /user/idCardVerify request is sent.
        click(root(login), "yxt_btn_rn_submit");
        assertEquals(string("yxt_rn_empty_tip"), lastToast());
        assertTrue(server.requests("/user/idCardVerify").isEmpty());

        // The number has 14 characters, not the 18 that idBorn builds, and the format error toast
        // is expected.
        submit(login, "张三", "11010119900230");
        await(() -> toastShown("身份证号码格式不正确"));
        submit(login, "张三", idOfAge(30));
        entered(game());
        assertEquals(30, LoginManager.getInstance().getUser().getAge());
        // An adult needs no limit query: LoginActivity finishes and /user/limit/query is never
        // called.
        assertTrue(login.isFinishing() && server.requests("/user/limit/query").isEmpty());
    }

    @Test
    public void minorInPlayTimeIsWarnedThenStoppedWhenTheTimeRunsOut() throws Exception {
        // At 20:59 this minor has 60 seconds of play left, so the first tip only warns and can be
        // cancelled.
        fridayAt(20, 59);
        submit(accountLogin(), "李四", idOfAge(16));
        AlertDialog tip = tip();
        assertEquals(string("yxt_rn_tip_over_16"), message(tip));
        assertTrue(shadowOf(tip).isCancelable());
        tip.onBackPressed();   // closing the tip goes on as confirming does
        entered(game());
        assertEquals(1, server.requests("/user/limit/query").size());

        // one tick of the minute timer: the 60 s left are used up and the game is blocked
        Method tick = AgeLimitManager.class.getDeclaredMethod("tickLeftTime");
        // tickLeftTime is private, so reflection calls it on the singleton; idling the main looper
        // lets the resulting tip appear before tip() looks for it.
        tick.setAccessible(true);
        tick.invoke(AgeLimitManager.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        // The blocking tip cannot be cancelled, unlike the first warning.
        assertFalse(shadowOf(tip()).isCancelable());
    }

    @Test
    public void aMinorsPlayTimeTimerStopsWhenTheNextUserLogsIn() throws Exception {
        fridayAt(20, 30);
        submit(accountLogin(), "李四", idOfAge(16));
        tip().onBackPressed();
        entered(game());
        // The timer field is read by reflection; it is set while a minor plays.
        Field timer = AgeLimitManager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull(timer.get(AgeLimitManager.getInstance()));

        game().platform.sdkLogout();
        UUser adult = new UUser();
        adult.setAge(30);
        // Checking the next user, an adult, must drop the minor's timer, otherwise it would keep
        // ticking against the new account.
        AgeLimitManager.getInstance().checkAge(game(), adult, canPass -> assertTrue(canPass));
        assertNull(timer.get(AgeLimitManager.getInstance()));
    }

    @Test
    public void minorOutsidePlayTimeIsBlockedAfterOneClickLogin() {
        // At 15:00 on a Friday a minor is outside play time, so the tip blocks and the login is
        // not kept.
        fridayAt(15, 0);
        FlashLoginActivity flash = flashLogin();
        submit(flash, "王五", idOfAge(10));
        AlertDialog tip = tip();
        assertEquals(string("yxt_rn_tip_over_8"), message(tip));
        assertFalse(shadowOf(tip).isCancelable());
        assertTrue(flash.isFinishing() && !LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void skippingInOneClickLoginStillHoldsTheUserToMinorsLimits() {
        // skipping here goes on into the game, but an unverified user counts as a minor
        fridayAt(15, 0);
        click(root(flashLogin()), "yxt_rn_skip");
        assertFalse(shadowOf(tip()).isCancelable());
        // One limit query shows that the skipped, unverified user was checked as a minor.
        assertEquals(1, server.requests("/user/limit/query").size());
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void skippingInLoginActivityClosesItWithoutLogin() {
        LoginActivity login = accountLogin();
        click(root(login), "yxt_rn_skip");
        assertTrue(login.isFinishing() && !LoginManager.getInstance().isLoggedIn());
        // Skipping here ends login before any age check, so there is no /user/limit/query.
        assertTrue(server.requests("/user/limit/query").isEmpty());
    }

    @Test
    public void skippingInIdCardActivityFailsTheSilentLogin() {
        IDCardActivity idCard = silentLogin();
        click(root(idCard), "yxt_rn_skip");
        assertTrue(idCard.isFinishing() && !LoginManager.getInstance().isLoggedIn());
        assertFalse(game().statusView.getText().toString().contains("uid:"));
    }

    @Test
    public void silentLoginVerifiesInIdCardActivityAndUnder8MayNotPay() {
        // At 20:30 a seven-year-old is inside play time and enters the game, but paying is refused
        // before any order exists.
        fridayAt(20, 30);
        IDCardActivity idCard = silentLogin();
        submit(idCard, "赵六", idOfAge(7));
        entered(game());
        assertTrue(idCard.isFinishing());

        game().platform.sdkPay("{\"productId\":\"p1\",\"roleId\":\"r1\",\"roleName\":\"n\",\"gameLevel\":\"1\","
                + "\"extraData\":\"\",\"zoneId\":\"1\",\"zoneName\":\"z\",\"cpOrderId\":\"c1\",\"vipLevel\":\"0\","
                + "\"amount\":\"600\",\"productName\":\"60钻石\",\"productNameNoCount\":\"钻石\"}");
        PayActivity pay = next(PayActivity.class);
        await(pay::isFinishing);
        assertTrue(shadowOf(tip()).isCancelable());
        // PayActivity finished by itself, and no order was created on the server.
        assertTrue(server.requests("/order/create").isEmpty());
    }

    /** An order of the user, created by /order/create and paid by the billing side this month (server clock). */
    private void paid(String uid, int price) throws Exception {
        // Creates and pays the order over plain HTTP, not through the SDK's age check, so the
        // month's total can exceed what mayPay would allow; the reply must hold data.orderID.
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + "/order/create").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("uid=" + uid + "&price=" + price + "&payType=6").getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        server.markPaid(reply.getJSONObject("data").getString("orderID"));
    }

    private static boolean mayPay(UUser user, int age, int price) {
        // Only the age on the logged-in user changes, so one login serves every band.
        user.setAge(age);
        UOrder order = new UOrder();
        order.setPrice(price);
        // The one-element array carries the callback's answer out; null means not answered yet,
        // which await polls for.
        Boolean[] pass = new Boolean[1];
        AgeLimitManager.getInstance().checkOrderAge(order, canPass -> pass[0] = canPass);
        await(() -> pass[0] != null);
        return pass[0];
    }

    @Test
    public void payLimitsBySingleAndMonthlyAmountForEachAgeBand() throws Exception {
        fridayAt(20, 30);
        submit(silentLogin(), "赵六", idOfAge(15));
        entered(game());
        UUser user = LoginManager.getInstance().getUser();

        // Under 8, even 100 is refused.
        assertFalse(mayPay(user, 7, 100));
        // For 8 to 15, 5000 passes and 5001 fails, so the single-order cap is 5000.
        assertTrue(mayPay(user, 8, 5000));
        assertFalse(mayPay(user, 15, 5001));
        // For 16 and 17, 10000 passes and 10001 fails, so the single-order cap is 10000.
        assertTrue(mayPay(user, 16, 10000));
        assertFalse(mayPay(user, 17, 10001));
        // The single-order checks must come before the paid orders: with 16000 already paid, a
        // 15-year-old could pay at most 4000.
        paid(user.getUid(), 16000);
        // 16000 paid + 4000 = 20000 passes and 4001 fails, so the monthly cap for ages 8 to 15 is
        // 20000.
        assertTrue(mayPay(user, 15, 4000));
        assertFalse(mayPay(user, 15, 4001));
        paid(user.getUid(), 20000);
        // 16000 + 20000 + 4000 = 40000 passes and one more fails, so the monthly cap for 16 and 17
        // is 40000.
        assertTrue(mayPay(user, 17, 4000));
        assertFalse(mayPay(user, 17, 4001));
        // At 18 there is no cap, even with 36000 already paid this month.
        assertTrue(mayPay(user, 18, 1000000));
    }

    @Test
    public void tipTextFollowsTheAgeBandAndAgeCountsFullYears() {
        LoginActivity login = accountLogin();
        UUser user = LoginManager.getInstance().getUser();
        // bands[i] is the text expected for ages[i]: 8 and 15 share over_8, and 16 and 17 share
        // over_16.
        String[] bands = {"below_8", "over_8", "over_8", "over_16", "over_16"};
        int[] ages = {7, 8, 15, 16, 17};
        for (int i = 0; i < ages.length; i++) {
            user.setAge(ages[i]);
            login.handleAgeLimit(false);
            assertEquals(string("yxt_rn_tip_" + bands[i]), message(tip()));
        }
        LocalDate today = LocalDate.now();
        // Age counts full years: someone born exactly 16 years ago today is 16, and someone born a
        // day later has not had the 16th birthday yet and is 15.
        assertEquals(16, RealNameFragment.ageOf(idBorn(today.minusYears(16))));
        assertEquals(15, RealNameFragment.ageOf(idBorn(today.minusYears(16).plusDays(1))));
    }
}
