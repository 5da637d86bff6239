/*
 * Shows messages through one shared Toast, so a new message replaces the text and duration of the
 * current one instead of queuing a second toast. The first call creates it from
 * AppUtils.getContext().
 */
package com.dalvibex.international.sdk.utils;

import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;

    private ToastUtil() {
    }

    public static void showShort(String text) {
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getContext(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(String string) {
        if (toast == null) {

            toast = Toast.makeText(AppUtils.getContext(), string, Toast.LENGTH_LONG);

        } else {
            toast.setText(string);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }
}
