/*
 * Stand-in for the Facebook SDK's AppLinkData: no install here came from a deferred app link, so
 * the fetch hands null to the handler, on a background thread as the real fetch does.
 */
package com.facebook.applinks;

import android.content.Context;
import android.util.Log;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        Log.i("AppLinkData", "fetchDeferredAppLinkData: " + context.getPackageName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        }).start();
    }
}
