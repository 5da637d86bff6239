/*
 * Stand-in for the Facebook SDK's FacebookSdk: initialisation reads the app id from the
 * com.facebook.sdk.ApplicationId meta-data of the application.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class FacebookSdk {

    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object id = metaData == null ? null : metaData.get(APPLICATION_ID_PROPERTY);
            if (id instanceof Integer) {
                id = context.getString((Integer) id);
            }
            applicationId = id == null ? null : id.toString();
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        Log.i("FacebookSdk", "sdkInitialize, app id: " + applicationId);
    }

    /** The app id read by sdkInitialize, or null before it / without the meta-data. */
    public static String getApplicationId() {
        return applicationId;
    }
}
