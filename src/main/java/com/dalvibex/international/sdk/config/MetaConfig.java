/*
 * Reads one JSON configuration stored inside the installed APK itself, rather than in its assets,
 * and serves typed lookups from it. The singleton's constructor opens the package file as a zip
 * and takes the first entry whose name begins with META-INF/package_config. It accepts that entry
 * as plain or Base64-encoded JSON and keeps the parsed object. If the entry is missing or fails to
 * parse, json stays null; getString and getInt then log and return their defaults, and getJson
 * returns null.
 */
package com.dalvibex.international.sdk.config;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig
{
	private static MetaConfig xdConfig;

	public static MetaConfig instance(){
		if (xdConfig==null){
			synchronized (MetaConfig.class){
				if (xdConfig==null){
					xdConfig=new MetaConfig();
				}
			}
		}
		return xdConfig;
	}

	private JSONObject json = null;
	
	private MetaConfig()
	{
		ApplicationInfo appinfo = AppUtils.getContext().getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // The key is matched as a prefix, so an entry with extra characters after this path also
        // counts, and the loop stops at the first match in zip order.
        String key = "META-INF/package_config";
        ZipFile zipfile = null;

		try
		{
			// sourceDir is the file path of the installed base APK, which ZipFile can open
			// directly.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			ZipEntry configEntry = null;
			while(entries.hasMoreElements())
			{
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if(entryName.startsWith(key)) 
				{
					configEntry = entry;
					break;
				}
			}
			// no config entry in the package: json stays null
			if (configEntry != null)
			{
				InputStream is = zipfile.getInputStream(configEntry);
				byte[] buffer = new byte[1024];
				int len = -1;
				ByteArrayOutputStream sb = new ByteArrayOutputStream();
				while((len = is.read(buffer))!= -1)
				{
					sb.write(buffer, 0, len);
				}
				is.close();
				String configData = sb.toString();
				String tempConfig = null;
	            try 
	            {
	                // If decoding throws, or the decoded text is not wrapped in braces, configData
	                // keeps the raw entry text.
	                byte[] configdata = Base64.decode(configData.getBytes(),Base64.DEFAULT);
	                tempConfig = new String(configdata, "UTF8");
	                
	            } catch (Exception e) 
	            {
	                
	            }
	            if(tempConfig != null && tempConfig.startsWith("{") && tempConfig.endsWith("}")) 
	            {
	                configData = tempConfig;
	            }
	            json = new JSONObject(configData);
			}
            
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) 
		{
			LogUtil.e("MetaConfig:json Formatting error");
			e.printStackTrace();
		}finally {
			// The zip file is closed in finally so it is released whether parsing succeeded or
			// threw.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public String getString(String str)
	{
		if (json == null) 
		{
            LogUtil.e("getString , MetaConfig is not exist");
            return null;
        }
		String string = null;
		try {
			string = json.getString(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Returns -1 both when no config was loaded and when the key is absent or not an int, so
	 * callers cannot tell these cases from a stored -1.
	 */
	public int getInt(String str){
		if (json==null){
			LogUtil.e("getInt , MetaConfig is not exist");
			return -1;
		}
		int i=-1;
		try {
			i = json.getInt(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	  public JSONObject getJson()
	  {
	    return this.json;
	  }
}
