/*
 * Holds process-wide switches for which third-party SDKs run, chosen once from the configured SDK
 * tag. Facebook and Google are always on. The Adjust, AppsFlyer, OneStore and Naver Cafe switches
 * start off, and init can only turn some of them on, so init must run before the helpers that read
 * them.
 */
package com.dalvibex.international.sdk.othersdk;

import com.dalvibex.international.sdk.config.ConfigUtil;

public class SdkManager {

    private static boolean facebookUseable = true;
    private static boolean googleUseable = true;

    private static boolean appsFlyUseable = false;
    private static boolean adjustUseable = false;
    private static boolean oneStoreUseable = false;
    private static boolean naverCafeUseable = false;

    private static final String FENG_QU = "fqSdk";
    private static final String WAN_DONG = "wdSdk";
    private static final String FENG_QU_KR ="fqKrSdk";

    /**
     * 根据SDK TAG 判断使用哪个SDK，默认只使用facebook 和google
     */
    public static void init(){

        // Matching is exact and case-sensitive; any other tag leaves only Facebook and Google on.
        String type = ConfigUtil.instance().getSdkTag();

        if (type.equals(FENG_QU)){
            adjustUseable = true;
        }else if (type.equals(FENG_QU_KR)){
            oneStoreUseable = true;
            adjustUseable = true;
            naverCafeUseable = true;
        }else if (type.equals(WAN_DONG)){
            appsFlyUseable = true;
        }
    }

    public static boolean isNaverCafeUseable() {
        return naverCafeUseable;
    }

    public static boolean isAdjustUseable() {
        return adjustUseable;
    }

    public static boolean isOneStoreUseable() {
        return oneStoreUseable;
    }

    public static boolean isAppsFlyUseable() {
        return appsFlyUseable;
    }

    public static boolean isFacebookUseable(){
        return facebookUseable;
    }

    public static boolean isGoogleUseable(){
        return googleUseable;
    }
}
