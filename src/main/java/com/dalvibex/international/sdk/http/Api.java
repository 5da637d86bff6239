package com.dalvibex.international.sdk.http;

import com.dalvibex.international.sdk.config.ConfigUtil;

/**
 * Addresses of the Wan SDK server, all under the SDKConfig asset's sdkUrl.
 */
public class Api {

    public static final String BASE_URL = ConfigUtil.instance().getSdkBaseUrl();

    /**
     * The login page; the SDK token is appended.
     */
    public static final String URL_SDK_HOME = BASE_URL + "wan/home?token=";

    static final String URL_INIT = BASE_URL + "wan/init";
    static final String URL_TOKEN = BASE_URL + "wan/token";
    static final String URL_FLOAT_ICON = BASE_URL + "wan/float";
    static final String URL_USER_ICON = BASE_URL + "wan/user/icon";
    static final String URL_PAY_CALLBACK = BASE_URL + "wan/pay/check";
    static final String URL_ORDER = BASE_URL + "wan/order";
    static final String URL_ROLE = BASE_URL + "wan/role";
    static final String URL_LOG = BASE_URL + "wan/log";
}
