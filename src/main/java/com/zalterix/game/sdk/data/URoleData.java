/*
 * Carries the role details the game submits through plain getters and setters: an action type
 * number, the server and role ids and names, the level and vip as text, two times and extra text.
 */
package com.zalterix.game.sdk.data;

/**
 * Role data the game submits through subUserInfo; type is PlatformSDK's mapping of the game's
 * action.
 */
public class URoleData {

    /**
     * Starts at 0 until setType is called; its values come from the caller's mapping, not from
     * this class.
     */
    private int type;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vip;
    /**
     * Both times are longs that stay 0 when not set; this class does not convert them or check
     * their unit.
     */
    private long createTime;
    private long lastLevelUpTime;
    private String extraData;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastLevelUpTime() {
        return lastLevelUpTime;
    }

    public void setLastLevelUpTime(long lastLevelUpTime) {
        this.lastLevelUpTime = lastLevelUpTime;
    }

    public String getExtraData() {
        return extraData;
    }
}
