/*
 * Holds the game's server-side settings as plain fields. fromJson copies every known key out of
 * one JSONObject, and the getters hand the stored values back unchanged. Strings are read with
 * optString and numbers with optInt, so fromJson never fails on a missing or mistyped key. The
 * class holds no other logic: callers take a getter's value and decide what it means, for example
 * by comparing a switch with 1.
 */
package com.zalterix.game.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's server config (/game/config with appID). Keys are the getter names without "get";
 * switches are ints where 1 means on. Missing strings read as "", missing ints as 0.
 */
public class AppConfig {
    /**
     * Until fromJson runs, every String field is null and every int is 0. After it runs, no String
     * field is null, so only code that reads before parsing has to handle null.
     */
    private String userProtocolURL;
    private String privacyProtocolURL;
    private String ucAppID;
    private String ucAppChannel;
    private String ucAppName;
    private String oeAppID;
    private String userCenterURL;
    private String logoURL;
    private String floatIconURL;
    private int showFloatingView;
    private int loginNormalType;
    private String topOnAppID;
    private String topOnSenarioID;
    private String topOnPlacementID;
    private String topOnAppKey;
    private String gdtAppSecretKey;
    private String gdtUseActionSetId;
    private String csjAppID;
    private String csjPlacementID;
    private int onlineReportOpen;
    private int onlineReportInterval;
    private int idCardCheck;
    private int idCardLimit;
    private int showIdCardAfterLogin;
    private int showIdCardBeforePay;
    private int autoBindPhone;
    private int coinSupport;
    private String kefuQQ;
    private String ksAppID;
    private String ksAppName;
    private String loginType;
    private String buglyAppID;
    private String toBidAppID;
    private String toBidAdID;
    private AppVersion version;

    /**
     * Assigns every field on each call, so parsing a second config replaces all values. A key
     * missing from the new JSON resets its field to "" or 0 rather than keeping the old value, and
     * keys not listed here are ignored.
     */
    public void fromJson(JSONObject json) throws JSONException {
        // optString turns a value that is not a string into text, so an id sent as the number
        // 10001 reads as "10001".
        this.userProtocolURL = json.optString("userProtocolURL", "");
        this.privacyProtocolURL = json.optString("privacyProtocolURL", "");
        this.ucAppID = json.optString("ucAppID", "");
        this.ucAppChannel = json.optString("ucAppChannel", "");
        this.ucAppName = json.optString("ucAppName", "");
        this.oeAppID = json.optString("oeAppID", "");
        this.userCenterURL = json.optString("userCenterURL", "");
        this.logoURL = json.optString("logoURL", "");
        this.floatIconURL = json.optString("floatIconURL", "");
        // optInt converts the value when it can: 1 and "1" both give 1, 1.9 gives 1, and text that
        // is not a number gives the fallback 0.
        this.showFloatingView = json.optInt("showFloatingView", 0);
        this.loginNormalType = json.optInt("loginNormalType", 0);
        this.topOnAppID = json.optString("topOnAppID", "");
        this.topOnSenarioID = json.optString("topOnSenarioID", "");
        this.topOnPlacementID = json.optString("topOnPlacementID", "");
        this.topOnAppKey = json.optString("topOnAppKey", "");
        this.gdtAppSecretKey = json.optString("gdtAppSecretKey", "");
        this.gdtUseActionSetId = json.optString("gdtUseActionSetId", "");
        this.csjAppID = json.optString("csjAppID", "");
        this.csjPlacementID = json.optString("csjPlacementID", "");
        this.onlineReportOpen = json.optInt("onlineReportOpen", 0);
        this.onlineReportInterval = json.optInt("onlineReportInterval", 0);
        this.idCardCheck = json.optInt("idCardCheck", 0);
        this.idCardLimit = json.optInt("idCardLimit", 0);
        this.showIdCardAfterLogin = json.optInt("showIdCardAfterLogin", 0);
        this.showIdCardBeforePay = json.optInt("showIdCardBeforePay", 0);
        this.autoBindPhone = json.optInt("autoBindPhone", 0);
        this.coinSupport = json.optInt("coinSupport", 0);
        this.kefuQQ = json.optString("kefuQQ", "");
        this.ksAppID = json.optString("ksAppID", "");
        this.ksAppName = json.optString("ksAppName", "");
        this.loginType = json.optString("loginType", "");
        this.buglyAppID = json.optString("buglyAppID", "");
        this.toBidAppID = json.optString("toBidAppID", "");
        this.toBidAdID = json.optString("toBidAdID", "");
        // optJSONObject gives null for a "version" value of any other type, such as a string or an
        // array, so those also leave version null.
        JSONObject versionJson = json.optJSONObject("version");
        this.version = versionJson == null ? null : new AppVersion();
    }

