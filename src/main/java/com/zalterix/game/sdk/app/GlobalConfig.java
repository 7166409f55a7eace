/*
 * Holds process-wide SDK settings in one lazily created instance: init parameters, the remote
 * AppConfig, an optional ProtocolInfo, role data, game version, local properties, channel ids and
 * a report price. Setters store values fed in from elsewhere, and most getters read through config
 * with a fallback when it is null. String getters fall back to "", while each flag getter has its
 * own default: true for floating view, normal login and the id-card checks, false for online
 * report, phone bind, coin support and silent login. A flag is on only when its config value is
 * exactly 1. Local properties and the sub-channel come from loadLocalParams.
 */
package com.zalterix.game.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.zalterix.game.sdk.common.log.Log;
import com.zalterix.game.sdk.common.utils.FileUtils;
import com.zalterix.game.sdk.common.utils.MetaDataUtil;
import com.zalterix.game.sdk.config.AppConfig;
import com.zalterix.game.sdk.data.UInitParams;
import com.zalterix.game.sdk.data.UParams;
import com.zalterix.game.sdk.data.URoleData;
import com.zalterix.game.sdk.data.ProtocolInfo;
import com.zalterix.game.sdk.utils.AppUtil;

import java.util.Map;

public class GlobalConfig {

    private static GlobalConfig instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so values
     * set earlier persist for the rest of the process.
     */
    public static GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    private GlobalConfig() {
    }

    ////SDK配置
    //应用ID
    private String appId;

    //秘钥
    private String appKey;

    //横竖屏
    private int orientation;

    public String getAppID() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    ///////渠道ID
    private Integer subChannelID = 0;

    /**
     * Stays null until setChannelExt finds a non-empty channel from one of its three readers.
     */
    private String channelIdExt;

    ///////玩家角色数据
    private URoleData uRoleData;

    ///////应用配置
    private AppConfig config;

    ///////游戏版本信息
    private String versionName;
    private String versionCode;

    ///////本地配置
    private UParams localParams;

    ///////协议数据
    private ProtocolInfo protocolInfo;

    ///////上报价格
    private int reportPrice;

    /**
     * Once set, protocolInfo takes precedence over config even if its URL is empty; "" is returned
     * only when neither is set.
     */
    public String getUserProtocolURL() {
        if (protocolInfo != null) {
            return protocolInfo.getUserProtocolURL();
        }
        if (config != null) {
            return config.getUserProtocolURL();
        }
        return "";
    }

    public String getPrivacyProtocolURL() {
        if (protocolInfo != null) {
            return protocolInfo.getPrivacyProtocolURL();
        }
        if (config != null) {
            return config.getPrivacyProtocolURL();
        }
        return "";
    }

    public String getUcAppID() {
        if (config == null) {
            return "";
        }
        return config.getUcAppID();
    }

    public String getUcAppChannel() {
        if (config == null) {
            return "";
        }
        return config.getUcAppChannel();
    }

    public String getUcAppName() {
        if (config == null) {
            return "";
        }
        return config.getUcAppName();
    }

    public String getOeAppID() {
        if (config == null) {
            return "";
        }
        return config.getOeAppID();
    }

