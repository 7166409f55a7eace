/*
 * Robolectric tests of the login-screen flows that go through the phone: login by SMS code,
 * binding a phone after an account login, finding and resetting a password, and the help page and
 * customer-service dialog. Every test seeds users on the stub SdkServer, starts the game, then
 * drives LoginActivity or FindPasswordActivity by view IDs, typing text, clicking, and reading the
 * SMS code the server recorded. A test counts as logged in once the game's status text shows a
 * uid. The second half checks the rules behind these flows: empty and malformed input, wrong
 * codes, back navigation between pages, and pages keeping their number when the activity is
 * recreated.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.ui.activities.FindPasswordActivity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stub.server.SdkServer;

/** Phone login, phone binding, find and reset password, help and customer service. */
public class PhoneLoginTest extends SdkTestBase {

    /**
     * One number is used for login, binding and password reset, so server.lastSmsCode(PHONE)
     * always reads the code for the current step.
     */
    static final String PHONE = "13800138000";

    /** A verified adult on the server, so that login ends in the game. */
    SdkServer.User adult(String name, String phone) {
        // Every user starts with the password old-pw, which the password tests then check for
        // change.
        SdkServer.User u = server.addUser(name, "old-pw");
        u.phone = phone;
        u.idCard = "110101199001011234";
        u.birth = LocalDate.of(1990, 1, 1);
        return u;
    }

    static boolean inGame(MainActivity game) {
        // The game only writes a uid into its status text after a login event, so this is false
        // before login and after a login that was closed.
        return game.statusView.getText().toString().contains("uid:");
    }

    static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Phone page -> code page -> the code the server sent. */
    void phoneLogin(View root) {
        type(root, "yxt_phone_number", PHONE);
        click(root, "yxt_btn_phone_next");
        // The code is sent asynchronously, so the test waits for the server to record it before
        // typing it.
        await(() -> server.lastSmsCode(PHONE) != null);
        type(root, "yxt_sms_code", server.lastSmsCode(PHONE));
        click(root, "yxt_btn_sms_login");
    }

    void accountLogin(View root, String name, String password) {
        type(root, "yxt_login_username", name);
        type(root, "yxt_login_password", password);
        click(root, "yxt_btn_login");
    }

    @Test
    public void phoneLoginKeepsThePhoneAsTheAccountName() {
        adult("p1", PHONE);
        MainActivity game = startGame();
        phoneLogin(next(LoginActivity.class).getWindow().getDecorView());

        await(() -> inGame(game));
        // Login by phone stores the phone itself as the login name, together with the server's uid
        // for that user.
        AccountStore.AccountRecord record = AccountStore.getInstance().getLatestAccount();
        assertEquals(PHONE, record.getLoginName());
        assertEquals(server.user(PHONE).uid, record.getUid());
        // validType separates login codes from password-reset codes, which are checked as "2"
        // further on.
        assertEquals("1", server.requests("/user/smsCode").get(0).get("validType"));
    }

    @Test
    public void phoneBindingAfterAccountLogin() {
        // With autoBindPhone on, an account without a phone is sent to the bind page instead of
        // the game.
        server.setConfig("autoBindPhone", 1);
        adult("u1", null);
        MainActivity game = startGame();
        View root = next(LoginActivity.class).getWindow().getDecorView();
        click(root, "yxt_phone_account_login");
        accountLogin(root, "u1", "old-pw");
        // The bind page replaces the login form in the same window, so the test waits for its
        // field to appear.
        await(() -> view(root, "yxt_bind_phone") != null);

        type(root, "yxt_bind_phone", PHONE);
        click(root, "yxt_btn_bind_send");
        await(() -> server.lastSmsCode(PHONE) != null);
        type(root, "yxt_bind_code", server.lastSmsCode(PHONE));
        click(root, "yxt_btn_bind");

        await(() -> inGame(game));
        assertEquals(PHONE, server.user("u1").phone);
    }

