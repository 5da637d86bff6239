/*
 * Helpers shared by the web-page tests, built on PayTestBase's SDK setup. listen() records every
 * user callback as a short string in events. openPage() and loginPage() turn the game activity's
 * next started intent into a running WebActivity. lastUrl() and floatViews() read back what a page
 * loaded and which float windows are attached.
 */
package com.dalvibex.international.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.floatview.FloatBaseView;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the web and float tests: the game's user callback, pages, float views. */
public abstract class WebTestBase extends PayTestBase {

    /**
     * Callback results in arrival order, such as "login u7 s7", "error: wrong password" or
     * "logout"; tests compare its toString, so order matters.
     */
    protected final List<String> events = new ArrayList<>();

    protected void listen() {
        WanGame.getInstance().setUserCallback(new UserCallback() {
            public void onLoginSuccess(UserInfo user) {
                events.add("login " + user.getUid() + " " + user.getSign());
            }

            public void onLoginError(String msg) {
                events.add("error: " + msg);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /** The next page the game activity opened. */
    protected WebActivity openPage() throws Exception {
        // The one-element array lets the lambda keep the intent it found; await polls until the
        // game activity has started something.
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(WebActivity.class, page[0]).setup().get();
    }

    /** Init, then login up to the login page. */
    protected WebActivity loginPage() throws Exception {
        initSdk();
        listen();
        WanGame.getInstance().login(activity);
        return openPage();
    }

    protected static String lastUrl(Activity page) {
        // Both page loads and javascript: calls made on the WebView show up here as the last
        // loaded URL.
        return shadowOf((WebView) page.findViewById(ResourceUtil.getResId("fq_webView"))).getLastLoadedUrl();
    }

    protected static List<View> floatViews() {
        List<View> views = new ArrayList<>();
        // Scans every window view in the process and keeps only FloatBaseView instances; after
        // logout the list is empty.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatBaseView) {
                views.add(view);
            }
        }
        return views;
    }
}
