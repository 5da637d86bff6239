/*
 * Holds the role details the game reports through BaseGame.setRoleInfo and can attach to a
 * PayInfo. All ten fields are strings set independently, with no required field and no format
 * checks, so a level or a time is sent exactly as the game wrote it.
 */
package com.dalvibex.international.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {

    private String roleId;//角色id
    private String roleName;//角色名字
    private String roleLevel;//角色等级
    private String zoneId;//游戏区id
    private String zoneName;//游戏区名字
    private String vip;//vip等级
    private String partyName;//所属帮派
    private String balance;//货币量
    private String createTime;//角色创建时间
    private String levelTime;//等级提升时间



    /**
     * 角色id
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 角色名字
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 角色等级
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 游戏区id
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * 游戏区名字
     */
    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * vip等级
     */
    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * 所属帮派
     */
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    /**
     * 货币量
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * 角色创建时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * 等级提升时间
     */
    public void setLevelTime(String levelTime) {
        this.levelTime = levelTime;
    }


    /**
     * Builds the upload parameters with snake_case keys; the zone fields are sent as server_id and
     * server_name. Every field is put even when unset, so the map always holds ten entries.
     * Example: a role with only roleId "7" set gives role_id="7" and nine null values.
     */
    public Map<String, Object> getJson() {
        Map<String, Object> params = new HashMap<>();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", zoneId);
        params.put("server_name", zoneName);
        params.put("role_level", roleLevel);
        params.put("balance", balance);
        params.put("vip", vip);
        params.put("party_name", partyName);
        params.put("create_time", createTime);
        params.put("level_time", levelTime);
        return params;
    }

    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLevelTime() {
        return levelTime;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getVip() {
        return vip;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Lists all ten fields one per line, printing null for any unset field; PayInfo.toString
     * embeds this text.
     */
    public String toString() {
        return "\n------ roleInfo ------ " +
                "\nroleId:" + roleId +
                "\nroleName:" + roleName +
                "\nroleLevel:" + roleLevel +
                "\nzoneId:" + zoneId +
                "\nzoneName:" + zoneName +
                "\nvip:" + vip +
                "\npartyName:" + partyName +
                "\nbalance:" + balance +
                "\ncreateTime:" + createTime +
                "\nlevelTime:" + levelTime;
    }

}
