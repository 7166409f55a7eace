/*
 * Robolectric tests of the analytics and reward-ad plug-ins that init registers from the
 * yxt_plugins.json asset. Which plug-ins act is decided by server config keys set before
 * startGame; the stubbed third-party SDKs write one entry per call to StubLog, and the tests
 * compare those entries. The reward-ad tests go through the AdvertisementManager singleton,
 * collecting every listener callback in a list in the order it arrives, so they can check order
 * and counts. The last test feeds PluginLoader its own plug-in list through a context whose assets
 * come from a temporary archive.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.view.View;

import com.zalterix.game.sdk.common.utils.StoreUtils;
import com.zalterix.game.sdk.plugin.PluginLoader;
import com.zalterix.game.sdk.plugin.advertisement.AdvertisementManager;
import com.zalterix.game.sdk.plugin.advertisement.IAdvertisement;
import com.zalterix.game.sdk.plugin.advertisement.ILoadAdListener;
import com.zalterix.game.sdk.plugin.advertisement.IShowAdListenter;
import com.zalterix.game.sdk.plugin.advertisement.tobid.ToBidAdvertisement;
import com.zalterix.game.sdk.plugin.analytics.AnalyticsManager;
import com.zalterix.game.sdk.service.pay.weixin.h5.WXH5Activity;
import com.zalterix.game.sdk.ui.activities.LoginActivity;
import com.zalterix.game.sdk.ui.activities.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.sdk.StubLog;

/** Analytics and reward-ad plug-ins of yxt_plugins.json, started by init. */
public class PluginsTest extends SdkTestBase {

    /**
     * Takes key and value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    private void config(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            server.setConfig(keyValues[i], keyValues[i + 1]);
        }
    }

    /**
     * Checks that each entry is present and puts the full log in the failure message; order and
     * extra entries are not checked.
     */
    private static void assertLogged(String... entries) {
        List<String> log = StubLog.entries();
        for (String e : entries) {
            assertTrue(e + " not in " + log, log.contains(e));
        }
    }

    @Test
    public void analyticsPluginsHearInitLoginRoleAndPurchase() {
        config("oeAppID", "oe1", "gdtUseActionSetId", "gdt1", "ucAppID", "uc1", "ucAppName", "ucName",
                "ksAppID", "ks1", "ksAppName", "ksName");
        // Turns the ID-card steps off so the login and the purchase below are not stopped for
        // identity checks.
        server.setConfig("showIdCardAfterLogin", 0);
        server.setConfig("showIdCardBeforePay", 0);
        server.setConfig("idCardLimit", 0);
        server.addUser("ana", "pw123456");
        MainActivity game = startGame();
        View login = next(LoginActivity.class).getWindow().getDecorView();
        click(login, "yxt_phone_account_login");
        type(login, "yxt_login_username", "ana");
        type(login, "yxt_login_password", "pw123456");
        click(login, "yxt_btn_login");
        await(() -> game.statusView.getText().toString().contains("uid"));
        String uid = server.user("ana").uid;
        game.platform.subUserInfo("{\"roleName\":\"Kai\",\"roleId\":\"R9\",\"gameLv\":3,\"zoneId\":\"z1\","
                + "\"zoneName\":\"Z\",\"vipLv\":0,\"action\":0,\"roleCTime\":1,\"serverOpenTime\":2}");
        game.platform.sdkPay("{\"productId\":\"p65\",\"roleId\":\"R9\",\"roleName\":\"Kai\",\"gameLevel\":\"3\","
                + "\"extraData\":\"\",\"zoneId\":\"z1\",\"zoneName\":\"Z\",\"cpOrderId\":\"cp1\",\"vipLevel\":\"0\","
                + "\"amount\":\"650\",\"productName\":\"65 gems\",\"productNameNoCount\":\"gems\"}");
        PayActivity pay = next(PayActivity.class);
        // The pay button only exists once the pay page has loaded, so the test waits for it before
        // clicking.
        await(() -> view(pay, "yxt_pay_ok") != null);
        click(pay.getWindow().getDecorView(), "yxt_pay_ok");
        WXH5Activity wx = next(WXH5Activity.class);
        server.markPaid(server.orders().get(0).orderID);
        // The order is already marked paid, so leaving the H5 page makes the query find it paid,
        // and the purchase is reported.
        wx.onBackPressed();
        await(pay::isFinishing);

        // The same 650 cents reach the SDKs in different forms: 6 where it is divided into whole
        // units, 6.5 as a decimal, and 650 as it is.
        assertLogged("AppLog.init oe1 channel_0", "GDTAction.init gdt1 0", "GismSDK.init uc1 ucName 0",
                "TurboAgent.init ks1 ksName 0", "AppLog.onEventV3 yxt_event_init_suc null",
                "TurboAgent.reportKeyPathOptimization yxt_event_login_begin",
                "GameReportHelper.onEventRegister username true", "GameReportHelper.onEventLogin " + uid + " true",
                "ActionUtils.onLogin username true", "GismSDK.onEvent register {isRegisterSuccess=true, registerType=username}",
                "TurboAgent.onRegister", "ActionUtils.onCreateRole R9", "TurboAgent.onGameCreateRole Kai",
                "AppLog.onResume PayActivity",
                "GameReportHelper.onEventPurchase game_pay gems p65 1 weixin_h5 CNY true 6",
                "ActionUtils.onPurchase game_pay gems p65 1 weixin_h5 CNY 6 true",
                "GismSDK.onEvent pay {isPaySuccess=true, payAmount=650, contentName=gems}", "TurboAgent.onOrderPayed 6.5");
    }

