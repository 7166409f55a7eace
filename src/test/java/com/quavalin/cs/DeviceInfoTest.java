/*
 * Robolectric tests of DeviceInfo's helpers as the game calls them after startGame. They cover the
 * id from the MSA path and its permission gate, the OAID callback, the clipboard, app name,
 * version code, asset listing, and notch detection for an OPPO device. A second test covers
 * language choice with and without a build language list. The first test clears DeviceInfo.msaInfo
 * before starting the game, so the MdidSdkHelper log check sees a fresh initialisation.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.zalterix.game.sdk.support.oaid.OaidCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stub.sdk.StubLog;

/** The game's device helpers and the application's OkDownload set-up. */
public class DeviceInfoTest extends SdkTestBase {

    @Test
    public void deviceHelpersAnswerTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        // Checked before startGame, so the custom process file strategy must come from the
        // application's own start.
        assertTrue(OkDownload.with().processFileStrategy() instanceof CustomProcessFileStrategy);
        DeviceInfo.msaInfo = null;   // as in a new process: the game's start sets it
        MainActivity game = startGame();

        // The MSA stand-in has no OAID on this device: the Android id stands in once the phone
        // state may be read, and nothing before
        assertTrue(StubLog.entries().contains("MdidSdkHelper.InitSdk 1008616"));
        assertEquals("", DeviceInfo.getmsaId(game));
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, DeviceInfo.getmsaId(game));
        // The list is checked right after the call with no wait, so fetchOaid must call back
        // synchronously here, and a single failure is the only call expected.
        List<String> heard = new ArrayList<>();
        DeviceInfo.msaInfo.fetchOaid(game, new OaidCallback() {
            public void onResult(String oaid) {
                heard.add("oaid " + oaid);
            }

            public void onFailure() {
                heard.add("failure");
            }
        });
        assertEquals(Arrays.asList("failure"), heard);
        assertFalse("Robolectric's default screen, 320x470, is not wide", DeviceInfo.isWideScreen(game));

        DeviceInfo.copyText(game, "gift-code-7");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift-code-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(app.getResources().getIdentifier("app_name", "string", app.getPackageName())),
                DeviceInfo.getAppName(app));
        assertEquals(60, DeviceInfo.getVersionCode(app));
        // An empty path lists the root of the assets.
        assertTrue(DeviceInfo.getAssetPaths(app, "").contains("yxt_plugins.json"));

        // The maker and OPPO's heteromorphism feature are both set before the call. The expected
        // result reports a notch with a height of 0.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        HashMap<String, Object> notch = DeviceInfo.hasNotchInScreen(game);
        assertEquals(true, notch.get("hasNotchInScreen"));
        assertEquals(0, notch.get("notchHeight"));
    }

    @Test
    @Config(qualifiers = "in")
    public void languageIsTheSavedCodeOrTheLocaleAndFallsBackToTheFirstListed() throws Exception {
        MainActivity game = startGame();
        assertEquals("id", DeviceInfo.getLanguage(game));
        DeviceInfo.setLanguage("fr", game);
        assertEquals("fr", DeviceInfo.getLanguage(game));

        // The build's own array is kept so that finally restores it for later tests.
        String[] none = BuildConfig.langCodes;
        setLangCodes(new String[]{"zh", "en"});
        try {
            // Once a list is set, the locale's id is not in it and the first entry, zh, is
            // returned. A saved code that is listed, en, is returned as saved.
            assertEquals("zh", DeviceInfo.getLanguage(game));
            DeviceInfo.setLanguage("en", game);
            assertEquals("en", DeviceInfo.getLanguage(game));
        } finally {
            setLangCodes(none);
        }
    }

    /** The game's build lists no languages; a listed build is stood in by swapping the array. */
    private static void setLangCodes(String[] codes) throws Exception {
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
        Field field = BuildConfig.class.getField("langCodes");
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), codes);
    }
}
