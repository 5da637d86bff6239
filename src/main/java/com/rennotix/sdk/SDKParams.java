package com.rennotix.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The developer config's key/value settings handed to the plug-ins.
 */
public class SDKParams {

	private final Properties configs;

	public SDKParams(Properties configs) {
		this.configs = configs;
	}

	/**
	 * @return the value, or null when the key is absent
	 */
	public String getString(String key) {
		return configs.getProperty(key);
	}

	public String getString(String key, String defaultValue) {
		return configs.getProperty(key, defaultValue);
	}

	/**
	 * 以prefix开头的所有key
	 */
	public List<String> getLikeKeys(String prefix) {
		List<String> keys = new ArrayList<String>();
		for (String key : configs.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys;
	}
}
