/*
 * Loads four JSON configuration assets into a lazily created singleton and serves string and
 * boolean lookups from them. The private constructor reads each asset through readConfigContent,
 * which accepts either plain JSON or its Base64 form, and parses each asset on its own. A missing
 * or broken file therefore leaves only its own field null. The first instance() call opens the
 * assets, so AppUtils must already be able to supply a context by then. The getters catch
 * JSONException and fall back to a default value.
 */
package com.dalvibex.international.sdk.config;

import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil
{
	/**
	 * Each parsed object stays null when its asset is absent or its text does not parse as a JSON
	 * object.
	 */
	private JSONObject json = null;
	private JSONObject sdkJson = null;
	private JSONObject adjustJson = null;
	private JSONObject afJson = null;

	/**
	 * The field is volatile so the double-checked locking in instance() hands other threads a
	 * fully built object.
	 */
	private static volatile ConfigUtil wanConfig;

	private ConfigUtil()
	{
		String configData = readConfigContent("WanConfig");
		String configSdk = readConfigContent("SDKConfig");
		String configAdjust = readConfigContent("WanAdJustConfig");
		String configAppsFly = readConfigContent("WanAppsFlyConfig");
		// Each parse has its own try, so one broken asset does not stop the later ones from
		// loading.
		try
		{
			json = new JSONObject(configData);
		} catch (Exception e) {
			LogUtil.e("WanConfig file content error！");
		}
		try
		{
			sdkJson = new JSONObject(configSdk);
		} catch (Exception e) {
			LogUtil.e("SDKConfig file content error！");
		}
		try
		{
			adjustJson = new JSONObject(configAdjust);
		} catch (Exception e) {
			LogUtil.e("WanAdJustConfig file content error！");
		}
		try
		{
			afJson = new JSONObject(configAppsFly);
		} catch (Exception e) {
			LogUtil.e("WanAppsFlyConfig file content error！");
		}

	}


	public static ConfigUtil instance(){

		if (wanConfig==null){
			synchronized (ConfigUtil.class){
				// This is checked again inside the lock because another thread may have built the
				// instance while this one waited.
				if (wanConfig==null){
					wanConfig=new ConfigUtil();
				}
			}
		}
		return wanConfig;

	}

	/**
	 * Reads an asset file; Base64 content is decoded when it decodes to a JSON object.
	 */
	private String readConfigContent(String configName)
	{
		String configData;
		try
		{
			InputStream is= AppUtils.getContext().getAssets().open(configName);
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			// The stream is copied in 1024-byte chunks, and len is the count actually read, so the
			// last partial chunk is written without stale bytes.
			while((len = is.read(buffer))!= -1)
			{
				sb.write(buffer, 0, len);
			}
			is.close();
			// The bytes are turned into text with the platform default charset.
			configData = sb.toString();
			String tempConfig = null;
			try
			{
				// If decoding throws, or the decoded text is not wrapped in braces, configData
				// keeps the raw text, so an asset may hold plain JSON or its Base64 encoding.
				byte[] configdata = Base64.decode(configData.getBytes(),Base64.DEFAULT);
				tempConfig = new String(configdata, "UTF8");

			} catch (Exception e) {

			}
			if(tempConfig != null && tempConfig.startsWith("{") && tempConfig.endsWith("}")) {
				configData = tempConfig;
			}
		} catch (Exception e) {
			// A missing or unreadable asset returns null, which makes the constructor's parse fail
			// and leaves that object null.
			configData = null;
			LogUtil.e(configName + " file dismiss or not exit！");
		}
		return configData;
	}

	public String getAfString(String str){
		String string = null;
		try {
			string = json.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}


	public String getAdjustString(String str){
		String string = null;
		try {
			string = json.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Returns false when the key is absent or its value cannot be read as a boolean.
	 */
	public boolean getAdjustBoolean(String str){
		boolean aBoolean = false;
		try {
			aBoolean = json.getBoolean(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return aBoolean;
	}

	/**
	 * json to get the value for the string
	 */
	public String getConfigString(String str)
	{
		// A missing key yields an empty string here, while getAfString and getAdjustString return
		// null instead.
		String string = "";
		try {
			string = json.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Looks the key up in the SDKConfig object and returns an empty string when the key is absent.
	 */
	public String getSdkString(String str){
		String string = "";
		try {
			string = sdkJson.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * These shortcuts go through getAdjustString, so each returns null when its key is absent.
	 */
	public String getAdjustAppToken(){
		return getAdjustString("adJustAppToken");
	}
	public String getAdjustPayKey(){
		return getAdjustString("adJustPayKey");
	}
	public String getAdjustRegisterKey(){
		return getAdjustString("adJustRegisterKey");
	}
	public String getAdjustSdkSignKey(){
		return getAdjustString("adJustSdkSignKey");
	}

	/**
	 * These shortcuts go through getConfigString, so each returns an empty string when its key is
	 * absent, for example getChannelId with no channelId entry.
	 */
	public String getChannelId(){
		return getConfigString("channelId");
	}
	public String getChannelKey(){
		return getConfigString("channelKey");
	}
	public String getGameId(){
		return getConfigString("gameId");
	}

	/**
	 * These shortcuts go through getSdkString and default to an empty string in the same way.
	 */
	public String getSdkBaseUrl(){
		return getSdkString("sdkUrl");
	}
	public String getSdkTag(){
		return getSdkString("sdkTag");
	}
	public String getSdkVersion(){
		return getSdkString("sdkVersion");
	}
}
