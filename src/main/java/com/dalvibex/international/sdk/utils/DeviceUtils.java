/*
 * Reads device identifiers and hardware names through the application context that AppUtils
 * returns. Calls the system can refuse are wrapped in try blocks, so an error is logged through
 * LogUtil.e and the field comes back as "". getRandomId makes a fresh UUID on each call, so any
 * caller that needs a stable id must store it.
 */
package com.dalvibex.international.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device fields sent with every request. A field the device refuses reads as "".
 */
public class DeviceUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when the phone-state permission is missing. The
            // catch turns that failure, and a missing telephony service, into "".
            String iMei = tm.getDeviceId();
            return iMei == null ? "" : iMei;
        } catch (Exception e) {
            LogUtil.e("imei error: " + e.getMessage());
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // This call has no try block; only a null result is mapped to "".
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac() {
        try {
            WifiManager wm = (WifiManager) AppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null address maps to "". Any exception is logged and also gives "".
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LogUtil.e("mac error: " + e.getMessage());
        }
        return "";
    }

    /**
     * A new id on every call; SpUtil keeps the first one.
     */
    public static String getRandomId() {
        // Returns a random UUID as 36 characters in the 8-4-4-4-12 form.
        return UUID.randomUUID().toString();
    }
}
