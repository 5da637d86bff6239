/*
 * Turns the game's role JSON into a read-only value, which user plug-ins receive through
 * submitExtraData. The constructor reads every field once, and only getters follow.
 */
package com.rennotix.sdk;

import org.json.JSONObject;

/**
 * Role data the game submits; dataType says what happened (2 create role, 3 enter game, 4 level up,
 * others are the game's own events with their details in custom).
 */
public class UserExtraData {

	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private int serverID;
	private String serverName;
	private long registTime;
	private long changeTime;
	private int vipLevel;
	private int diamond;
	private String custom;
	private String roleSex;
	private String partyName;
	private String roleType;
	private String moneyType;

	/**
	 * @param json the game's data, keyed by the field names
	 */
	public UserExtraData(JSONObject json) {
		// optInt yields 0 for a missing key or a value that cannot be read as a number. It accepts
		// numeric strings, so "3" and 3 both give 3.
		dataType = json.optInt("dataType");
		roleID = json.optString("roleID");
		roleName = json.optString("roleName");
		// Only roleLevel has an explicit default: a missing value reads as "0", while other
		// missing strings read as "".
		roleLevel = json.optString("roleLevel", "0");
		serverID = json.optInt("serverID");
		serverName = json.optString("serverName");
		// Times are read as long values, and absent ones are 0.
		registTime = json.optLong("registTime");
		changeTime = json.optLong("changeTime");
		vipLevel = json.optInt("vipLevel");
		diamond = json.optInt("diamond");
		custom = json.optString("custom");
		roleSex = json.optString("roleSex");
		partyName = json.optString("partyName");
		roleType = json.optString("roleType");
		moneyType = json.optString("moneyType");
	}

	public int getDataType() {
		return dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public long getRegistTime() {
		return registTime;
	}

	public long getChangeTime() {
		return changeTime;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getDiamond() {
		return diamond;
	}

	public String getCustom() {
		return custom;
	}

	public String getRoleSex() {
		return roleSex;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getMoneyType() {
		return moneyType;
	}
}
