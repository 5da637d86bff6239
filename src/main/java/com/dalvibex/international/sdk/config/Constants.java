package com.dalvibex.international.sdk.config;

public class Constants {

    /**
     * Names the log tag and the preferences file with its keys.
     */
    public static final String SDK_TAG = "wanSdk";
}
