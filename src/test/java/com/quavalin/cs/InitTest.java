/*
 * Checks SDK initialisation at game start. With the stub server up, init fetches the config and
 * the protocol, fills GlobalConfig and the analytics plugins, then opens LoginActivity. With the
 * server down, the game activity closes.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalterix.game.sdk.app.GlobalConfig;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;
import com.zalterix.game.sdk.ui.activities.LoginActivity;

import org.junit.Test;

import stub.sdk.StubLog;

/** Start and SDK init. */
public class InitTest extends SdkTestBase {

    @Test
    public void initLoadsSettingsConfigAndPluginsThenOpensLogin() throws Exception {
        // Config values set on the server before start are the ones GlobalConfig reports after
        // init.
        server.setConfig("kefuQQ", "123456");
        server.setConfig("oeAppID", "5001");
        MainActivity game = startGame();

        LoginActivity login = next(LoginActivity.class);

        GlobalConfig config = GlobalConfig.getInstance();
        assertEquals("1001", config.getAppID());
        assertEquals("123456", config.getKefuQQ());
        assertEquals(serverUrl() + "/protocol/user", config.getUserProtocolURL());
        // Four analytics plugins are registered; the log check below shows that at least one
        // logged through AppLog.
        assertEquals(4, AnalyticsManager.getInstance().analytics.size());
        assertTrue(server.paths().containsAll(java.util.Arrays.asList("/game/config", "/game/getProtocal")));
        assertTrue(StubLog.entries().toString(), StubLog.entries().stream().anyMatch(e -> e.startsWith("AppLog.")));
        assertTrue(!game.isFinishing() && !login.isFinishing());
    }

    @Test
    public void initFailureClosesTheGameActivity() {
        // With the server stopped every init request fails, and kefuQQ stays empty because no
        // config reply was ever read.
        server.stop();
        MainActivity game = startGame();

        await(game::isFinishing);
        assertTrue(GlobalConfig.getInstance().getKefuQQ().isEmpty());
    }
}