    @Test
    public void findPasswordThenTheNewPasswordLogsIn() {
        adult("u1", PHONE);
        MainActivity game = startGame();
        View root = next(LoginActivity.class).getWindow().getDecorView();
        click(root, "yxt_phone_account_login");
        click(root, "yxt_login_find_password");
        FindPasswordActivity find = next(FindPasswordActivity.class);
        View froot = find.getWindow().getDecorView();
        click(froot, "yxt_find_pwd_by_phone");
        type(froot, "yxt_find_pwd_phone", PHONE);
        click(froot, "yxt_find_pwd_next");
        await(() -> find.resetPasswordFragment.isVisible());
        // back returns to the phone page, which keeps the number
        click(find.resetPasswordFragment.getView(), "yxt_find_pwd_back");
        // Going back removes the reset page rather than hiding it.
        assertTrue(find.phoneInputFragment.isVisible() && !find.resetPasswordFragment.isAdded());
        assertEquals(PHONE, text(froot, "yxt_find_pwd_phone"));
        click(froot, "yxt_find_pwd_next");
        await(() -> find.resetPasswordFragment.isVisible());
        // The second code request, sent after going back and forward again, is the reset kind.
        assertEquals("2", server.requests("/user/smsCode").get(1).get("validType"));
        type(froot, "yxt_find_pwd_code", server.lastSmsCode(PHONE));
        type(froot, "yxt_find_pwd_new_password", "new-pw");
        click(froot, "yxt_find_pwd_submit");
        await(find::isFinishing);

        View lroot = next(LoginActivity.class).getWindow().getDecorView();
        click(lroot, "yxt_phone_account_login");
        accountLogin(lroot, "u1", "old-pw");
        // The old password is refused after the reset, and only the new one logs in.
        await(() -> toastShown("密码错误"));
        accountLogin(lroot, "u1", "new-pw");
        await(() -> inGame(game));
    }

    @Test
    public void userHelpAndServiceDialogOpenAndClose() throws Exception {
        server.setConfig("kefuQQ", "55667788");
        adult("p1", PHONE);
        MainActivity game = startGame();
        phoneLogin(next(LoginActivity.class).getWindow().getDecorView());
        await(() -> inGame(game));
        JSONObject order = new JSONObject();
        // Every order field is set to the same filler value; only amount needs to be a number,
        // since sdkPay parses it as an integer.
        for (String key : new String[]{"productId", "roleId", "roleName", "gameLevel", "extraData", "zoneId",
                "zoneName", "cpOrderId", "vipLevel", "productName", "productNameNoCount"}) {
            order.put(key, "x");
        }
        game.platform.sdkPay(order.put("amount", "600").toString());
        PayActivity pay = next(PayActivity.class);
        View root = pay.getWindow().getDecorView();
        await(() -> view(root, "yxt_pay_help") != null);

        click(root, "yxt_pay_help");
        // The QQ value shown in help comes from the server's kefuQQ setting.
        assertTrue(text(root, "yxt_user_help_qq").endsWith("55667788"));
        click(root, "yxt_user_help_service");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("55667788", text(dialog.getWindow().getDecorView(), "yxt_service_qq"));
        click(dialog.getWindow().getDecorView(), "yxt_service_close");
        assertFalse(dialog.isShowing());
        click(root, "yxt_user_help_back");
        // Going back from help shows the pay page again and removes the help view.
        assertTrue(pay.payFragment.isVisible() && view(root, "yxt_user_help_qq") == null);
    }

    // ---- the rules these rest on ----

