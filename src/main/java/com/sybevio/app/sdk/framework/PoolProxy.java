package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

/**
 * Base of a channel adapter. PoolSdkHelper sets the game's listeners here and hands its calls to
 * the channel's methods; the channel answers through the listeners.
 */
public abstract class PoolProxy {

    protected PoolSDKCallBackListener callBackListener;
    protected PoolLoginListener loginListener;
    protected PoolLogoutListener logoutListener;
    protected PoolPayListener payListener;
    protected PoolExitDialogListener exitDialogListener;
    /** The custom string of the last login call. */
    protected String loginCustomString;
    /** The Pool user id, set by a successful login check. */
    protected String sdkUserId;

    /**
     * A login info carrying this channel's user type from the Pool settings.
     */
    public PoolLoginInfo createLoginInfo() {
        PoolLoginInfo info = new PoolLoginInfo();
        info.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
        return info;
    }

    /**
     * The Pool server's order url from the Pool settings.
     */
    public String createPayCreateOrderUrl() {
        return PoolSdkConfig.getConfigByKey("createorderurl");
    }

    public void trackEvent(Context context, String eventType, Map<String, Object> eventValue) {
        PoolSdkLog.logInfo("trackEvent " + eventType + " " + eventValue);
    }

    public abstract void onCreate(Activity activity);

    public abstract void login(Activity activity, String custom);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PoolPayInfo poolPayInfo);

    public abstract void submitRoleData(Activity activity, PoolRoleInfo poolRoleInfo);

    public abstract void showExitDialog(Activity activity);

    public abstract void switchAccount(Activity activity);

    public abstract void openChannelCenter(Activity activity);

    public abstract boolean hasExitDialog();

    public abstract boolean hasLogout();

    public abstract boolean hasSwitchAccount();

    public abstract boolean hasChannelCenter(Activity activity);

    public abstract boolean hasFaceBookFriendsView();

    public abstract String showFaceBookFriendsView(Map<Object, Object> map);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Configuration configuration);
}