    /**
     * Records load callbacks in the shared list so a test can count them as they arrive.
     */
    private static ILoadAdListener loaded(List<String> heard) {
        return new ILoadAdListener() {
            public void onRewardVideoCached() {
                heard.add("cached");
            }

            public void onLoadError(String message) {
                heard.add("error " + message);
            }
        };
    }

    /**
     * Records each show callback, turning a reward into "reward true" or "reward false" so its
     * order can be compared.
     */
    private static IShowAdListenter shown(List<String> heard) {
        return new IShowAdListenter() {
            public void onAdShow() {
                heard.add("show");
            }

            public void onAdComplete() {
                heard.add("complete");
            }

            public void onAdClose() {
                heard.add("close");
            }

            public void onShowError(String message) {
                heard.add("error " + message);
            }

            public void onRewardArrived(boolean valid, String name, int amount) {
                heard.add("reward " + valid);
            }
        };
    }

    @Test
    public void rewardAdsReachEachEnabledPluginAndReportBack() {
        config("csjAppID", "csj1", "csjPlacementID", "c1", "topOnAppID", "to1", "topOnPlacementID", "t1",
                "topOnSenarioID", "s7");
        MainActivity game = startGame();
        next(LoginActivity.class);
        List<String> early = new ArrayList<>();
        AdvertisementManager.getInstance().showRewardAds(game, shown(early));
        // Two plug-ins are enabled by the config above, and each reports an error when shown
        // before any load.
        assertEquals("shown before any load", Arrays.asList("error reward ad not ready", "error reward ad not ready"), early);
        assertTrue("ToBid has no app id of its own", AdvertisementManager.getInstance().advertisements.stream()
                .filter(a -> a instanceof ToBidAdvertisement).noneMatch(IAdvertisement::isRewardAdEnable));
        List<String> heard = new ArrayList<>();
        AdvertisementManager.getInstance().loadRewardAds(game, loaded(heard));
        await(() -> heard.size() == 2);
        List<String> reloaded = new ArrayList<>();
        AdvertisementManager.getInstance().loadRewardAds(game, loaded(reloaded));
        await(() -> reloaded.size() == 2);
        AdvertisementManager.getInstance().showRewardAds(game, shown(heard));
        // Two cached entries from the first load plus four callbacks for each of the two ads give
        // ten.
        await(() -> heard.size() == 10);

        List<String> oneAd = Arrays.asList("show", "reward true", "complete", "close");
        assertEquals(Arrays.asList("cached", "cached"), heard.subList(0, 2));
        assertEquals(oneAd, heard.subList(2, 6));
        assertEquals(oneAd, heard.subList(6, 10));
        assertLogged("TTAdNative.loadRewardVideoAd c1 PRELOAD", "ATRewardVideoAd.show t1 s7");
        // ToBid has no app id: it is registered but never reaches its SDK
        assertEquals(3, AdvertisementManager.getInstance().advertisements.size());
        assertTrue(StubLog.entries().stream().noneMatch(e -> e.startsWith("WM")));
    }

