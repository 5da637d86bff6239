package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * The Pool settings, read from the key=value asset poolsdk.properties.
 */
public class PoolSdkConfig {

    private static final String CONFIG_FILE = "poolsdk.properties";
    private static final Properties config = new Properties();

    public static void readPoolSdkConfigData(Context context) {
        try {
            Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8");
            config.load(reader);
            reader.close();
        } catch (Exception e) {
            PoolSdkLog.logInfo(CONFIG_FILE + " read error: " + e);
        }
    }

    /**
     * Returns null for a key the settings lack, or before they were read.
     */
    public static String getConfigByKey(String key) {
        return config.getProperty(key);
    }
}
