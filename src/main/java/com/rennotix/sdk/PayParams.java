/*
 * Reads the game's order JSON once into string fields. The pay plug-in reads them through getters,
 * and nothing changes after construction.
 */
package com.rennotix.sdk;

import org.json.JSONObject;

/**
 * A payment the game asks for; postAmount is in cents.
 */
public class PayParams {

	private String productId;
	private String productName;
	private String productDesc;
	private String postAmount;
	private String exchange;
	private String serverId;
	private String serverName;
	private String playerId;
	private String playerName;
	private String playerLevel;
	private String custom;

	/**
	 * @param json the game's order, keyed by the field names
	 */
	public PayParams(JSONObject json) {
		// optString gives "" for a missing key, so an absent field reads as an empty string.
		productId = json.optString("productId");
		productName = json.optString("productName");
		productDesc = json.optString("productDesc");
		// A numeric value is kept as its text, so 600 becomes "600", which is 6.00 in cents. An
		// absent amount becomes "0".
		postAmount = json.optString("postAmount", "0");
		exchange = json.optString("exchange");
		serverId = json.optString("serverId");
		serverName = json.optString("serverName");
		playerId = json.optString("playerId");
		playerName = json.optString("playerName");
		playerLevel = json.optString("playerLevel");
		custom = json.optString("custom");
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getPostAmount() {
		return postAmount;
	}

	public String getExchange() {
		return exchange;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public String getPlayerLevel() {
		return playerLevel;
	}

	public String getCustom() {
		return custom;
	}
}
