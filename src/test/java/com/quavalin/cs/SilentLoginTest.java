/*
 * Checks silent login with the server set to loginType "silent" before every test. A device whose
 * account is already verified gets into the game with no screen, while an unknown device must pass
 * through IDCardActivity first. Tests wait on the uid shown in the game's status text and on the
 * login failures the game logged.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zalterix.game.sdk.ui.activities.IDCardActivity;
import com.zalterix.game.sdk.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import stub.server.SdkServer;

/** Silent login: server config loginType "silent" logs in through /user/silentLogin. */
public class SilentLoginTest extends SdkTestBase {

    @Before
    public void silentConfig() {
        server.setConfig("loginType", "silent");
    }

    private static void waitForUid(MainActivity game, String uid) {
        await(() -> game.statusView.getText().toString().endsWith("uid:" + uid));
    }

    /** This device's account, real-named as an adult: no screen; a later server failure reaches the game. */
    @Test
    public void verifiedDeviceLogsInWithNoScreen() {
        SdkServer.User u = server.addUser("sl00000001", "pw123456");
        u.accountType = 3;
        // The account is tied to this device's id and carries an adult ID, so silent login needs
        // no form.
        u.deviceID = DeviceUtils.getDeviceId(RuntimeEnvironment.getApplication());
        u.idCard = "110101199001011234";
        u.birth = LocalDate.of(1990, 1, 1);
        MainActivity game = startGame();

        waitForUid(game, u.uid);
        // No activity was started, so the login showed no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(u.deviceID, server.requests("/user/silentLogin").get(0).get("deviceID"));

        // With the server stopped the next login fails, and the empty message matches whatever
        // failure the game logs.
        server.stop();
        game.platform.sdkLogin();
        await(() -> gameHeardLoginFailure(""));
    }

    /** A new device's account needs real-name: skipping fails the login, verifying logs in. */
    @Test
    public void newDeviceGoesThroughIdCardFirst() {
        MainActivity game = startGame();
        IDCardActivity idCard = next(IDCardActivity.class);
        click(idCard.realNameFragment.getView(), "yxt_rn_skip");
        // Skipping fails the login, and the game hears the cancel reason.
        await(() -> gameHeardLoginFailure("idCard verify canceled"));

        game.platform.sdkLogin();
        idCard = next(IDCardActivity.class);
        type(idCard.realNameFragment.getView(), "yxt_rn_name", "李四");
        type(idCard.realNameFragment.getView(), "yxt_rn_idcard", "110101199001011234");
        click(idCard.realNameFragment.getView(), "yxt_btn_rn_submit");
        await(() -> !server.requests("/user/idCardVerify").isEmpty());
        // The uid is read from the verify request, because this test never created the account
        // itself.
        waitForUid(game, server.requests("/user/idCardVerify").get(0).get("uid"));
    }
}
