package com.rennotix.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.sybevio.app.sdk.application.PoolSDKApplication;

public class U8Application extends PoolSDKApplication {

    /**
     * Called when the application is starting, before any other application objects have been created.
     */
    @Override
    public void onCreate() {
        // super runs first so the pool SDK application is set up before U8SDK receives this
        // application.
        super.onCreate();

        U8SDK.getInstance().onAppCreate(this);
        System.out.println("U8SDK GZPUBLISH Application__onCreate__");
        System.out.println("U8SDK Application_onCreate");
    }

    /**
     * This method is for use in emulated process environments.
     * It will never be called on a production Android device, where processes are removed by simply killing them; no user code (including this callback) is executed when doing so.
     */
    @Override
    public void onTerminate() {
        U8SDK.getInstance().onTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super must attach the base context before U8SDK is called, otherwise getBaseContext
        // would still be null inside the hook.
        U8SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    /**
     * Called by the system when the device configuration changes while your component is running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // super first, then U8SDK is told about the configuration change.
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