    /**
     * Returned as read, without checking or parsing the URL; it is "" when the key is absent or
     * sent empty.
     */
    public String getUserProtocolURL() {
        return userProtocolURL;
    }

    public String getPrivacyProtocolURL() {
        return privacyProtocolURL;
    }

    public String getUcAppID() {
        return ucAppID;
    }

    public String getUcAppChannel() {
        return ucAppChannel;
    }

    public String getUcAppName() {
        return ucAppName;
    }

    public String getOeAppID() {
        return oeAppID;
    }

    public String getUserCenterURL() {
        return userCenterURL;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getFloatIconURL() {
        return floatIconURL;
    }

    /**
     * The switches come back as raw ints, not booleans, so the caller chooses how to treat values
     * other than 0 and 1.
     */
    public int getShowFloatingView() {
        return showFloatingView;
    }

    public int getLoginNormalType() {
        return loginNormalType;
    }

    public String getTopOnAppID() {
        return topOnAppID;
    }

    public String getTopOnSenarioID() {
        return topOnSenarioID;
    }

    public String getTopOnPlacementID() {
        return topOnPlacementID;
    }

    public String getTopOnAppKey() {
        return topOnAppKey;
    }

    public String getGdtAppSecretKey() {
        return gdtAppSecretKey;
    }

    public String getGdtUseActionSetId() {
        return gdtUseActionSetId;
    }

    public String getCsjAppID() {
        return csjAppID;
    }

    public String getCsjPlacementID() {
        return csjPlacementID;
    }

    public int getOnlineReportOpen() {
        return onlineReportOpen;
    }

    /**
     * Reads 0 both when the key is absent and when the server sends 0; the two cases cannot be
     * told apart here.
     */
    public int getOnlineReportInterval() {
        return onlineReportInterval;
    }

    public int getIdCardCheck() {
        return idCardCheck;
    }

    public int getIdCardLimit() {
        return idCardLimit;
    }

    public int getShowIdCardAfterLogin() {
        return showIdCardAfterLogin;
    }

    public int getShowIdCardBeforePay() {
        return showIdCardBeforePay;
    }

    public int getAutoBindPhone() {
        return autoBindPhone;
    }

    public int getCoinSupport() {
        return coinSupport;
    }

    public String getKefuQQ() {
        return kefuQQ;
    }

    public String getKsAppID() {
        return ksAppID;
    }

    public String getKsAppName() {
        return ksAppName;
    }

    /**
     * Text, unlike loginNormalType, which is an int; both are taken from the JSON without any
     * check.
     */
    public String getLoginType() {
        return loginType;
    }

    public String getBuglyAppID() {
        return buglyAppID;
    }

    public String getToBidAppID() {
        return toBidAppID;
    }

    public String getToBidAdID() {
        return toBidAdID;
    }

    /**
     * Null when the config has no "version" object.
     */
    public AppVersion getVersion() {
        return version;
    }

    /**
     * The game's version entry of the config.
     */
    public static class AppVersion {
    }
}