    @Test
    public void aPluginWithoutAppIdSendsNothing() {
        // KuaiShou alone, installed yesterday: only it reports, and it reports the next-day stay.
        // ToBid alone among the ad plug-ins, after CSJ: reward ads are on
        StoreUtils.putLong(RuntimeEnvironment.getApplication(), "ks_action_install_time",
                System.currentTimeMillis() - 24 * 3600 * 1000L);
        config("ksAppID", "ks1", "toBidAppID", "tb1");
        MainActivity game = startGame();
        next(LoginActivity.class);
        // The ToBidAdvertisement plug-in alone has its app ID here, so reward ads count as
        // enabled.
        assertTrue(AdvertisementManager.getInstance().isAnyRewardAdEnabled());
        List<String> heard = new ArrayList<>();
        AdvertisementManager.getInstance().showRewardAds(game, shown(heard));
        assertEquals("ToBid shown before any load", Arrays.asList("error reward ad not ready"), heard);

        List<String> reports = StubLog.entries().stream()
                .filter(e -> !e.matches("(HumeSDK|TurboHelper|ChannelReaderUtil|JVerificationInterface|WindMillAd|MdidSdkHelper)\\..*"))
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("TurboAgent.init ks1  0", "TurboAgent.onAppActive", "TurboAgent.onNextDayStay",
                "TurboAgent.reportKeyPathOptimization yxt_event_init_begin",
                "TurboAgent.reportKeyPathOptimization yxt_event_init_suc",
                "TurboAgent.reportKeyPathOptimization yxt_event_login_begin",
                "TurboAgent.onPageResume LoginActivity"), reports);
    }

    @Test
    public void pluginLoaderSkipsAClassThatDoesNotExist() throws Exception {
        // PluginLoader reads the asset through the context it is given: serve it another list
        File apk = File.createTempFile("plugins", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/yxt_plugins.json"));
            zip.write(("[{\"type\":\"analytics\",\"name\":\"Gone\",\"class\":\"com.example.NoSuchPlugin\"},"
                    + "{\"type\":\"analytics\",\"name\":\"NotAPlugin\",\"class\":\"java.lang.Object\"},"
                    + "{\"type\":\"analytics\",\"name\":\"GDT\",\"class\":\"com.zalterix.game.sdk.plugin.analytics.gdt.GDTAnalytics\"},"
                    + "{\"type\":\"advertisement\",\"name\":\"CSJ\",\"class\":\"com.zalterix.game.sdk.plugin.advertisement.csj.CSJAdvertisement\"}]")
                    .getBytes("UTF-8"));
        }
        // AssetManager has no public constructor, so it is built and given the archive path by
        // reflection, and its assets then come from the temporary archive.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        // Registers from the asset list served by this context instead of the app's own file.
        PluginLoader.getInstance().registerPlugins(context);

        // The entry whose class does not exist and the entry that is a plain Object are both
        // skipped, so only GDT remains among analytics and one advertisement is registered.
        assertEquals(Arrays.asList("GDT"), new ArrayList<>(AnalyticsManager.getInstance().plugins.keySet()));
        assertEquals(1, AdvertisementManager.getInstance().advertisements.size());
    }
}