    @Test
    public void codePageChecksNumberAndCode() throws Exception {
        startGame();
        LoginActivity login = next(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        click(root, "yxt_btn_phone_next");
        assertEquals("请输入手机号", lastToast());
        // An empty number is refused on the device, so no code request is sent.
        assertFalse(server.paths().contains("/user/smsCode"));
        type(root, "yxt_phone_number", "12345");
        click(root, "yxt_btn_phone_next");
        await(() -> toastShown("手机号格式不正确"));
        click(root, "yxt_sms_back");
        type(root, "yxt_phone_number", PHONE);
        click(root, "yxt_btn_phone_next");
        await(() -> server.lastSmsCode(PHONE) != null);
        click(root, "yxt_btn_sms_login");
        assertEquals("请输入验证码", lastToast());
        // Picks a code that is sure to differ from the one sent: if the server sent 000000, type
        // 111111, otherwise 000000.
        type(root, "yxt_sms_code", server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(root, "yxt_btn_sms_login");
        await(() -> toastShown("验证码错误"));

        // back keeps the number
        click(root, "yxt_sms_back");
        assertEquals(PHONE, text(root, "yxt_phone_number"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void bindPageBackReturnsToLoginAndCloseEndsLoginWithoutEvent() {
        server.setConfig("autoBindPhone", 1);
        adult("u1", null);
        MainActivity game = startGame();
        LoginActivity login = next(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        click(root, "yxt_phone_account_login");
        accountLogin(root, "u1", "old-pw");
        await(() -> view(root, "yxt_bind_phone") != null);
        click(root, "yxt_bind_back");
        // Back on the bind page returns to the account login form without logging in.
        assertTrue(view(root, "yxt_btn_login") != null && view(root, "yxt_bind_phone") == null);
        accountLogin(root, "u1", "old-pw");
        await(() -> view(root, "yxt_bind_phone") != null);
        click(root, "yxt_btn_bind");
        // Binding with both fields empty is refused with a toast before any request is made.
        assertEquals("请输入手机号和验证码", lastToast());

        click(root, "yxt_bind_close");
        assertTrue(login.isFinishing());
        assertFalse(inGame(game));
        // Closing the bind page ends login with no bind request, the user's phone is left unset,
        // and the game gets no login.
        assertTrue(server.requests("/user/bind").isEmpty());
        assertNull(server.user("u1").phone);
    }

    @Test
    public void findPasswordChecksAndCustomerService() {
        server.setConfig("kefuQQ", "55667788");
        adult("u1", PHONE);
        startGame();
        View root = next(LoginActivity.class).getWindow().getDecorView();
        click(root, "yxt_phone_account_login");
        click(root, "yxt_login_find_password");
        FindPasswordActivity find = next(FindPasswordActivity.class);
        View froot = find.getWindow().getDecorView();

        // the QQ chat opens with the service QQ; coming back from it closes the dialog
        click(froot, "yxt_find_pwd_by_service");
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), "yxt_service_contact");
        // The chat is started for a result, and the dialog closes once that result comes back.
        ShadowActivity.IntentForResult chat = shadowOf(find).getNextStartedActivityForResult();
        assertTrue(chat.intent.getData().toString().endsWith("uin=55667788"));
        shadowOf(find).receiveResult(chat.intent, Activity.RESULT_OK, null);
        assertFalse(dialog.isShowing());

        click(froot, "yxt_find_pwd_by_phone");
        type(froot, "yxt_find_pwd_phone", "13900000000");
        click(froot, "yxt_find_pwd_next");
        // An unregistered number keeps the user on the phone page.
        await(() -> toastShown("该手机号未注册"));
        assertTrue(find.phoneInputFragment.isVisible());
        type(froot, "yxt_find_pwd_phone", PHONE);
        click(froot, "yxt_find_pwd_next");
        await(() -> find.resetPasswordFragment.isVisible());
        type(froot, "yxt_find_pwd_new_password", "new-pw");
        click(froot, "yxt_find_pwd_submit");
        assertEquals("请输入验证码", lastToast());
        type(froot, "yxt_find_pwd_code", server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000");
        click(froot, "yxt_find_pwd_submit");
        await(() -> toastShown("验证码错误"));
        // A wrong code leaves the server's password unchanged.
        assertEquals("old-pw", server.user("u1").password);

        // back, back, back: phone page, choice page, then the login screen
        click(find.resetPasswordFragment.getView(), "yxt_find_pwd_back");
        click(find.phoneInputFragment.getView(), "yxt_find_pwd_back");
        assertTrue(find.selectFragment.isVisible() && !find.phoneInputFragment.isAdded());
        click(find.selectFragment.getView(), "yxt_find_pwd_back");
        // Back from the first page of the flow finishes FindPasswordActivity and opens the login
        // screen again.
        assertTrue(find.isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void codeAndResetPagesKeepTheirNumberWhenRecreated() {
        adult("u1", PHONE);
        MainActivity game = startGame();
        View root = next(LoginActivity.class).getWindow().getDecorView();
        click(root, "yxt_phone_account_login");
        click(root, "yxt_login_find_password");
        ActivityController<FindPasswordActivity> find = nextController(FindPasswordActivity.class);
        View froot = find.get().getWindow().getDecorView();
        click(froot, "yxt_find_pwd_by_phone");
        type(froot, "yxt_find_pwd_phone", PHONE);
        click(froot, "yxt_find_pwd_next");
        await(() -> find.get().resetPasswordFragment.isVisible());
        // Recreating the activity must keep the reset page and its number, or the submit below
        // would have no phone to reset.
        View reset = find.recreate().get().getWindow().getDecorView();
        type(reset, "yxt_find_pwd_code", server.lastSmsCode(PHONE));
        type(reset, "yxt_find_pwd_new_password", "new-pw");
        click(reset, "yxt_find_pwd_submit");
        await(() -> "new-pw".equals(server.user("u1").password));

        ActivityController<LoginActivity> login = nextController(LoginActivity.class);
        type(login.get().getWindow().getDecorView(), "yxt_phone_number", PHONE);
        click(login.get().getWindow().getDecorView(), "yxt_btn_phone_next");
        await(() -> server.requests("/user/smsCode").size() == 2);
        View code = login.recreate().get().getWindow().getDecorView();
        // The code page shows the number masked, keeping its first three and last four digits.
        assertTrue(text(code, "yxt_sms_phone").contains("138****8000"));
        type(code, "yxt_sms_code", server.lastSmsCode(PHONE));
        click(code, "yxt_btn_sms_login");
        await(() -> inGame(game));
        // Still two requests: recreating the code page did not send another code.
        assertEquals(2, server.requests("/user/smsCode").size());
    }
}
