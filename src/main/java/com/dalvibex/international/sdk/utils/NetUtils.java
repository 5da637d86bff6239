/*
 * Names the kind of the active network, using the system connectivity service reached through the
 * application context.
 */
package com.dalvibex.international.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * "wifi", "mobile", "none" without a connected network, or the network's own type name.
     */
    public static String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both leave info null, and both are
        // reported as "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other connected kinds return the platform's own name for them, such as "ETHERNET".
        return info.getTypeName();
    }
}
