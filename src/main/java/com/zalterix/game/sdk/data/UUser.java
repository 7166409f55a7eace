/*
 * Holds the signed-in user. buildFromJSON fills the login fields from the server reply, and
 * setters let later steps replace the login name, age and real-name flag and attach the online
 * session. uid and token can be set only from JSON.
 */
package com.zalterix.game.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the server returns it. The age comes from the server's "age" key (0 when
 * absent) and, after real-name verification, from the verified ID number.
 */
public class UUser {

    private String uid;
    private String token;
    private String loginName;
    private int accountType;
    private int age;
    private boolean needRealName;
    private boolean needBind;
    private boolean newAccount;
    private boolean hideFloatingView;
    /**
     * Never read from JSON: it stays null until setOnlineInfo is called, and buildFromJSON leaves
     * an existing value in place.
     */
    private OnlineInfo onlineInfo;

    /**
     * uid and token are required; the other keys fall back to empty, 0 or false.
     */
    public void buildFromJSON(JSONObject json) throws JSONException {
        // uid is read before token, so if only token is missing the exception leaves the new uid
        // paired with the old token.
        this.uid = json.getString("uid");
        this.token = json.getString("token");
        this.loginName = json.optString("loginName", "");
        this.accountType = json.optInt("accountType", 0);
        // An absent "age" gives 0, which cannot be told apart from an age of 0 that the server
        // sent.
        this.age = json.optInt("age", 0);
        this.needRealName = json.optBoolean("needRealName", false);
        this.needBind = json.optBoolean("needBind", false);
        this.newAccount = json.optBoolean("newAccount", false);
        this.hideFloatingView = json.optBoolean("hideFloatingView", false);
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isNeedRealName() {
        return needRealName;
    }

    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    public boolean isHideFloatingView() {
        return hideFloatingView;
    }

    public OnlineInfo getOnlineInfo() {
        return onlineInfo;
    }

    public void setOnlineInfo(OnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }
}
