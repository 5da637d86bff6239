/*
 * Reports a game role event (create, enter, level up) to the server and keeps the role's JSON on
 * the device first. Callers use the one instance from getInstance. upload stores the role through
 * SpUtil, then hands it to WanRequestHelper.uploadRole, whose callback only logs the outcome.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class RoleImpl {

    /**
     * These three strings are the type values that callers pass to upload, which sends them along
     * with the role.
     */
    public static final String TYPE_ROLE_CREATE = "create_role";
    public static final String TYPE_ROLE_ENTER = "enter_game";
    public static final String TYPE_ROLE_LEVEL_UP = "level_up";

    private static RoleImpl instance = null;

    private RoleImpl() {

    }

    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null, and the
     * inner check stops two racing threads from each building one.
     */
    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The role is kept for the current user first, so the pay data carries it even when the
     * upload fails.
     */
    public void upload(Activity context, final String type, RoleInfo roleInfo) {
        LogUtil.i("upload role: " + type + roleInfo.toString());
        // The role is stored before the request starts, so it is kept even if the request fails.
        SpUtil.setRoleInfo(JsonUtils.mapToJsonString(roleInfo.getJson()));

        // The caller is never told the result, and nothing retries; success and error both end in
        // a log line.
        WanRequestHelper.uploadRole(context, type, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("upload role success: " + type);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("upload role error: " + msg);
            }
        });
    }
}
