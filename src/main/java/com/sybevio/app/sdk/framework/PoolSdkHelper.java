/*
 * Static entry point the game uses for the Pool channel framework. Each method fetches the adapter
 * from PoolProxyChannel.getInstance(), may store the game's listener in one of the adapter's
 * protected fields, and then forwards the call. init must run first: it reads the Pool settings
 * and saves the activity that most later calls pass on, which is null until then. Lifecycle calls
 * from onStart to onNewIntent are skipped until hasInit is true, while onActivityResult and
 * onConfigurationChanged are forwarded regardless.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.util.Map;

/**
 * The game's front to the Pool framework. Each call hands on to the channel adapter with the
 * activity init received; a call the channel has no method for does nothing.
 */
public class PoolSdkHelper {

    /** Set by the channel once init has started. */
    public static boolean hasInit = false;
    /**
     * Saved by init and passed by every call that takes no activity of its own; null before init.
     */
    private static Activity activity;

    /**
     * Looked up on each call instead of being cached, so whatever instance PoolProxyChannel
     * returns at that moment gets the call.
     */
    private static PoolProxy channel() {
        return PoolProxyChannel.getInstance();
    }

    public static void init(Activity paramActivity, PoolSDKCallBackListener listener) {
        activity = paramActivity;
        // Settings are read before onCreate so the channel, getGameChannelId and the order url can
        // find their keys; a failed read only logs, and every key then reads as null.
        PoolSdkConfig.readPoolSdkConfigData(paramActivity);
        // Set before onCreate so an init result reported from inside onCreate already has a
        // listener.
        channel().callBackListener = listener;
        channel().onCreate(paramActivity);
    }

    public static void login(String custom, PoolLoginListener listener) {
        // Each login replaces the previous listener, so only the latest caller hears the result.
        channel().loginListener = listener;
        channel().login(activity, custom);
    }

    public static void setLogoutCallback(PoolLogoutListener listener) {
        channel().logoutListener = listener;
    }

    /**
     * Uses the activity passed in, not the one init saved.
     */
    public static void logout(Activity activity) {
        channel().logout(activity);
    }

    public static void pay(PoolPayInfo poolPayInfo, PoolPayListener listener) {
        channel().payListener = listener;
        channel().pay(activity, poolPayInfo);
    }

    /**
     * The channel reports no role result, so the listener hears success once the data is handed on.
     */
    public static void submitRoleData(PoolRoleInfo poolRoleInfo, PoolRoleListener listener) {
        channel().submitRoleData(activity, poolRoleInfo);
        // Runs on the calling thread straight after the hand-off; a null listener or role info
        // throws a NullPointerException here.
        listener.onRoleDataSuccess(poolRoleInfo.getCustom());
    }

    public static void showExitDialog(PoolExitDialogListener listener) {
        channel().exitDialogListener = listener;
        channel().showExitDialog(activity);
    }

    /**
     * For channels without an exit dialog: the channel has no exit step, so the game exits at once.
     */
    public static void exitGame(PoolExitListener listener) {
        listener.onExitGame();
    }

    public static boolean hasExitDialog() {
        return channel().hasExitDialog();
    }

    public static boolean hasLogout() {
        return channel().hasLogout();
    }

    public static boolean hasSwitchAccount() {
        return channel().hasSwitchAccount();
    }

    public static boolean hasChannelCenter() {
        return channel().hasChannelCenter(activity);
    }

    public static boolean hasFaceBookFriendsView() {
        return channel().hasFaceBookFriendsView();
    }

    public static String showFaceBookFriendsView(Map<Object, Object> map) {
        return channel().showFaceBookFriendsView(map);
    }

    public static void switchAccount(Activity activity) {
        channel().switchAccount(activity);
    }

    public static void openChannelCenter() {
        channel().openChannelCenter(activity);
    }

    public static void openForum() {
    }

    /**
     * PoolPayCreateOrder sends this value with every order; null if the key is missing or init has
     * not read the settings.
     */
    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }

    public static void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        channel().trackEvent(context, eventType, eventValue);
    }

    // Activity calls needing init's activity are handed on only after init.

    public static void onStart() {
        if (hasInit) {
            channel().onStart(activity);
        }
    }

    public static void onRestart() {
        if (hasInit) {
            channel().onRestart(activity);
        }
    }

    public static void onResume() {
        if (hasInit) {
            channel().onResume(activity);
        }
    }

    public static void onPause() {
        if (hasInit) {
            channel().onPause(activity);
        }
    }

    public static void onStop() {
        if (hasInit) {
            channel().onStop(activity);
        }
    }

    public static void onDestroy() {
        if (hasInit) {
            channel().onDestroy(activity);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (hasInit) {
            channel().onNewIntent(activity, intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Not gated by hasInit, so the channel can receive this before init has run.
        channel().onActivityResult(requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        channel().onConfigurationChanged(newConfig);
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }
}
