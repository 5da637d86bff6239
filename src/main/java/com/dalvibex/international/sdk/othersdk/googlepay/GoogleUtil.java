package com.dalvibex.international.sdk.othersdk.googlepay;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class GoogleUtil {

    /**
     * Reads the advertising id on a pool thread, since the client must not be asked on the main
     * thread, and keeps it for the requests. On failure the kept id stays as it was.
     */
    public static void getGoogleAdId() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(AppUtils.getContext());
                    SpUtil.setGoogleADID(info.getId());
                    LogUtil.i("google ad id: " + info.getId());
                } catch (Exception e) {
                    LogUtil.e("google ad id error: " + e.getMessage());
                }
            }
        });
    }
}
