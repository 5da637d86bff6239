package com.dalvibex.international.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.dalvibex.international.sdk.bean.FloatInfo;

/**
 * Shows the float logo over the game activity and the menu strip beside it. Only one logo and
 * one menu exist at a time. The menu closes by itself MENU_SHOW_TIME after it opens, unless the
 * timer is stopped while its list is dragged.
 */
public class FloatManager {

    private static final long MENU_SHOW_TIME = 5000;

    private static FloatLogoView logoView;
    private static FloatMenuView menuView;

    private static final Runnable closeMenuRun = new Runnable() {
        @Override
        public void run() {
            removeMenuView();
        }
    };

    private static final Runnable refreshLogoRun = new Runnable() {
        @Override
        public void run() {
            if (logoView != null) {
                logoView.setLogo();
            }
        }
    };

    /**
     * Replaces any logo already shown. Must run on the UI thread.
     */
    public static void createLogoFloatView(Activity context, FloatInfo floatInfo) {
        removeLogoFloatView();
        logoView = new FloatLogoView(context, floatInfo);
        logoView.windowManager.addView(logoView, logoView.baseLayoutParams);
    }

    public static void removeLogoFloatView() {
        removeMenuView();
        if (logoView != null) {
            logoView.windowManager.removeView(logoView);
            logoView = null;
        }
    }

    /**
     * A logo click opens the menu beside the logo, or closes it when it is open. The menu takes
     * the logo's side, so it opens away from the screen edge.
     */
    static void onLogoClick() {
        if (menuView != null) {
            removeMenuView();
            return;
        }
        FloatInfo floatInfo = logoView.floatInfo;
        menuView = new FloatMenuView(logoView.context, floatInfo);
        if (!TextUtils.isEmpty(floatInfo.getBgColor())) {
            menuView.setRecyclerBackground(Color.parseColor(floatInfo.getBgColor()));
        }
        menuView.add(logoView.getWidth(), logoView.baseLayoutParams.y, logoView.isLeft);
        menuView.windowManager.addView(menuView, menuView.layoutParams);
        startTimer();
    }

    /**
     * Closing the menu also redraws the logo, since a menu click may have cleared the last badge.
     * The redraw is posted, because a menu item click updates the message flag after this call.
     */
    public static void removeMenuView() {
        stopTimer();
        if (menuView != null) {
            menuView.windowManager.removeView(menuView);
            menuView = null;
        }
        if (logoView != null) {
            logoView.post(refreshLogoRun);
        }
    }

    public static void stopTimer() {
        if (logoView != null) {
            logoView.removeCallbacks(closeMenuRun);
        }
    }

    public static void startTimer() {
        stopTimer();
        if (logoView != null) {
            logoView.postDelayed(closeMenuRun, MENU_SHOW_TIME);
        }
    }
}
