/*
 * Keeps all SDK state in one private SharedPreferences file. put and get choose the typed editor
 * call or getter from the runtime type of the value or default, so every reader must pass a
 * default of the type that was stored. Role info, the float message flag and the float menu keys
 * append the current user id, so they are scoped per user and read a different entry after
 * setUserId. IMEI, MAC and random id are fetched from DeviceUtils once and then served from
 * storage. Every write goes through SharedPreferencesCompat.apply.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.config.Constants;

import java.lang.reflect.Method;

/**
 * SharedPreferences相关辅助类
 */

public class SpUtil {
    private static final String TAG = Constants.SDK_TAG;
    /**
     * Name of the preferences file itself, not a key inside it.
     */
    private static final String DATA_KEY = TAG + "_game_hw_info";
    public static final String GAME_ID = TAG + "_game_id";
    public static final String CHANNEL_KEY = TAG + "_channel_key";
    public static final String CHANNEL_ID = TAG + "_channel_id";
    private static final String SDK_CACHE = TAG + "_sdk_cache";
    private static final String SDK_TOKEN = TAG + "_sdk_token";
    private static final String PAY_KEY = TAG + "_pay_key";
    private static final String GOOGLE_AD_ID = TAG + "_google_ad_id";
    private static final String PHONE_BRAND = TAG + "_brand";
    private static final String PHONE_MODEL = TAG + "_model";
    private static final String PHONE_IMEI = TAG + "_iMei";
    private static final String PHONE_MAC = TAG + "_mac";
    private static final String PHONE_API = TAG + "_sdk_version";
    private static final String PHONE_RANDOM_ID = TAG + "_randomId";
    private static final String FLOAT_MSG = TAG + "_floatMsg";
    public static final String PERMISSION_CAMERA = TAG + "_permission_camera";
    private static final String LOGO_SHOW = TAG + "_show_ltd";
    private static final String ROLE_INFO = TAG + "_role_info";
    private static final String USER_ID = TAG + "_user_id";
    private static final String FACEBOOK_NICK_NAME = TAG + "_facebook_nike_name";
    private static final String PAY_OFFLINE_URL = TAG + "_pay_offline_url";
    private static final String FACEBOOK_FRIENDS_URL = TAG + "_facebook_friends_url";

    private SpUtil() {
    }

    public static void setPayOfflineUrl(String url) {
        put(PAY_OFFLINE_URL, url);
    }

    public static void setFacebookFriendsUrl(String url) {
        put(FACEBOOK_FRIENDS_URL, url);
    }

    public static void setFacebookNickName(String nickName) {
        put(FACEBOOK_NICK_NAME, nickName);
    }

    /**
     * The key is suffixed with the current user id, so with user id "42" it is the role info key
     * followed by "42". Before any user id is set, the suffix is empty.
     */
    public static void setRoleInfo(String roleInfo) {
        put(ROLE_INFO + getUserId(), roleInfo);
    }

    public static void setUserId(String userId) {
        put(USER_ID, userId);
    }

    public static void setLogoShowMsg(String msg) {
        put(LOGO_SHOW, msg);
    }

    /**
     * Reports whether a menu has an unseen message. An empty or "0" time returns false and changes
     * nothing. A time different from the stored one (default "0") is saved, the click flag is
     * reset, and true is returned. The same time again returns true until
     * setFloatMenuClick(menuName, true) is called. E.g. stored "100", new "200": saved, true;
     * "200" again after a click: false.
     */
    public static boolean hasFloatMenuMsg(String menuName, String newMsgTime) {
        String oldMsgTime = getFloatMenuMsgTime(menuName);
        if (!TextUtils.isEmpty(newMsgTime) && !"0".equals(newMsgTime)) {
            if (!newMsgTime.equals(oldMsgTime)) {
                setFloatMenuMsgTime(menuName, newMsgTime);
                setFloatMenuClick(menuName, false);
                return true;
            } else {
                return !isFloatMenuClick(menuName);
            }
        }
        return false;
    }


    private static void setFloatMenuMsgTime(String menuName, String newMsgTime) {
        put(menuName + "_time" + getUserId(), newMsgTime);
    }

    public static void setFloatMenuClick(String menuName, boolean isClicked) {
        put(menuName + "_click" + getUserId(), isClicked);
    }

    public static void setFloatMsg(boolean hasMsg) {
        put(FLOAT_MSG + getUserId(), hasMsg);
    }

    public static void setGoogleADID(String googleADID) {
        put(GOOGLE_AD_ID, googleADID);
    }

    public static void setPayKey(String msg) {
        put(PAY_KEY, msg);
    }

    /**
     * A channel key already stored under CHANNEL_KEY wins. The ConfigUtil key is only the default
     * and is not written back.
     */
    public static String getFqAppKey() {
        String key = ConfigUtil.instance().getChannelKey();
        return (String) get(CHANNEL_KEY, key);
    }

    public static void setSdkToken(String msg) {
        put(SDK_TOKEN, msg);
    }

    public static void setSdkCache(String msg) {
        put(SDK_CACHE, msg);
    }

    /**
     * A value stored under PHONE_BRAND takes precedence over the live DeviceUtils value, and the
     * same holds for model and API level.
     */
    public static String getPhoneBrand() {
        String phoneBrand = DeviceUtils.getManufacturer();
        return (String) get(PHONE_BRAND, phoneBrand);
    }

