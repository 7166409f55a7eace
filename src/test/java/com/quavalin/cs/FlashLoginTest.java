/*
 * Drives the one-click phone login end to end under Robolectric. Each test starts the game, takes
 * the FlashLoginActivity that opens, taps a label on the sign-in page, then checks what the stub
 * server received and what the game shows. The @Before step gives the emulated TelephonyManager a
 * ready SIM with a line number, and every test relies on it; the refusal test replaces only the
 * number.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.zalterix.game.sdk.ui.activities.FlashLoginActivity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import stub.server.SdkServer;

/** One-click login: the sign-in service's auth page, FlashLoginActivity, /user/oneKeyLogin. */
public class FlashLoginTest extends SdkTestBase {

    private static final String PHONE = "13800138000";

    /** The device has a ready SIM with a line number, which the sign-in service signs in with. */
    @Before
    public void simWithNumber() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // The "+86 " prefix and space exist only on the SIM; the first test expects the login
        // token to carry the bare PHONE, so the prefix and space must not reach the server.
        shadowOf(tm).setLine1Number("+86 " + PHONE);
    }

    /**
     * MainActivity shows a finished login as a status line ending in the uid, so this polls for
     * that suffix and ignores the rest of the text.
     */
    private static void waitForUid(MainActivity game, String uid) {
        await(() -> game.statusView.getText().toString().endsWith("uid:" + uid));
    }

    @Test
    public void oneClickLogsInThePhonesAccount() {
        // The account gets the SIM's number plus an ID card and a birth date, so the one-click
        // login finds an account that needs no real-name form.
        SdkServer.User u = server.addUser("zhang", "pw123456");
        u.phone = PHONE;
        u.idCard = "110101199001011234";
        u.birth = LocalDate.of(1990, 1, 1);
        MainActivity game = startGame();
        FlashLoginActivity flash = next(FlashLoginActivity.class);

        tapOnDialog("使用本机号码登录");
        waitForUid(game, u.uid);
        assertTrue(flash.isFinishing());
        // The first oneKeyLogin request carries the sign-in service's token, which here is "jv:"
        // followed by the bare number.
        assertEquals("jv:" + PHONE, server.requests("/user/oneKeyLogin").get(0).get("loginToken"));
    }

    /** A new phone account needs real-name: the form in FlashLoginActivity, then an adult enters. */
    @Test
    public void newPhoneAccountVerifiesRealNameThenEnters() {
        // No user is added, so the server has no account for PHONE; this login creates the
        // account, and its uid is read from the server afterwards.
        MainActivity game = startGame();
        FlashLoginActivity flash = next(FlashLoginActivity.class);
        tapOnDialog("使用本机号码登录");
        // The real-name form is a fragment inside FlashLoginActivity, not a new activity, so its
        // visibility is polled on that fragment.
        await(() -> flash.realNameFragment.isVisible());

        type(flash.realNameFragment.getView(), "yxt_rn_name", "张三");
        type(flash.realNameFragment.getView(), "yxt_rn_idcard", "110101199001011234");
        click(flash.realNameFragment.getView(), "yxt_btn_rn_submit");
        waitForUid(game, server.user(PHONE).uid);
    }

    /** The page's "phone login" and "account login" open LoginActivity on that page. */
    @Test
    public void phoneAndAccountLinksOpenTheirLoginPage() {
        startGame();
        next(FlashLoginActivity.class);
        tapOnDialog("手机登录");
        LoginActivity phone = next(LoginActivity.class);
        assertTrue(phone.phoneLoginFragment.isVisible());

        // The phone page's one-click link leads back to FlashLoginActivity, so the account link is
        // tested from a fresh flash page.
        click(phone.phoneLoginFragment.getView(), "yxt_phone_flash_login");
        next(FlashLoginActivity.class);
        tapOnDialog("账号登录");
        LoginActivity account = next(LoginActivity.class);
        assertTrue(account.loginFragment.isVisible());
    }

    /** A number the server can't turn into an account: the failure reaches the game, flash closes. */
    @Test
    public void serverRefusalFailsLoginAndClosesFlash() {
        // The SIM stays ready from the @Before step, so the page still offers one-click login with
        // this number.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number("85291234567");
        startGame();
        FlashLoginActivity flash = next(FlashLoginActivity.class);

        tapOnDialog("使用本机号码登录");
        // The flash page closes first, then the game receives the one-click verification failure
        // text.
        await(flash::isFinishing);
        await(() -> gameHeardLoginFailure("一键登录校验失败"));
    }
}