    /**
     * Trims whitespace and then strips every trailing slash, so " abc/api// " becomes "abc/api".
     */
    public String getUserCenterURL() {
        if (config == null) {
            return "";
        }
        String url = config.getUserCenterURL();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public void setReportPrice(int reportPrice) {
        this.reportPrice = reportPrice;
    }

    /**
     * initParams must be non-null; each call overwrites the app id, key and orientation together.
     */
    public void setInitParams(UInitParams initParams) {
        this.appId = initParams.getAppID();
        this.appKey = initParams.getAppKey();
        this.orientation = initParams.getOrientation();
    }

    /**
     * The version code is stored as text, so a code of 12 becomes "12".
     */
    public void setVersion(Context context) {
        this.versionName = AppUtil.getVersionName();
        this.versionCode = AppUtil.getVersionCode(context) + "";
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * The sub-channel is re-read from meta-data on every call, but yxt_dev.properties is loaded
     * only once, and later calls keep the first UParams.
     */
    public void loadLocalParams(Context context) {
        parseSubChannel();
        if (localParams == null) {
            Map<String, String> localUnionParams = FileUtils.loadProperties(context, "yxt_dev.properties");
            localParams = new UParams(localUnionParams);
        }
    }

    /**
     * A meta-data value "12" sets subChannelID to 12. A missing, empty or non-numeric value keeps
     * the previous value, which starts at 0, and a parse failure is only printed.
     */
    private void parseSubChannel() {
        //子渠道号从YXT_CHANNEL_ID读取
        String channelID = MetaDataUtil.getMetaData(YXTApplicationWrapper.getCurrApplication(), "YXT_CHANNEL_ID");
        if (!TextUtils.isEmpty(channelID)) {
            try {
                subChannelID = Integer.valueOf(channelID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null after logging when loadLocalParams has not run yet.
     */
    public String getLocalConfig(String key) {
        if (localParams == null) {
            Log.e("TSDK", "getLocalConfig failed. localParams is null, maybe not set YXTApplication");
            return null;
        }
        return localParams.getString(key);
    }

    /**
     * Unlike getLocalConfig, this returns the field itself, null included, after logging, so
     * callers must check for null.
     */
    public UParams getLocalConfigs() {
        if (localParams == null) {
            Log.e("TSDK", "getLocalConfigs failed. localParams is null, maybe not set YXTApplication");
        }
        return localParams;
    }

    public AppConfig.AppVersion getVersion() {
        if (config == null) {
            return null;
        }
        return config.getVersion();
    }

    public String getLogoURL() {
        if (config == null) {
            return "";
        }
        return config.getLogoURL();
    }

    public String getFloatIconURL() {
        if (config == null) {
            return "";
        }
        return config.getFloatIconURL();
    }

    /**
     * Any configured value other than 1 hides the view, and with no config the view is shown.
     */
    public boolean isShowFloatingView() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getShowFloatingView() != 1) {
            return false;
        }
        return true;
    }

    public boolean isLoginNormalTypeOpen() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getLoginNormalType() != 1) {
            Log.w("TSDK", "normal login type is closed");
            return false;
        }
        return true;
    }

    /**
     * Only the exact value 2 gives true; the default 0, before setInitParams runs, gives false.
     */
    public boolean isOrientationLandscape() {
        return orientation == 2;
    }

    public String getTopOnAppID() {
        if (config == null) {
            return "";
        }
        return config.getTopOnAppID();
    }

    public String getTopOnSenarioID() {
        if (config == null) {
            return "";
        }
        return config.getTopOnSenarioID();
    }

    public String getTopOnPlacementID() {
        if (config == null) {
            return "";
        }
        return config.getTopOnPlacementID();
    }

    public String getTopOnAppKey() {
        if (config == null) {
            return "";
        }
        return config.getTopOnAppKey();
    }

    public String getGdtAppSecretKey() {
        if (config == null) {
            return "";
        }
        return config.getGdtAppSecretKey();
    }

    public String getGdtUseActionSetId() {
        if (config == null) {
            return "";
        }
        return config.getGdtUseActionSetId();
    }

    public String getCsjAppID() {
        if (config == null) {
            return "";
        }
        return config.getCsjAppID();
    }

    public String getCsjPlacementID() {
        if (config == null) {
            return "";
        }
        return config.getCsjPlacementID();
    }

    public void setURoleData(URoleData roleData) {
        uRoleData = roleData;
    }

    /**
     * Logs but still returns null when no role data has been set.
     */
    public URoleData getURoleData() {
        if (uRoleData == null) {
            Log.d("TSDK", "uRoleData is null");
        }
        return uRoleData;
    }

    /**
     * Unlike the id-card and floating-view flags, a missing config turns online reporting off.
     */
    public boolean isOnlineReportOpen() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        if (config.getOnlineReportOpen() != 1) {
            Log.w("TSDK", "online report is closed");
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when config is null or reporting is off. Otherwise it returns the configured
     * interval, or 300 when that is 1 or less.
     */
    public int getOnlineReportIntervalSecs() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return 0;
        }
        if (config.getOnlineReportOpen() != 1) {
            Log.w("TSDK", "online report is closed");
            return 0;
        }
        if (config.getOnlineReportInterval() > 1) {
            return config.getOnlineReportInterval();
        }
        return 300;
    }

    public boolean isIDCardOpen() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getIdCardCheck() != 1) {
            Log.w("TSDK", "id card check is closed");
            return false;
        }
        return true;
    }

    /**
     * The outer id-card switch is checked first, so the limit is off whenever that check is off.
     * The null branch below is reached only when config is null, because isIDCardOpen returns true
     * in that case.
     */
    public boolean isIDCardLimitOpen() {
        if (!isIDCardOpen()) {
            return false;
        }
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getIdCardLimit() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Gated the same way as isIDCardLimitOpen: off whenever isIDCardOpen is off, on only for a
     * value of 1, and on when config is null.
     */
    public boolean isShowIDCardAfterLogin() {
        if (!isIDCardOpen()) {
            return false;
        }
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getShowIdCardAfterLogin() != 1) {
            return false;
        }
        return true;
    }

    public boolean isShowIDCardBeforePay() {
        if (!isIDCardOpen()) {
            return false;
        }
        if (config == null) {
            Log.d("TSDK", "config is null");
            return true;
        }
        if (config.getShowIdCardBeforePay() != 1) {
            return false;
        }
        return true;
    }

    public boolean isBindOpen() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        if (config.getAutoBindPhone() != 1) {
            Log.w("TSDK", "phone auto bind is closed");
            return false;
        }
        return true;
    }

    public boolean isCoinSupport() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        if (config.getCoinSupport() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Depends only on whether setURoleData has stored non-null role data, not on config.
     */
    public boolean isSubmitGameData() {
        if (uRoleData == null) {
            Log.d("TSDK", "uRoleData is null");
            return false;
        }
        return true;
    }

    public String getKefuQQ() {
        if (config == null) {
            return "";
        }
        return config.getKefuQQ();
    }

    public String getKsAppID() {
        if (config == null) {
            return "";
        }
        return config.getKsAppID();
    }

    public String getKsAppName() {
        if (config == null) {
            return "";
        }
        return config.getKsAppName();
    }

    /**
     * True only when the login type equals "silent" ignoring case; a null login type gives false
     * because the literal is the receiver.
     */
    public boolean isSilentLogin() {
        if (config == null) {
            Log.d("TSDK", "config is null");
            return false;
        }
        return "silent".equalsIgnoreCase(config.getLoginType());
    }

    public String getBuglyAppID() {
        if (config == null) {
            return "";
        }
        return config.getBuglyAppID();
    }

    public String getToBidAppID() {
        if (config == null) {
            return "";
        }
        return config.getToBidAppID();
    }

    public String getToBidAdID() {
        if (config == null) {
            return "";
        }
        return config.getToBidAdID();
    }

    public String getChannelIdExt() {
        return channelIdExt;
    }

    /**
     * All three readers are queried and logged, and the first non-empty result in the order tt,
     * ks, gdt wins. If all are null or empty, channelIdExt keeps its previous value.
     */
    public void setChannelExt(Context context) {
        String ttChannel = HumeSDK.getChannel(context);
        String ttVersion = HumeSDK.getVersion();
        String ksChannel = TurboHelper.getChannel(context);
        String gdtChannel = ChannelReaderUtil.getChannel(context);

        Log.d("TSDK", "getChannelExt::curr client tt channel is " + ttChannel + ", version::" + ttVersion);
        Log.d("TSDK", "getChannelExt::curr client ks channel is " + ksChannel);
        Log.d("TSDK", "getChannelExt::curr client gdt channel is " + gdtChannel);

        if (null != ttChannel && !ttChannel.isEmpty()) {
            channelIdExt = ttChannel;
        } else if (null != ksChannel && !ksChannel.isEmpty()) {
            channelIdExt = ksChannel;
        } else if (null != gdtChannel && !gdtChannel.isEmpty()) {
            channelIdExt = gdtChannel;
        }
    }

    public void setProtocolInfo(ProtocolInfo info) {
        protocolInfo = info;
    }

    /**
     * Logs and returns the stored sub-channel, which stays 0 unless parseSubChannel found a
     * number.
     */
    public int getSubChannel() {
        Log.d("TSDK", "getSubChannel::curr client sub channel is " + subChannelID);
        if (subChannelID == null){
            return 0;
        }
        return subChannelID;
    }

    public int getReportPrice() {
        return reportPrice;
    }

}
