/*
 * Application subclass that runs once per process: it starts the Facebook SDK before the base
 * onCreate, stores itself in a static field, logs SDK info and requests the Google advertising id.
 * It then sets up the other analytics SDKs in a fixed order and records an app-open event.
 */
package com.dalvibex.international.sdk.base;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleUtil;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

public class BaseApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
        // Set before the helper calls below, so any of them that call getContext() get a non-null
        // value.
        context = this;

        LogUtil.showSdkInfo();
        GoogleUtil.getGoogleAdId();

        //Application 初始化其他SDK
        SdkManager.init();

        // 在Application中配置Adjust
        AdjustHelper.initApplication(this);

        // 在Application中配置AppsFlyer
        AppsFlyHelper.init(this);

        // 在Application中配置Firebase
        FirebaseHelper.onCreate(this);

        // 统计打开app
        EventCountUtil.openApp("facebook");
    }



    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

}