    public static String getPhoneModel() {
        String phoneModel = DeviceUtils.getModel();
        return (String) get(PHONE_MODEL, phoneModel);
    }

    /**
     * The Integer default selects getInt, so a value stored under PHONE_API with another type
     * makes the getter throw ClassCastException.
     */
    public static int getPhoneApi() {
        Integer phoneApi = Build.VERSION.SDK_INT;
        return (Integer) get(PHONE_API, phoneApi);
    }

    /**
     * An empty result from DeviceUtils is stored but fails the check on the next call, so it is
     * fetched again each time until a non-empty value comes back. The same holds for the MAC and
     * the random id.
     */
    public static String getPhoneIMei() {
        String iMei = (String) get(PHONE_IMEI, "");
        if (contains(PHONE_IMEI) && !TextUtils.isEmpty(iMei)) {
            return iMei;
        }
        iMei = DeviceUtils.getIMei();
        put(PHONE_IMEI, iMei);
        return iMei;
    }

    public static String getPhoneMac() {
        String mac = (String) get(PHONE_MAC, "");
        if (contains(PHONE_MAC) && !TextUtils.isEmpty(mac)) {
            return mac;
        }
        mac = DeviceUtils.getMac();
        put(PHONE_MAC, mac);
        return mac;
    }

    public static String getPhoneRandomId() {
        String randomId = (String) get(PHONE_RANDOM_ID, "");
        if (contains(PHONE_RANDOM_ID) && !TextUtils.isEmpty(randomId)) {
            return randomId;
        }
        randomId = DeviceUtils.getRandomId();
        put(PHONE_RANDOM_ID, randomId);
        return randomId;
    }

    public static void remove(String key) {
        SharedPreferences sp = getSpInstance();
        // Writes only when the key exists.
        if (sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            SharedPreferencesCompat.apply(editor);
        }
    }

    /**
     * Types other than String, Integer, Boolean, Float and Long are saved through toString and
     * read back only as strings. A null value goes to putString(key, null), which
     * SharedPreferences treats as removing the key.
     */
    public static void put(String key, Object object) {
        //存入数据
        SharedPreferences sp = getSpInstance();
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            editor.putString(key, null);
        } else {
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * The default's type picks the getter. A null default or any other type returns null without
     * reading, so callers that unbox the result, as hasFloatMsg does with (boolean), must pass a
     * Boolean default. A stored value of a different type makes the getter throw
     * ClassCastException.
     */
    public static Object get(String key, Object defaultObject) {
        //获得用户保存的数据
        SharedPreferences sp = getSpInstance();

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public static boolean contains(String key) {
        return getSpInstance().contains(key);
    }

    public static String getChannelId() {
        return (String) get(CHANNEL_ID, "");
    }

    public static String getFacebookFriendsUrl() {
        return (String) get(FACEBOOK_FRIENDS_URL, "");
    }

    public static String getFacebookNickName() {
        return (String) get(FACEBOOK_NICK_NAME, "");
    }

    /**
     * The "0" default is the value hasFloatMenuMsg treats as no message, so a menu never seen
     * compares as different from any real time.
     */
    private static String getFloatMenuMsgTime(String menuName) {
        return (String) get(menuName + "_time" + getUserId(), "0");
    }

    public static String getGameId() {
        return (String) get(GAME_ID, "");
    }

    public static String getGoogleADID() {
        return (String) get(GOOGLE_AD_ID, "");
    }

    public static String getLogoShow() {
        return (String) get(LOGO_SHOW, "0");
    }

    public static String getPayKey() {
        return (String) get(PAY_KEY, "");
    }

    public static String getPayOfflineUrl() {
        return (String) get(PAY_OFFLINE_URL, "");
    }

    public static String getPhoneNetType() {
        return NetUtils.getNetType();
    }

    public static String getRoleInfo() {
        return (String) get(ROLE_INFO + getUserId(), "");
    }

    public static String getSdkCache() {
        return (String) get(SDK_CACHE, "");
    }

    public static String getSdkToken() {
        return (String) get(SDK_TOKEN, "");
    }

    /**
     * Looked up on every call, and AppUtils.getContext() must return a context.
     */
    private static SharedPreferences getSpInstance() {
        return AppUtils.getContext().getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
    }


    /**
     * Returns "" before a user id is stored, so user-scoped keys then fall back to their bare base
     * names.
     */
    public static String getUserId() {
        return (String) get(USER_ID, "");
    }

    public static boolean hasFloatMsg() {
        return (boolean) get(FLOAT_MSG + getUserId(), false);
    }

    private static boolean isFloatMenuClick(String menuName) {
        return (boolean) get(menuName + "_click" + getUserId(), false);
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once when this nested class loads. It is null when Editor has no apply method,
         * which makes every write use commit.
         */
        private static final Method sApplyMethod = findApplyMethod();

        /**
         * apply updates memory at once and writes to disk in the background. commit, used when the
         * method is missing or the invocation throws, writes synchronously on the calling thread.
         */
        public static void apply(SharedPreferences.Editor editor) {
            if (sApplyMethod != null) {
                try {
                    sApplyMethod.invoke(editor);
                } catch (Exception e) {
                    editor.commit();

                }
            } else {
                editor.commit();
            }
        }

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }

            return null;
        }

    }
}
