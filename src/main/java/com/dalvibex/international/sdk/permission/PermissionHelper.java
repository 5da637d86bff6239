/*
 * Checks and requests Android runtime permissions for an activity. hasPermission treats every
 * permission as granted when the app's target SDK or the device is below API 23 (Android 6.0).
 * requestPermission asks the system only for the permissions that hasPermission reports missing.
 */
package com.dalvibex.international.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_READ_PHONE_STATE = 2;
    public static final int REQUEST_CAMERA = 3;

    public static boolean hasPermission(Activity context, String permission) {

        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        int phoneSdkVersion = Build.VERSION.SDK_INT;

        if (targetSdkVersion < Build.VERSION_CODES.M || phoneSdkVersion < Build.VERSION_CODES.M) {
            //6.0版本以下无需适配
            return true;
        } else {
            //6.0版本以上需要适配
            int result = ContextCompat.checkSelfPermission(context, permission);
            return (result == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void requestPermission(Activity context, int requestCode, @NonNull String... permissions) {

        // With an empty list, or with everything already granted, no request is made, so no
        // onRequestPermissionsResult arrives for this requestCode.
        if (permissions.length == 0) {
            return;
        }

        List<String> noPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                noPermission.add(permission);
            }
        }
        if (noPermission.size() > 0) {
            String[] permission = noPermission.toArray(new String[noPermission.size()]);
            ActivityCompat.requestPermissions(context, permission, requestCode);
        }
    }
}
