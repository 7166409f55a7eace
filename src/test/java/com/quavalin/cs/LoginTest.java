/*
 * Covers the login paths of LoginActivity against the stub server: account login, registration
 * with phone binding, guest accounts, saved-token auto-login, account switching and the account
 * list. It also covers AccountStore and EncryptedAccountStore, which keep accounts and passwords
 * between starts. Tests either start the whole game and follow it to LoginActivity, or build
 * LoginActivity alone with extras through firstPage, which keeps its controller for recreation.
 * Results are read from the hm_yxt log lines MainActivity writes, from the stub server's requests
 * and from the two stores. The @Before step turns off real-name checks so that logins end at the
 * game.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.data.UUser;
import com.zalterix.game.sdk.store.AccountStore;
import com.zalterix.game.sdk.store.EncryptedAccountStore;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.dialog.AutoLoginDialog;
import com.zalterix.game.sdk.ui.activities.dialog.UserListDialog;
import com.zalterix.game.sdk.ui.activities.fragments.AutoLoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.LoginFragment;
import com.zalterix.game.sdk.ui.activities.fragments.PhoneLoginFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

import stub.sdk.StubLog;
import stub.server.SdkServer;

/** Account login, registration, guest account, saved accounts and auto-login. */
public class LoginTest extends SdkTestBase {

    /**
     * Set by accountPage, by firstPage and by individual tests; a test that reads login must set
     * it first.
     */
    private MainActivity game;
    private LoginActivity login;
    /**
     * Kept from firstPage so that a test can recreate the activity it built.
     */
    private ActivityController<LoginActivity> loginController;

    @Before
    public void adultsOnly() {
        // RealNameTest covers the real-name step and minors' limits
        server.setConfig("showIdCardAfterLogin", 0);
        server.setConfig("idCardLimit", 0);
        // Gives oeAppID a value before start, as InitTest does, for the analytics log entries some
        // tests check.
        server.setConfig("oeAppID", "5001");
    }

