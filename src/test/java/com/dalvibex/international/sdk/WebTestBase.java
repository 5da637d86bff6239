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

/** Shared steps of the web page and float ball tests: the game's user callback, pages, float views. */
public abstract class WebTestBase extends PayTestBase {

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

    /** The next page the game activity opened, started as Android would. */
    protected WebActivity openPage() throws Exception {
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(WebActivity.class, page[0]).setup().get();
    }

    /** Init, login, and the login page reporting the account; returns the page. */
    protected WebActivity loginWithPage(String uid, boolean showFloat) throws Exception {
        initSdk();
        listen();
        WanGame.getInstance().login(activity);
        WebActivity page = openPage();
        bridge(page, "loginSuccess", "{\"uid\":\"" + uid + "\",\"sign\":\"s\",\"timestamp\":\"1\"}", showFloat);
        return page;
    }

    protected static String lastUrl(Activity page) {
        WebView webView = page.findViewById(ResourceUtil.getResId("fq_webView"));
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static List<View> floatViews() {
        List<View> views = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatBaseView) {
                views.add(view);
            }
        }
        return views;
    }
}
