/*
 * Shows the exit confirmation dialog, with texts taken from string resources looked up by name at
 * run time. The single instance keeps no state, so each call builds a fresh dialog on the given
 * activity.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.utils.ResourceUtil;

public class ExitImpl {

    private static ExitImpl instance = null;

    private ExitImpl() {

    }

    public static ExitImpl getInstance() {
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Only the confirm button reaches the callback. Cancel, back and touching outside just close
     * the dialog.
     */
    public void exit(Activity context, final ExitCallback exitCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title, message and both button labels come from the strings named wan_exit_title,
        // wan_exit_message, wan_exit_cancel and wan_exit_confirm, resolved by ResourceUtil.
        builder.setTitle(context.getString(ResourceUtil.getResStr("wan_exit_title")));
        builder.setMessage(context.getString(ResourceUtil.getResStr("wan_exit_message")));
        // A null listener lets the cancel button just dismiss the dialog.
        builder.setNegativeButton(context.getString(ResourceUtil.getResStr("wan_exit_cancel")), null);
        builder.setPositiveButton(context.getString(ResourceUtil.getResStr("wan_exit_confirm")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitCallback.onSuccess();
                    }
                });
        // Needs a running activity on the UI thread, since show() attaches a window to it.
        builder.create().show();
    }
}
