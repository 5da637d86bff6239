/*
 * Carries one login result from a user plug-in, through U8SDK.onAuthResult, to the game's
 * listener. The constructor sets all ten fields and nothing writes them afterwards, so a token
 * never changes.
 */
package com.rennotix.sdk.verify;

/**
 * A channel login's result as the game server verifies it.
 */
public class UToken {

	private boolean suc;
	private boolean newUser;
	private boolean guest;
	private String userType;
	private String openId;
	private String timestamp;
	private String serverSign;
	private String subKey;
	private String fqLoginInfo;
	private boolean forceAccount;

	/**
	 * Arguments follow the field order: four booleans and six strings that are easy to swap, so
	 * keep their positions exactly.
	 */
	public UToken(boolean suc, boolean newUser, boolean guest, String userType, String openId, String timestamp,
			String serverSign, String subKey, String fqLoginInfo, boolean forceAccount) {
		this.suc = suc;
		this.newUser = newUser;
		this.guest = guest;
		this.userType = userType;
		this.openId = openId;
		this.timestamp = timestamp;
		this.serverSign = serverSign;
		this.subKey = subKey;
		this.fqLoginInfo = fqLoginInfo;
		this.forceAccount = forceAccount;
	}

	public boolean isSuc() {
		return suc;
	}

	public boolean isNewUser() {
		return newUser;
	}

	public boolean isGuest() {
		return guest;
	}

	public String getUserType() {
		return userType;
	}

	public String getOpenId() {
		return openId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getServerSign() {
		return serverSign;
	}

	public String getSubKey() {
		return subKey;
	}

	public String getFqLoginInfo() {
		return fqLoginInfo;
	}

	public boolean isForceAccount() {
		return forceAccount;
	}
}