    /** The data of the game's last event 0, as MainActivity logs it. */
    private static JSONObject loginEvent() throws Exception {
        String last = null;
        // Scans every hm_yxt message and keeps the last one with the event-0 prefix, so a later
        // login overrides an earlier one.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("hm_yxt")) {
            // The prefix "sdk event 0 " is 12 characters long, so substring(12) leaves the JSON
            // payload.
            last = item.msg.startsWith("sdk event 0 ") ? item.msg.substring(12) : last;
        }
        return new JSONObject(last);
    }

    /** Game start with no saved account: the login screen, switched to account login. */
    private View accountPage() {
        game = startGame();
        login = next(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // The login screen opens on phone login; this link switches it to account login in the
        // same window.
        click(root, "yxt_phone_account_login");
        return root;
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static void save(String uid, String token, String name) throws Exception {
        UUser user = new UUser();
        // The user is built with only uid, token and login name, the fields the store keeps.
        user.buildFromJSON(new JSONObject().put("uid", uid).put("token", token).put("loginName", name));
        AccountStore.getInstance().saveAccount(user);
        Thread.sleep(2);   // later logins get later times
    }

    @Test
    public void accountLoginReachesTheGameAndKeepsTheAccount() throws Exception {
        SdkServer.User alice = server.addUser("alice", "secret1");
        View root = accountPage();

        // With both fields empty there is a toast and no request at all.
        click(root, "yxt_btn_login");
        assertEquals("请输入账号和密码", lastToast());
        assertFalse(server.paths().contains("/user/login"));

        type(root, "yxt_login_username", "alice");
        // A wrong password keeps the page open and shows the server's error toast.
        type(root, "yxt_login_password", "wrong");
        click(root, "yxt_btn_login");
        await(() -> toastShown("密码错误"));
        assertFalse(login.isFinishing());

        type(root, "yxt_login_password", "secret1");
        click(root, "yxt_btn_login");
        await(login::isFinishing);

        JSONObject event = loginEvent();
        // The event is compared as a string, so the field order in the logged JSON matters as well
        // as the values.
        assertEquals("{\"isOk\":true,\"token\":\"" + alice.token + "\",\"uid\":\"" + alice.uid
                + "\",\"channelName\":\"hm_yxt\"}", event.toString());
        assertTrue(game.statusView.getText().toString().endsWith("uid:" + alice.uid));
        AccountStore.AccountRecord record = AccountStore.getInstance().getLatestAccount();
        assertEquals("alice", record.getLoginName());
        assertEquals(alice.token, record.getToken());
        // The password is kept apart from the account record, in EncryptedAccountStore under the
        // uid.
        assertEquals("secret1", EncryptedAccountStore.getInstance(game).getPassword(alice.uid));
        String log = StubLog.entries().toString();
        assertTrue(log, log.contains("yxt_event_login_begin") && log.contains("onEventLogin " + alice.uid));
    }

    @Test
    public void registrationBindsThePhoneWhenAskedThenLogsIn() throws Exception {
        // autoBindPhone 1 makes registration continue to a bind-phone form; it is set alongside
        // two analytics config values.
        server.setConfig("autoBindPhone", 1);
        server.setConfig("gdtUseActionSetId", "77");
        server.setConfig("ksAppID", "78");
        View root = accountPage();
        click(root, "yxt_login_register");
        type(root, "yxt_register_username", "bob");
        type(root, "yxt_register_password", "pw123");
        click(root, "yxt_btn_register");

        // The bind form appears in the same window once registration succeeds.
        await(() -> view(root, "yxt_bind_phone") != null);
        type(root, "yxt_bind_phone", "13800000001");
        click(root, "yxt_btn_bind_send");
        // The stub server records each code it sends, so the test can type the real code.
        await(() -> server.lastSmsCode("13800000001") != null);
        type(root, "yxt_bind_code", server.lastSmsCode("13800000001"));
        click(root, "yxt_btn_bind");
        await(login::isFinishing);

        assertEquals(server.user("bob").uid, loginEvent().getString("uid"));
        assertEquals("13800000001", server.user("bob").phone);
        String log = StubLog.entries().toString();
        assertTrue(log, log.contains("onEventRegister username true") && log.contains("ActionUtils.onRegister username")
                && log.contains("TurboAgent.onRegister"));
    }

    @Test
    public void guestAccountIsShownAndUsedToLogIn() throws Exception {
        View root = accountPage();
        click(root, "yxt_login_quick");
        // Guest names start with yk; the view shows the name after a 3-character label, so
        // substring(3) gives the bare name.
        await(() -> texts(root).contains("账号：yk"));
        String name = text(root, "yxt_quick_username").substring(3);
        // The page shows the password the server generated for the guest.
        assertEquals("密码：" + server.user(name).password, text(root, "yxt_quick_password"));

        click(root, "yxt_btn_quick_enter");
        await(login::isFinishing);

        assertEquals(server.user(name).uid, loginEvent().getString("uid"));
        assertEquals(name, AccountStore.getInstance().getLatestAccount().getLoginName());
    }

    @Test
    public void savedTokenLogsInAfterTwoSeconds() throws Exception {
        SdkServer.User alice = server.addUser("alice", "secret1");
        // An ID card on file means no real-name step follows the auto-login.
        alice.idCard = "110101199001011234";
        save(alice.uid, alice.token, "alice");
        // Dropping the singleton makes the next getInstance read the saved accounts back from
        // storage, as a new app start would.
        AccountStore.instance = null;   // a new start reads the saved accounts back
        game = startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("alice", text(dialog.getWindow().getDecorView(), "yxt_auto_login_username"));
        // Nothing is sent before the two-second delay, which leaves the player time to switch.
        assertFalse(server.paths().contains("/user/autoLogin"));

        // Advances the main looper's clock by the delay so the auto-login fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> game.statusView.getText().toString().endsWith("uid:" + alice.uid));
        assertFalse(dialog.isShowing());
        // One login counted by save plus one counted by the auto-login.
        assertEquals(2, AccountStore.getInstance().getLatestAccount().getLoginCount());
    }

    @Test
    public void rejectedTokenIsClearedAndTheLoginPageOpensFilled() throws Exception {
        SdkServer.User alice = server.addUser("alice", "secret1");
        // The token "stale" is one the server rejects.
        save(alice.uid, "stale", "alice");
        startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        login = next(LoginActivity.class);
        assertEquals("自动登录失败，请重新登录", lastToast());
        // The rejected token is cleared but the account stays, so the login page can fill in its
        // name.
        assertEquals("", AccountStore.getInstance().getLatestAccount().getToken());
        assertEquals("alice", text(login.getWindow().getDecorView(), "yxt_login_username"));
    }

    @Test
    public void switchShowsSavedAccountsNewestFirstAndLogsInTheChosenOne() throws Exception {
        SdkServer.User alice = server.addUser("alice", "secret1");
        SdkServer.User carol = server.addUser("carol", "pw");
        save(alice.uid, alice.token, "alice");
        save(carol.uid, carol.token, "carol");
        startGame();
        await(() -> ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        // Switching before the delay cancels the auto-login; the idle that follows checks it does
        // not fire later.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "yxt_login_switch");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(server.paths().contains("/user/autoLogin"));

        login = next(LoginActivity.class);
        ListView list = view(login, "yxt_auto_account_list");
        // carol was saved last, so she comes first; the check then picks alice, the second and
        // older row.
        assertEquals(Arrays.asList("carol", "alice"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        list.setItemChecked(1, true);
        click(login.getWindow().getDecorView(), "yxt_btn_auto_login");
        await(login::isFinishing);

        assertEquals(alice.uid, loginEvent().getString("uid"));
        // The auto-login request carries the chosen uid, not that of the newest account.
        assertEquals(alice.uid, server.requests("/user/autoLogin").get(0).get("uid"));
    }

    @Test
    public void accountListPicksAndRemovesSavedAccounts() throws Exception {
        // Two saved accounts, of which only 11 has a password, so picking alice fills both fields.
        save("11", "t1", "alice");
        save("12", "t2", "carol");
        EncryptedAccountStore.getInstance(RuntimeEnvironment.getApplication()).savePassword("11", "secret1");
        // loginType 2 opens account login directly, as the first-page test confirms.
        View root = firstPage(new Intent().putExtra("loginType", 2)).getActivity().getWindow().getDecorView();

        click(root, "yxt_login_accounts");
        UserListDialog dialog = listDialog();
        assertEquals("carol", text(dialog.adapter.getView(0, null, dialog.listView), "yxt_account_name"));
        // Row 1 is alice, so her name and her stored password fill the form.
        dialog.listView.performItemClick(null, 1, 1);
        assertEquals("alice", text(root, "yxt_login_username"));
        assertEquals("secret1", text(root, "yxt_login_password"));

        click(root, "yxt_login_accounts");
        dialog = listDialog();
        // Remove mode shows a delete button on every row; row 1 is alice.
        click(dialog.getView(), "yxt_btn_remove");
        View row = dialog.adapter.getView(1, null, dialog.listView);
        assertEquals(View.VISIBLE, view(row, "yxt_del_button").getVisibility());
        click(row, "yxt_del_button");

        // Deleting alice removes her record and her password, shrinks the list, and empties the
        // username field she had filled.
        assertEquals(1, AccountStore.getInstance().getAccountCount());
        assertEquals(null, EncryptedAccountStore.getInstance(RuntimeEnvironment.getApplication()).getPassword("11"));
        assertEquals(1, dialog.adapter.getCount());
        assertEquals("", text(root, "yxt_login_username"));

        // Recreating the activity while the dialog is open must keep the dialog with its shrunk
        // list.
        login = loginController.recreate().get();   // rotated with the list open
        // Idling lets the restored fragments come back before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listDialog().adapter.getCount());
    }

    private UserListDialog listDialog() {
        // The list dialog is looked up by tag in the platform fragment manager, while pages live
        // in the support fragment manager.
        return (UserListDialog) login.getFragmentManager().findFragmentByTag("UserListDialog");
    }

    /** The page LoginActivity opens with these extras. */
    private Fragment firstPage(Intent extras) {
        // Each call builds a new LoginActivity and replaces both login and loginController.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        loginController = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        login = loginController.get();
        // Idles so that the fragment transaction the activity started is committed before the page
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return login.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void firstPageFollowsTheExtrasAndTheLatestAccount() throws Exception {
        assertTrue(firstPage(new Intent()) instanceof PhoneLoginFragment);
        assertTrue(firstPage(new Intent().putExtra("loginType", 2)) instanceof LoginFragment);

        // The latest account's name is a phone number and it has no token, so fillAccount opens
        // phone login with that number filled in.
        save("21", "", "13800000002");
        PhoneLoginFragment phone = (PhoneLoginFragment) firstPage(new Intent().putExtra("fillAccount", true));
        assertEquals("13800000002", phone.phoneView.getText().toString());
        // showQuickLogin opens the saved-account page.
        assertTrue(firstPage(new Intent().putExtra("showQuickLogin", true)) instanceof AutoLoginFragment);

        // a name account with a saved password logs in by itself (init has loaded the server address)
        GlobalConfig.getInstance().loadLocalParams(RuntimeEnvironment.getApplication());
        // verified, so the login that may answer at once leaves the account page in place
        server.addUser("dave", "pw4").idCard = "110101199001011237";
        // A newer account with a name rather than a phone number, so fillAccount opens account
        // login.
        save("22", "", "dave");
        EncryptedAccountStore.getInstance(RuntimeEnvironment.getApplication()).savePassword("22", "pw4");
        // Filling in a name that has a saved password starts a login at once, seen as the
        // /user/login request.
        LoginFragment account = (LoginFragment) firstPage(new Intent().putExtra("fillAccount", true));
        assertEquals("dave", account.usernameView.getText().toString());
        await(() -> server.paths().contains("/user/login"));
        assertEquals("dave", server.requests("/user/login").get(0).get("username"));
        // loginType 1 gives phone login even when saved accounts exist.
        assertTrue(firstPage(new Intent().putExtra("loginType", 1)) instanceof PhoneLoginFragment);
    }

    @Test
    public void accountStoreKeepsNewestFirstAndCountsLogins() throws Exception {
        save("1", "a1", "amy");
        save("2", "b1", "ben");
        // A second save of uid 1 updates the same record: there are still two accounts, amy is
        // first again, and her count is 2.
        save("1", "a2", "amy");
        AccountStore store = AccountStore.getInstance();
        assertEquals(2, store.getAccountCount());
        assertEquals("1", store.getAccountList().get(0).getUid());
        assertEquals(2, store.getLatestAccount().getLoginCount());

        AccountStore.AccountRecord ben = store.getAccountList().get(1);
        ben.setToken("");
        store.updateAccount(ben);
        // The record is unknown, so the update changes nothing.
        store.updateAccount(new AccountStore.AccountRecord());   // unknown: not added
        store.removeAccount(store.getLatestAccount());

        // Read back from storage, ben has his cleared token and a count of 1 from his single save.
        AccountStore.instance = null;
        store = AccountStore.getInstance();
        assertEquals(1, store.getAccountCount());
        assertEquals("ben", store.getLatestAccount().getLoginName());
        assertEquals("", store.getLatestAccount().getToken());
        assertEquals(1, store.getLatestAccount().getLoginCount());
    }

    @Test
    public void passwordStoreKeepsOnePasswordPerAccount() {
        EncryptedAccountStore store = EncryptedAccountStore.getInstance(RuntimeEnvironment.getApplication());
        store.savePassword("1", "a");
        store.savePassword("2", "b");
        store.savePassword("1", "c");
        store.removePassword("2");

        // A new instance rather than getInstance, so the values come from storage and not from
        // memory.
        EncryptedAccountStore again = new EncryptedAccountStore(RuntimeEnvironment.getApplication());
        assertEquals("c", again.getPassword("1"));
        assertNull(again.getPassword("2"));
        // Saving 1 twice kept a single entry, and the removed 2 is gone.
        assertEquals(Arrays.asList("1"), again.getAccountNames());
    }
}
