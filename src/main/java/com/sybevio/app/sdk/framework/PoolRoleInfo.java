/*
 * Mutable holder for a role report, which PoolSdkHelper.submitRoleData hands to the channel
 * adapter; that method then reads the custom string back and gives it to the PoolRoleListener.
 * Every field is a string except the two times, which are longs and stay 0 when never set. An
 * unset string stays null, and no value is checked, so a call type outside the three listed ones
 * passes through unchanged.
 */
package com.sybevio.app.sdk.framework;

/**
 * A role report. Call type "1" enter game, "2" create role, "3" level up.
 */
public class PoolRoleInfo {

    private String callType;
    private String roleID;
    private String roleName;
    /**
     * Level, VIP level and diamond count are strings too, so no numeric range is enforced here.
     */
    private String roleLevel;
    private String roleSex;
    private String roleType;
    private String serverID;
    private String serverName;
    /**
     * Creation time as a long; nothing here converts it, so its unit is whatever the caller
     * supplies.
     */
    private long roleCTime;
    /**
     * Kept the same way as roleCTime.
     */
    private long roleChangeTime;
    private String partyName;
    private String vipLevel;
    private String diamond;
    private String moneyType;
    /**
     * Read back by PoolSdkHelper.submitRoleData and passed to PoolRoleListener.onRoleDataSuccess.
     */
    private String custom;

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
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

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public long getRoleChangeTime() {
        return roleChangeTime;
    }

    public void setRoleChangeTime(long roleChangeTime) {
        this.roleChangeTime = roleChangeTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }
}
