/*
 * Bridges a game's U8SDK calls (init, login, logout, switch account, pay, exit and role reports)
 * onto PoolSdkHelper, and turns role-data reports into analytics events for three report
 * platforms. initSDK runs initListener, which loads event-name maps from the SDK params, installs
 * lifecycle forwarding and starts pool init, either at once or after permissions. OnStartGame
 * reports init finished only once both the game-side flag and the pool-side flag are set, then
 * runs any login queued before init. A login success goes through loginSucc, optionally
 * LoginSwitch's server call, then OnLoginCall, which hands a UToken to U8SDK. submitExtraData
 * keeps per-role counters in SharedPreferences and fires events through submitDotEvent, while the
 * handler counts online minutes; pay's success callback reads those preferences, so role data must
 * be submitted first.
 */
package com.dorvaza.sdk.guangka_fengqu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolExitListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.rennotix.sdk.ActivityCallbackAdapter;
import com.rennotix.sdk.PayParams;
import com.rennotix.sdk.SDKParams;
import com.rennotix.sdk.SDKTools;
import com.rennotix.sdk.U8SDK;
import com.rennotix.sdk.UserExtraData;
import com.rennotix.sdk.verify.UToken;
import com.dorvaza.sdk.guangka_fengqu.helper.GameUtil;
import com.dorvaza.sdk.guangka_fengqu.helper.HttpHelper;
import com.dorvaza.sdk.guangka_fengqu.helper.http.HttpResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton holding every login, init and reporting flag, so all callers share one
 * state machine.
 */
public class GuangKaSDK {

    private static GuangKaSDK instance;


    private GuangKaSDK() {
    }

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static GuangKaSDK getInstance() {
        if (instance == null)
            instance = new GuangKaSDK();
        return instance;
    }

    /**
     * Declaration order matters: isInited and login compare ordinals, so any state at or after
     * StateInited counts as initialised.
     */
    enum SDKState {
        StateDefault, StateIniting, StateInited, StateLogin, StateLogined
    }

    ;

    /**
     * Channel names that isChannel compares against the pool config value sdksimplename, used to
     * pick per-channel branches in pay, role data and login.
     */
    private static String CN_DUOQU = "";
    private static String CN_HAOYU = "";
    private static String CN_TANWAN = "tanwan";

    /**
     * Moves Default, then Initing, then Inited when both init halves finish, then Login while pool
     * login runs, then Logined in OnLoginCall.
     */
    private SDKState state = SDKState.StateDefault;
    private FragmentActivity context;
    /**
     * Set when login is called before init has finished; OnStartGame clears it and calls login
     * again once init completes.
     */
    private boolean loginAfterInit = false;
    /**
     * True once a login success has reached the game; a second success while it is still true is
     * treated as a relogin rather than a first login.
     */
    private boolean isLogined = false;
    /**
     * Set by the enter-game report (type 3); the lifecycle callbacks pause or resume the online
     * timer only after this.
     */
    private boolean isEnterGame = false;
    /**
     * Open id last handed to the game, compared with the id of each later login success to decide
     * on a forced relogin.
     */
    private String newOpenId = "";
    /**
     * Pool-side half of init, set by the pool init success callback; initPool is skipped on
     * permission results once it is true.
     */
    private boolean bSdkInited = false;
    /**
     * Game-side half of init, set by initSDK and cleared by OnStartGame so the init-finish result
     * is sent once per initSDK call.
     */
    private boolean bGameStartInit = false;
    /**
     * Set by setupWithParams when this channel is listed for account switching; routes login
     * success through LoginSwitch.
     */
    private boolean bSwitchAccount = false;

    private String mChannelKey = "";
    private String currSdkName = "";
    /**
     * Last login info from the pool, replayed by login when isSwitch is set and no pool logout
     * popped since.
     */
    private PoolLoginInfo loginInfo = null;
    /**
     * Set by logout when nothing was logged in, so the next login replays loginInfo instead of
     * opening pool login; the pool logout callback clears it.
     */
    private boolean isSwitch = false;
    /**
     * Set when the pool reports a logout while the game was logged in, forcing the next login to
     * go to the pool again; OnLoginCall clears it.
     */
    private boolean isPop = false;
    /**
     * Together with the per-role FIRST_CHARGE preference decides whether a pay success sends the
     * first_purchase event.
     */
    private boolean isFirstcharge = false;
    private boolean submitLottery = false;
    /**
     * True while onStop has paused the online timer, so onResume restarts it exactly once and
     * onStop does not stop it twice.
     */
    private boolean isTime = false;

    private Map<Object, Object> map = new HashMap<Object, Object>();

    /**
     * Checked by index in the permission result: index 0 gates the storage event, and both must be
     * granted before pool init.
     */
    private String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private static int REQUEST_CODE_WRITE_SETTINGS = 1020;

    /**
     * Last role report received, kept for submitData.
     */
    UserExtraData extraData = null;
    /**
     * SharedPreferences keys; HANDBOOK, PRACTICE and DANLEVEL get a value appended, so each
     * quality, practice id or level has its own entry.
     */
    public static final String HANDBOOK = "handBook";
    public static final String FIRST_CHARGE = "firstcharge";
    public static final String FIRST_LOGIN = "firstlogin";
    public static final String ONLINE_TIME = "onlinetime";
    public static final String FIRST_STARTUPDATE = "firststartupdate";
    public static final String FIRST_COMPLETEUPDATE = "firstcompleteupdate";
    public static final String LOGIN_TIME = "logintime";
    public static final String PRACTICE = "practice";
    public static final String LOTTERYNUM = "lotterynum";
    public static final String DANLEVEL = "danlevel";
    /**
     * Per-role preferences file, opened on the first submitExtraData call using that call's role
     * id; later calls keep the same file even for another role.
     */
    SharedPreferences settings = null;

    /**
     * Threshold tables; isSubmit matches exact equality, so an event fires only on the report
     * whose value equals an entry, and an empty table never fires.
     */
    int[] onlineTimes = {15, 30, 60, 90, 120};//在线时间上报条件
    int[] roleLevels = {};//角色等级上报条件
    int[] vipLevels = {2, 3, 4, 5, 6, 7};//VIP等级上报条件
    int[] lotterys = {10, 30, 50, 100, 150};//抽卡条件
    int[] deicideTowers = {5, 10, 20, 35, 50};//决斗爬塔条件
    int[] blues = {5, 10, 20};//蓝色图鉴条件
    int[] purples = {5, 10};//紫色图鉴条件
    int[] oranges = {2, 5};//橙色图鉴条件
    /**
     * Sign-in day counts kept as strings because isSignNum compares them with the string read from
     * the report JSON.
     */
    String[] signDays = {"3", "5", "7", "15"};


    /**
     * openId is updated on each pool login success; userId is set from the role id on the
     * create-role report, and both feed the multi-role check.
     */
    private String openId = "";
    private String userId = "";

    public static final String OPENID = "openId";
    /**
     * Preference key strings exactly as written; changing either loses the values already stored
     * under the old key.
     */
    public static final String USERID = "uesrId";

    /**
     * Platform identifiers passed to PoolSdkHelper.trackEvent, one call per platform for each
     * event.
     */
    private static final String POOL_REPORT_PLATFORM_ADJUST = "pool_report_platform_adjust";
    private static final String POOL_REPORT_PLATFORM_FIREBASE = "pool_report_platform_firebase";
    private static final String POOL_REPORT_PLATFORM_FACEBOOK = "pool_report_platform_facebook";

    /**
     * Prefixes of SDK param keys that name per-platform event tokens; the maps below are keyed by
     * prefix plus game event name.
     */
    private static String ADJUST_ID = "adjust_id_";
    private static String FIREBASE_ID = "firebase_id_";
    private static String FB_ID = "";

    /**
     * Lookup tables from prefixed event name to the token sent to each platform, filled once by
     * parseSDKParams.
     */
    private Map<String, String> mAdjustId = new HashMap<String, String>();
    private Map<String, String> mFireBaseId = new HashMap<String, String>();
    private Map<String, String> mFBId = new HashMap<String, String>();
    /**
     * Reused event payloads: submitDotEvent fills the eventKey entry, sends the map and clears it
     * again.
     */
    private Map<String, Object> adjustEvent = new HashMap<String, Object>();
    private Map<String, Object> firebaseEvent = new HashMap<String, Object>();
    private Map<String, Object> fbEvent = new HashMap<String, Object>();

    /**
     * For each prefix, takes every key getLikeKeys returns, cuts the prefix length off and puts
     * the prefix back, storing the trimmed value; for example key adjust_id_enter_game loses its
     * first 10 characters to enter_game and is stored again as adjust_id_enter_game. The rebuilt
     * key equals the original only when the key starts with the prefix.
     */
    private void parseSDKParams(SDKParams params) {
        int aid_len = ADJUST_ID.length();
        List<String> aid_keys = params.getLikeKeys(ADJUST_ID);
        if (aid_keys.size() > 0) {
            for (String key : aid_keys) {
                mAdjustId.put(ADJUST_ID + key.substring(aid_len), params.getString(key).trim());
            }
            Log("mAdjuestId===" + mAdjustId.toString());
        }

        int firid_len = FIREBASE_ID.length();
        List<String> firid_keys = params.getLikeKeys(FIREBASE_ID);
        if (firid_keys.size() > 0) {
            for (String key : firid_keys) {
                mFireBaseId.put(FIREBASE_ID + key.substring(firid_len), params.getString(key).trim());
            }
            Log("mFireBaseId===" + mFireBaseId.toString());
        }

        int fbid_len = FB_ID.length();
        List<String> fb_keys = params.getLikeKeys(FB_ID);
        if (fb_keys.size() > 0) {
            for (String key : fb_keys) {
                mFBId.put(FB_ID + key.substring(fbid_len), params.getString(key).trim());
            }
            Log("" + mFBId.toString());
        }
    }

    /**
     * Must run before the pool is used: it fixes the context, loads the event maps and installs an
     * ActivityCallbackAdapter that forwards every lifecycle call to PoolSdkHelper.
     */
    public void initListener() {
        PoolSdkLog.setIsShowLog(true);
        context = U8SDK.getInstance().getContext();
        parseSDKParams(U8SDK.getInstance().getSDKParams());
        // From Android 6.0 pool init waits for the runtime permission result handled in
        // onRequestPermissionResult; older versions grant at install time, so init starts now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log("Android 23以上");
            toRequestPermission(requiredPermissions);
        } else {
            Log("Android 23以下");
            initPool();
        }
        PoolSdkLog.logInfo("______init sdk listener:" + context);
        ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {

            @Override
            public void onStart() {
                super.onStart();
                PoolSdkLog.logInfo("______onStart");
                PoolSdkHelper.onStart();
            }

            @Override
            public void onStop() {
                super.onStop();
                PoolSdkLog.logInfo("______onStop");
                PoolSdkHelper.onStop();
                // Pauses the minute counter when the activity stops after the player entered the
                // game; setting isTime marks that onResume must restart it.
                if (!isTime && isEnterGame) {
                    FengQuUtil.stopTimer();
                    Log("停止累计时间");
                    isTime = true;
                }
            }

            @Override
            public void onDestroy() {
                PoolSdkLog.logInfo("______onDestroy");
                super.onDestroy();
                PoolSdkHelper.onDestroy();
            }

            @Override
            public void onResume() {
                PoolSdkLog.logInfo("______onResume");
                super.onResume();
                PoolSdkHelper.onResume();
                // Restarts the same repeating schedule that the enter-game report starts; message
                // 1 is what the handler counts, and 60 * 1000 ms is one minute per tick.
                if (isTime && isEnterGame) {

                    FengQuUtil.scheduleTask(handler, 1, 0, 60 * 1000);
                    Log("继续累计时间");
                    isTime = false;
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                PoolSdkLog.logInfo("______onPause");
                PoolSdkHelper.onPause();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PoolSdkLog.logInfo("______onRestart");
                PoolSdkHelper.onRestart();
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                PoolSdkHelper.onNewIntent(intent);
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                PoolSdkHelper.onConfigurationChanged(newConfig);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                PoolSdkHelper.onSaveInstanceState(outState);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                GuangKaSDK.this.Log("==onRequestPermissionResult==");
                PoolSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
                GuangKaSDK.this.Log("grantResults----" + grantResults.length);
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0) {
                    GuangKaSDK.this.Log("grantResults[0]===" + grantResults[0]);
                }
                // Sent on every permission result while the first permission is held, not only the
                // first time it is granted.
                if (hasPermission(context, requiredPermissions[0])) {
                    submitDotEvent("storage_permission");
                    GuangKaSDK.this.Log("");
                }

                GuangKaSDK.this.Log("hasPermission(context,permissionss[0])===" + hasPermission(context, requiredPermissions[0]));
                GuangKaSDK.this.Log("hasPermission(context,permissionss[1])===" + hasPermission(context, requiredPermissions[1]));
                // Both permissions present and the pool not yet inited starts pool init; the else
                // branch covers every other case and reports init failure with code 2.
                if (hasPermission(context, requiredPermissions[0]) && hasPermission(context, requiredPermissions[1])) {
                    if (!bSdkInited) {
                        GuangKaSDK.this.Log("有需要的权限，直接初始化");
                        initPool();
                    }
                } else if (!hasPermission(context, requiredPermissions[0]) || !hasPermission(context, requiredPermissions[1])) {
                    GuangKaSDK.this.Log("需要的权限没有给齐全");
                    U8SDK.getInstance().onResult(2, "__init fail");
                }
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                PoolSdkHelper.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
                super.onWindowAttributesChanged(params);
                PoolSdkHelper.onWindowAttributesChanged(params);
                GuangKaSDK.this.Log("GuangKaSDK===onWindowAttributesChanged==params==" + params);
            }

            // Back-key press (down action only) opens the exit flow and returns false; every other
            // key event goes to the default handling.
            @Override
            public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
                boolean result;
                if (pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    exitSDK();
                    result = false;
                } else {
                    result = super.dispatchKeyEvent(pKeyEvent);
                }
                return result;
            }
        };
        // 监听化Activity生命周期
        U8SDK.getInstance().setActivityCallback(activityCallback);
    }

    /**
     * Returns true only when the permission is granted to the calling process or to this app.
     */
    public boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Pool init reports through one callback: id 11 marks the SDK inited and tries OnStartGame, id
     * -11 reports failure with code 2, and any other id is only logged.
     */
    private void initPool() {
        PoolSdkLog.logInfo("__start init pool:" + context);
        PoolSdkHelper.init(context, new PoolSDKCallBackListener() {
            @Override
            public void poolSdkCallBack(int id, String msg) {
                PoolSdkLog.logInfo("callback: code:" + id + "msg:" + msg);
                switch (id) {
                    case 11:
                        PoolSdkLog.logInfo("pool sdk init success");
                        state = SDKState.StateInited;
                        bSdkInited = true;
                        OnStartGame();
                        break;
                    case -11:
                        PoolSdkLog.logInfo("pool sdk init faild");
                        U8SDK.getInstance().onResult(2, "__init fail");
                        break;
                }
            }
        });

    }

    /**
     * Calls initListener before initSDK(context), so the lifecycle callbacks and pool init are
     * started before the game-side half of init is marked ready.
     */
    public void initSDK(SDKParams params) {
        context = U8SDK.getInstance().getContext();
        Log("==initSDK==" + params.getString("gamekey"));
        initListener();
        initSDK(context);
    }

    /**
     * Returns early while already initing, so repeated calls start no second init; otherwise marks
     * the game side ready and lets OnStartGame finish if the pool side already has.
     */
    public void initSDK(FragmentActivity context) {
        if (state == SDKState.StateIniting) {
            return;
        }
        state = SDKState.StateIniting;
        PoolSdkLog.setIsShowLog(true);
        bGameStartInit = true;
        OnStartGame();
    }

    /**
     * Expects JSON with a channelKey string and an extras value that is read as a string and
     * parsed again, holding a switchAccount array; a case-insensitive match of channelKey sets
     * bSwitchAccount. For example channelKey abc with switchAccount [ABC] sets it true. On any
     * parse error the exception is only logged, mChannelKey keeps whatever was set before it, and
     * bSwitchAccount is never reset to false here.
     */
    public void setupWithParams(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject extraObj = new JSONObject(obj.getString("extras"));
            String channel = obj.getString("channelKey");
            mChannelKey = channel;
            JSONArray channelList = extraObj.getJSONArray("switchAccount");
            for (int i = 0; i < channelList.length(); ++i) {
                if (channelList.getString(i).equalsIgnoreCase(channel)) {
                    bSwitchAccount = true;
                    break;
                }
            }
            PoolSdkLog.logInfo("switchA:" + bSwitchAccount);
        } catch (Exception ex) {
            PoolSdkLog.logInfo("setup with param error:" + ex.toString());
        }
    }

    /**
     * Called from both init paths; the check runs on the main thread, so whichever half finishes
     * last triggers init finish, followed by a login that had been queued during init.
     */
    private void OnStartGame() {
        PoolSdkLog.logInfo("__try start game " + bGameStartInit + " " + bSdkInited);
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {

                if (bGameStartInit && bSdkInited) {
                    bGameStartInit = false;
                    state = SDKState.StateInited;
                    U8SDK.getInstance().onResult(1, "__init finish");

                    if (loginAfterInit) {
                        loginAfterInit = false;
                        GuangKaSDK.this.login(GuangKaSDK.this.context);
                    }
                }
            }
        });
    }

    /**
     * Reads sdksimplename from the pool config each call; a missing or empty config value makes
     * every channel check false.
     */
    private boolean isChannel(String channel) {
        String sdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
        if (sdkName == null || sdkName.isEmpty()) {
            return false;
        }
        return sdkName.equals(channel);
    }

    /**
     * Channels listed in switchAccount go through the switch server first; all others report the
     * pool's account directly.
     */
    private void loginSucc(PoolLoginInfo poolLoginInfo) {
        if (bSwitchAccount)//需要切换账户的渠道
        {
            LoginSwitch(poolLoginInfo);
            Log("PoolSDK===loginSucc==bSwitchAccount为true");
        } else//不需要切换账户的渠道
        {
            OnLoginCall(poolLoginInfo, false);
            Log("PoolSDK===loginSucc==bSwitchAccount为false");
        }
    }

    /**
     * Builds a JSON body with the computed account, the channel key, the login timestamp stored
     * under the key named by switch_sign_key, and a sign, encrypts it with switch_encrypt_key and
     * posts it as the content parameter. Every failure path (empty account, request error, bad
     * response) still ends in OnLoginCall with the pool's own account and isForceAccount false, so
     * login always completes.
     */
    private void LoginSwitch(PoolLoginInfo poolLoginInfo) {
        final SDKParams sdkParams = U8SDK.getInstance().getSDKParams();
        String signKey = sdkParams.getString("switch_sign_key", "");
        try {
            String serverUrl = sdkParams.getString("switch_url", "https://login.example:8004/log/change_channel_key");
            JSONObject obj = new JSONObject();
            String calcAccount = GameUtil.CalcUserId(poolLoginInfo.getOpenID(), poolLoginInfo.getUserType(), mChannelKey);
            if ("".equals(calcAccount)) {
                throw new Exception("error account");
            }
            obj.put("account", calcAccount);
            obj.put("channel_id", mChannelKey);
            obj.put(signKey, poolLoginInfo.getTimestamp());
            obj.put("sign", GameUtil.SwitchSign(calcAccount, mChannelKey, poolLoginInfo.getTimestamp(), signKey));
            String msg = GameUtil.Encrypt(obj.toString(), sdkParams.getString("switch_encrypt_key", ""));

            Map<String, String> param = new HashMap<>();
            param.put("content", msg);

            HttpHelper.PostSync(serverUrl, param, new HttpResult.IHttpResponse() {
                @Override
                public HttpResult OnResponse(HttpResult result) {
                    try {
                        GuangKaSDK.this.Log("on response:" + result.response);
                        if (result.succ && result.GetResponse() != null) {
                            JSONObject obj = result.GetResponse();
                            // Only a msg value of exactly success switches accounts; the returned
                            // account is encrypted, replaces the open id, and the server sign is
                            // recomputed with switch_app_key so both match the new id. A response
                            // without msg throws JSONException and falls back to the original
                            // account.
                            boolean isForceAccount = obj.getString("msg").equals("success");
                            if (isForceAccount) {
                                String account = GameUtil.Encrypt(obj.getString("account"), sdkParams.getString("switch_encrypt_key", ""));
                                poolLoginInfo.setOpenId(account);
                                String sign = GameUtil.CalcServerSign(sdkParams.getString("switch_app_key", ""), poolLoginInfo.getUserType(), account, poolLoginInfo.getTimestamp());
                                poolLoginInfo.setServerSign(sign);
                            }
                            OnLoginCall(poolLoginInfo, isForceAccount);
                        } else {
                            // no answer from the switch server: the channel's own account
                            OnLoginCall(poolLoginInfo, false);
                        }
                    } catch (JSONException ex) {
                        GuangKaSDK.this.Log("error login:" + ex);
                        OnLoginCall(poolLoginInfo, false);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log("error switch account:" + e);
            OnLoginCall(poolLoginInfo, false);
        }
    }

    /**
     * Final step of every login path: marks the user logged in, clears isPop, records the channel
     * name and state, reports code 4 with the open id as token, then passes a UToken to U8SDK.
     */
    private void OnLoginCall(PoolLoginInfo poolLoginInfo, boolean isForceAccount) {
        isLogined = true;
        isPop = false;
        currSdkName = PoolSdkConfig.getConfigByKey("sdksimplename");
        state = SDKState.StateLogined;

        String userType = poolLoginInfo.getUserType();
        String openId = poolLoginInfo.getOpenID();
        String timestamp = poolLoginInfo.getTimestamp();
        String serverSign = poolLoginInfo.getServerSign();
        String subKey = PoolSdkHelper.getGameChannelId();

        String fqLoginInfo = "";
        newOpenId = openId;

        U8SDK.getInstance().onResult(4, "token=" + openId);
        System.out.println("" + userType + "; timestamp = " + timestamp + "; serverSign = " + serverSign
                + "; openId = " + openId + "; subKey = " + subKey);
        UToken authResult = null;
        // The tanwan channel always gets false for the force-account flag; other channels pass on
        // what LoginSwitch decided.
        if (isChannel(CN_TANWAN)) {
            authResult = new UToken(true, false, false, userType, openId, timestamp, serverSign, subKey, fqLoginInfo, false);
        } else {
            authResult = new UToken(true, false, false, userType, openId, timestamp, serverSign, subKey, fqLoginInfo, isForceAccount);
        }

        U8SDK.getInstance().onAuthResult(authResult);
    }

    /**
     * Before init it only queues the login and starts init; OnStartGame calls back here
     * afterwards. After init it checks the network (code 0 on failure), re-registers the logout
     * callback each call, and then either replays the cached login or asks the pool to log in.
     */
    public void login(final FragmentActivity context) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
        } else {
            if (!SDKTools.isNetworkAvailable(context)) {
                U8SDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }

            PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    // A pool logout while logged in clears the login, sets isPop so the next login
                    // goes to the pool, and tells the game; a logout while not logged in only
                    // clears isSwitch.
                    PoolSdkLog.logInfo("PoolSdk logout callback");

                    isSwitch = false;
                    if (isLogined) {
                        isLogined = false;
                        isPop = true;
                        PoolSdkLog.logInfo("PoolSdk call onlogout");
                        U8SDK.getInstance().onLogout();
                    }
                }
            });

            Log("isSwitch==" + isSwitch);
            Log("isPop==" + isPop);
            // Replays the cached login info with isForceAccount false and opens no pool login UI;
            // reached after logout set isSwitch and no pool logout has happened since.
            if (isSwitch && !isPop) {
                Log("");
                OnLoginCall(loginInfo, false);
            } else {
                PoolSdkLog.logInfo("PoolSdk call login");
                try {
                    // Blocks the calling thread for one second before calling pool login.
                    Thread.sleep(1000);
                    state = SDKState.StateLogin;
                    PoolSdkHelper.login("PoolSdk PoolLoginListener", new PoolLoginListener() {
                        @Override
                        public void onLoginSuccess(final PoolLoginInfo poolLoginInfo) {
                            // Caches the info for a later replay and records openId for the
                            // create-role multi-role check.
                            loginInfo = poolLoginInfo;
                            openId = poolLoginInfo.getOpenID();
                            // A success arriving while isLogined is still true makes the game
                            // relogin via onForceRelogin and records the new id, unless the
                            // isChannel check passes and the open id is unchanged, in which case
                            // nothing happens.
                            if (isLogined) {
                                boolean isnewOpenId = true;
                                if (newOpenId.equals(poolLoginInfo.getOpenID())) {
                                    isnewOpenId = false;
                                }

                                System.out.println("newOpenId  = " + newOpenId);
                                System.out.println("poolLoginInfo.getOpenID()  = " + poolLoginInfo.getOpenID());
                                System.out.println("isnewOpenId  = " + isnewOpenId);
                                System.out.println("isChannel  = " + isChannel(""));
                                if (isChannel("") && !isnewOpenId) {
                                } else {
                                    PoolSdkLog.logInfo("PoolSdk call relogin");
                                    isLogined = false;
                                    newOpenId = poolLoginInfo.getOpenID();
                                    U8SDK.getInstance().onForceRelogin();
                                }
                            } else {
                                // First success after a logout or at start marks the login and
                                // continues through loginSucc.
                                isLogined = true;
                                loginSucc(poolLoginInfo);
                            }
                        }

                        @Override
                        public void onLoginFailed(String errorMsg) {
                            System.out.println("" + errorMsg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only when the pool supports logout: a logged-in user is logged out through the pool,
     * otherwise isSwitch is set so the next login replays the cached info. In every case isLogined
     * ends false.
     */
    public void logout() {
        Log("===PoolSDK===logout");
        Log("PoolSdkHelper.hasLogout()====" + PoolSdkHelper.hasLogout());
        if (PoolSdkHelper.hasLogout()) {
            if (isLogined) {
                PoolSdkLog.logInfo("PoolSDK call logout");
                PoolSdkHelper.logout(context);
                isLogined = false;
            } else {
                isSwitch = true;
                PoolSdkLog.logInfo("PoolSDK relogin mask logout");
            }
        }
        isLogined = false;
    }

    /**
     * Uses the pool's exit dialog when the channel has one, where code 1 finishes the activity;
     * otherwise shows a local confirm dialog whose positive button asks the pool to exit and
     * finishes on its callback.
     */
    public void exitSDK() {
        if (PoolSdkHelper.hasExitDialog()) {
            PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {
                @Override
                public void onDialogResult(int code, String msg) {
                    switch (code) {
                        case 1:
                            U8SDK.getInstance().getContext().finish();
                            break;
                    }
                }

            });
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            int ic_dialog_alert_id = getResIdByName("ic_dialog_alert", "drawable");
            dialog.setIcon(ic_dialog_alert_id);
            dialog.setTitle("");
            dialog.setMessage("是否退出游戏?");
            dialog.setPositiveButton("", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PoolSdkHelper.exitGame(new PoolExitListener() {

                        @Override
                        public void onExitGame() {
                            U8SDK.getInstance().getContext().finish();
                        }
                    });
                }
            });
            dialog.setNegativeButton("", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the pay info before checking init (code 2) and the network (code 0), so a malformed
     * amount throws before either check. Success reports code 10, failure code 11.
     */
    public void pay(final FragmentActivity context, PayParams params) {

        PoolPayInfo poolPayInfo = buildPayInfo(params);
        if (poolPayInfo == null) {
            return;
        }
        if (!isInited()) {
            U8SDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }
        if (!SDKTools.isNetworkAvailable(context)) {
            U8SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
            @Override
            public void onPaySuccess(String custom) {
                U8SDK.getInstance().onResult(10, "pool sdk pay success.");
                // settings is created only by submitExtraData, so a role report must have arrived
                // before a pay success; FIRST_CHARGE defaults to true, so first_purchase is sent
                // at most once per preferences file.
                boolean firstcharge = settings.getBoolean(FIRST_CHARGE, true);

                if (firstcharge && isFirstcharge) {
                    Log("");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(FIRST_CHARGE, false);
                    editor.commit();

                    //adjuest
                    submitDotEvent("first_purchase");
                }
            }

            @Override
            public void onPayFailed(String custom, String errorMsg) {
                System.out.println("" + custom + "; errorMsg = " + errorMsg);
                U8SDK.getInstance().onResult(11, "pool sdk pay failed.");
            }
        });

    }

    /**
     * Converts U8SDK pay params into pool pay info, adjusting server name, amount and product name
     * per channel.
     */
    private PoolPayInfo buildPayInfo(PayParams params) {
        PoolPayInfo poolPayInfo = new PoolPayInfo();

        String serverName = params.getServerName();

        if (isChannel(CN_DUOQU)) {
            // Keeps only the text before the first dash: server name 12-East becomes 12.
            serverName = serverName.split("-")[0];
        }

        // This branch multiplies the amount by 10 as a float (6 gives 60.0); the other parses an
        // integer and divides by 100 (600 gives 6.0), so a decimal post amount there throws
        // NumberFormatException.
        if (isChannel(CN_HAOYU) && getGameSubKey().equals("")) {

            float amount = Float.parseFloat(params.getPostAmount());
            amount = amount * 10;
            poolPayInfo.setAmount(String.valueOf(amount));
        } else {
            Log("params.getPostAmount()====" + params.getPostAmount());
            float amount = Integer.parseInt(params.getPostAmount()) / 100f;
            Log("amount====" + amount);
            poolPayInfo.setAmount("" + amount);
        }

        if (isChannel("shouqu")) {
            // Removes the post amount followed by a 0 from the product name: post amount 60
            // removes 600, so 600 Gems becomes " Gems" with the leading space kept.
            String PostAmount = params.getPostAmount() + "0";
            String ProductName = params.getProductName().replace(PostAmount, "");
            Log("params.getProductName()==1==" + ProductName);
            poolPayInfo.setProductName(ProductName);
        } else {
            poolPayInfo.setProductName(params.getProductName());
            Log("params.getProductName()==2==" + params.getProductName());
        }

        poolPayInfo.setServerID(params.getServerId());
        poolPayInfo.setServerName(serverName);
        poolPayInfo.setRoleID(params.getPlayerId());
        poolPayInfo.setRoleName(params.getPlayerName());
        poolPayInfo.setRoleLevel(params.getPlayerLevel());
        poolPayInfo.setProductID(params.getProductId());
        poolPayInfo.setProductDesc(params.getProductDesc());
        poolPayInfo.setExchange(params.getExchange());
        // Appends #1 and then turns every # into an underscore: custom abc#x becomes abc_x_1.
        poolPayInfo.setCustom((params.getCustom()+"#1").replace("#","_"));
        return poolPayInfo;
    }

    /**
     * 获取ResId 提供部分获取id的工具方法
     *
     * @param resName  资源名 资源名必须和所需资源的资源名保持一致
     * @param resType  资源类型
     * @return id
     */
    private int getResIdByName(String resName, String resType) {
        // Looks the resource up by name in this app's package; it returns 0 when no such resource
        // exists.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * True from StateInited onward, including the login states, because it compares ordinals.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Dispatches a role report by data type: types 2, 3 and 4 also go to the pool via submitData,
     * and every type may send analytics events and update per-role counters.
     */
    public void submitExtraData(UserExtraData data) {
        PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
        extraData = data;
        Log("data===" + data.getDataType());

        if (settings == null) {
            settings = context.getSharedPreferences("fengqu_preferences" + data.getRoleID(), Context.MODE_PRIVATE);
        }

        // Create role (type 2) marks first charge possible for VIP 0 roles. The stored OPENID and
        // USERID default to the current values, so the first report only saves them; if the stored
        // open id matches but the role id differs (open id A, stored role r1, new role r2)
        // multi_player fires and USERID stays r1.
        if (data.getDataType() == 2) {
            poolRoleInfo.setCallType("2");
            submitData(extraData, poolRoleInfo);

            if (data.getVipLevel() == 0) {
                isFirstcharge = true;
            } else {
                isFirstcharge = false;
            }
            Log("创建角色上报");
            submitDotEvent("create_player");

            SharedPreferences.Editor editor = settings.edit();
            userId = data.getRoleID();
            String id = settings.getString(OPENID, openId);
            String user = settings.getString(USERID, userId);
            Log("" + id);
            Log("openId===" + openId);
            Log("userId===" + userId);
            Log("user====" + user);

            if (openId.equals(id) && !userId.equals(user)) {
                Log("符合一个账号创建多个角色上报");
                submitDotEvent("multi_player");
            } else if (openId.equals(id) && userId.equals(user)) {
                editor.putString(USERID, userId);
            }

            editor.putString(OPENID, openId);
            editor.commit();

        } else if (data.getDataType() == 3) {
            poolRoleInfo.setCallType("1");
            submitData(extraData, poolRoleInfo);
            isEnterGame = true;
            isFirstcharge = true;

            submitDotEvent("enter_game");

            String datePattern = "yyyy-MM-dd";
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
            String loginDate = sdf.format((new Date(System.currentTimeMillis())));
            Log("loginDate==" + loginDate);
            String lastTime = settings.getString(LOGIN_TIME, loginDate);

            boolean firstLogin = settings.getBoolean(FIRST_LOGIN,true);
            if (firstLogin) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(FIRST_LOGIN, false);
                editor.putString(LOGIN_TIME, loginDate);
                editor.commit();
            }

            Log("lastTime===" + lastTime);
            if (!loginDate.equals(lastTime)) {
                Log("不是同一天登录");
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(LOGIN_TIME, loginDate);
                editor.putInt(ONLINE_TIME, 0);
                editor.commit();
            }

            FengQuUtil.scheduleTask(handler, 1, 0, 60 * 1000);

        } else if (data.getDataType() == 4) {
            poolRoleInfo.setCallType("3");
            submitData(extraData, poolRoleInfo);

            int level = Integer.parseInt(data.getRoleLevel());
            Log("level===" + level);
            {
                if (isSubmit(level, roleLevels)) {
                    Log("符合等级上报");
                    submitDotEvent("level_" + level);
                }
            }
        } else if (data.getDataType() == 8) {
            String day = data.getCustom();
            Log("day===" + day);
            if (isSignNum(getExtraData(day, "sign"))) {
                submitDotEvent("login_" + getExtraData(day, "sign") + "days");
                Log("符合签到上报");
            }
        } else if (data.getDataType() == 9) {
            Log("符合结婚上报");
            submitDotEvent("finish_marry");
        } else if (data.getDataType() == 7) {
            Log("VIP===" + data.getVipLevel());
            if (isSubmit(data.getVipLevel(), vipLevels)) {
                Log("");
                submitDotEvent("vip" + data.getVipLevel());
            }
        } else if (data.getDataType() == 21) {
            String num = data.getCustom();
            int value = Integer.parseInt(getExtraData(num, "number"));

            boolean isSubmit = settings.getBoolean(LOTTERYNUM, true);
            Log("" + value);

            for (int i = 0; i < lotterys.length; i++) {
                if (value >= 10 && value < 30) {
                    submitDotEvent("treasure_10times");
                } else if (value >= 30 && value < 50) {
                    submitDotEvent("treasure_30times");
                } else if (value >= 50 && value < 100) {
                    submitDotEvent("treasure_50times");
                } else if (value >= 100 && value < 150) {
                    submitDotEvent("treasure_100times");
                } else if (value >= 150 && isSubmit) {
                    submitDotEvent("treasure_150times");

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean(LOTTERYNUM, false);
                    editor.commit();
                }
                break; // one event a report
            }
        } else if (data.getDataType() == 22) {
            String num = data.getCustom();
            int value = Integer.parseInt(getExtraData(num, "weekcard"));
            Log("购买周卡上报：" + value);
            submitDotEvent("buy_weekcard");
        } else if (data.getDataType() == 12) {
            String num = data.getCustom();
            int value = Integer.parseInt(getExtraData(num, "monthcard"));
            Log("购买月卡上报：" + value);
            submitDotEvent("buy_monthcard");
        } else if (data.getDataType() == 13) {
            Log("加入部族上报");
            submitDotEvent("joinin_party");
        } else if (data.getDataType() == 14) {
            String number = data.getCustom();
            int value = Integer.parseInt(getExtraData(number, "number"));
            Log("" + value);

            if (isSubmit(value, deicideTowers)) {
                Log("符合通过试炼塔层数上报");
                submitDotEvent("finish_tower" + value);
            }
        } else if (data.getDataType() == 15) {
            String id = data.getCustom();
            int value = Integer.parseInt(getExtraData(id, ""));
            Log("修炼valuse====" + value);
            int count = settings.getInt(PRACTICE + value, 0);

            if (count == 4) {
                Log("符合修炼次数上报");
                submitDotEvent("" + value + "practice_5times");
            } else if (count < 4) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt(PRACTICE + value, ++count);
                editor.commit();
            }
            Log(count + "");
        } else if (data.getDataType() == 16) {
            String quality = data.getCustom();
            int value = Integer.parseInt(getExtraData(quality, "quality"));
            Log("图鉴value====" + value);
            int count = settings.getInt(HANDBOOK + value, 0);

            if (value == 3 && isSubmit(count, blues)) {
                Log("蓝色图鉴上报");
                submitDotEvent("" + count);
            } else if (value == 4 && isSubmit(count, purples)) {
                Log("紫色图鉴上报");
                submitDotEvent("" + count);
            } else if (value == 5 && isSubmit(count, oranges)) {
                Log("橙色图鉴上报");
                submitDotEvent("" + count);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(HANDBOOK + value, ++count);
            editor.commit();
            Log(count + "");
        } else if (data.getDataType() == 17) {
            String bossId = data.getCustom();
            String[] value = (getExtraData(bossId, "bossId").split(""));
            Log("世界Boss value====" + getExtraData(bossId, "bossId"));

            for (int i = 0; i < value.length; i++) {
                if (value[1].equals("2") && value[2].equals("1")) {
                    Log("进入vipBoss第一层上报");
                    submitDotEvent("kill_vip1_boss");
                    break;
                } else if (value[1].equals("2") && value[2].equals("2")) {
                    Log("进入vipBoss第二层上报");
                    submitDotEvent("kill_vip2_boss");
                    break;
                }
            }

        } else if (data.getDataType() == 18) {
            String id = data.getCustom();
            int value = Integer.parseInt(getExtraData(id, ""));
            Log(value + "");

            if (settings.getBoolean(DANLEVEL + value, true)) {
                Log("");
                submitDotEvent("1v1_level" + value);

                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(DANLEVEL + value, false);
                editor.commit();
            }
        } else if (data.getDataType() == 19) {
            Log("符合开始资源更新上报");
            if (settings.getBoolean(FIRST_STARTUPDATE, true)) {
                Log("11111111");
                submitDotEvent("update_loading");

                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(FIRST_STARTUPDATE, false);
                editor.commit();
            }
        } else if (data.getDataType() == 20) {
            Log("符合完成资源更新上报");
            if (settings.getBoolean(FIRST_COMPLETEUPDATE, true)) {
                Log("2222222");
                submitDotEvent("finish_update");

                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(FIRST_COMPLETEUPDATE, false);
                editor.commit();
            }
        }
    }

    /**
     * Opens the channel's user centre through the pool.
     */
    public void channelCenter() {
        PoolSdkHelper.openChannelCenter();
    }

    public void openForum() {
        PoolSdkHelper.openForum();
    }

    /**
     * Tries the best option the channel supports, in order: the pool's own account switch, then
     * pool logout (whose callback leads the game to log in again), then the channel centre, and
     * finally a plain login.
     */
    public void switchLogin() {
        Log("PoolSDK===switchLogin===");
        PoolSdkLog.logInfo("PoolSdk call switchLogin");
        if (PoolSdkHelper.hasSwitchAccount()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasSwitchAccount");
            PoolSdkHelper.switchAccount(context);
        } else if (PoolSdkHelper.hasLogout()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasLogout");
            PoolSdkHelper.logout(context);
            isLogined = false;
        } else if (PoolSdkHelper.hasChannelCenter()) {
            PoolSdkLog.logInfo("PoolSdk switchLogin hasChannelCenter");
            PoolSdkHelper.openChannelCenter();
        } else {
            PoolSdkLog.logInfo("PoolSdk switchLogin login");
            Log("switchLogin====login===");
            login(context);
        }
    }

    /**
     * Reloads the pool config from the context on every call before reading the game channel id.
     */
    public String getGameSubKey() {
        PoolSdkConfig.readPoolSdkConfigData(context);
        return PoolSdkHelper.getGameChannelId();
    }

    public void Log(String msg) {
        PoolSdkLog.logInfo(msg);
    }

    /**
     * Uses request code 1; the answer comes back through onRequestPermissionResult, which decides
     * whether pool init runs. Exceptions are only logged.
     */
    private void toRequestPermission(String[] permissions) {
        Log("==toRequetPermission2==111");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            try {
                Log("==toRequetPermission2==222");
                context.requestPermissions(permissions, 1);
                Log("==toRequetPermission2==333");
            } catch (Exception e) {
                Log("");
                e.printStackTrace();
            }
        }
    }

    /**
     * When the app may not change system settings, shows a non-cancellable dialog: the negative
     * button finishes the activity and the positive one opens the system write-settings screen for
     * this package, expecting a result with REQUEST_CODE_WRITE_SETTINGS.
     */
    private void writeSetting() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage("我们的应用需要您授权\"修改系统设置\"的权限,请点击\"设置\"确认开启");
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                    }
                });
                builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        context.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * Maps one game event name to each platform's token and sends it to all three platforms; a
     * name with no configured mapping yields a null eventKey for that platform. The shared maps
     * are cleared afterwards, so no key carries over to the next event.
     */
    private void submitDotEvent(String eventName) {
        Log("eventName====" + eventName);
        String adEventName = mAdjustId.get(ADJUST_ID + eventName);
        String firEventName = mFireBaseId.get(FIREBASE_ID + eventName);
        String fbEventName = mFBId.get("" + eventName);//不加fb_前缀，直接取以eventName为key的mFBId的v

        Log("adEventName===" + adEventName);
        Log("firEventName===" + firEventName);
        Log("fbEventName===" + fbEventName);

        adjustEvent.put("eventKey", adEventName);
        firebaseEvent.put("eventKey", firEventName);
        fbEvent.put("eventKey", fbEventName);

        Log("adjuestEvent===" + adjustEvent);
        Log("firebaseEvent===" + firebaseEvent);
        Log("fbEvent===" + fbEvent);

        PoolSdkHelper.trackEvent(context, POOL_REPORT_PLATFORM_ADJUST, adjustEvent);
        PoolSdkHelper.trackEvent(context, POOL_REPORT_PLATFORM_FIREBASE, firebaseEvent);
        PoolSdkHelper.trackEvent(context, POOL_REPORT_PLATFORM_FACEBOOK, fbEvent);

        adjustEvent.clear();
        firebaseEvent.clear();
        fbEvent.clear();
    }

    /**
     * Copies role fields into the pool role info and submits it; the caller has already set the
     * call type. The server name gets the same dash split as in buildPayInfo, and numeric fields
     * are sent as strings.
     */
    private void submitData(UserExtraData data, PoolRoleInfo poolRoleInfo) {
        String serverName = data.getServerName();
        if (isChannel(CN_DUOQU)) {
            serverName = serverName.split("-")[0];
        }
        poolRoleInfo.setRoleID(data.getRoleID());
        poolRoleInfo.setRoleLevel(data.getRoleLevel());
        poolRoleInfo.setRoleName(data.getRoleName());
        poolRoleInfo.setServerID(String.valueOf(data.getServerID()));
        poolRoleInfo.setServerName(serverName);
        poolRoleInfo.setRoleCTime(data.getRegistTime());
        poolRoleInfo.setRoleChangeTime(data.getChangeTime());
        poolRoleInfo.setCustom(data.getCustom());
        poolRoleInfo.setRoleSex(data.getRoleSex());
        poolRoleInfo.setPartyName(data.getPartyName());
        poolRoleInfo.setRoleType(data.getRoleType());
        poolRoleInfo.setVipLevel(String.valueOf(data.getVipLevel()));
        poolRoleInfo.setDiamond(String.valueOf(data.getDiamond()));
        poolRoleInfo.setMoneyType(data.getMoneyType());

        PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {
            @Override
            public void onRoleDataSuccess(String custom) {
                System.out.println("提交角色数据成功  = " + custom);
            }
        });
    }

    /**
     * Handles the repeating message 1: each tick adds one minute to ONLINE_TIME, sends
     * online_Nmins at exactly 15, 30, 60, 90 and 120, and stops the timer on the tick that reaches
     * 121. Ticks before any role report opened settings are not counted.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                if (settings != null) {
                    int onLineTime = settings.getInt(ONLINE_TIME, 0);
                    onLineTime = onLineTime + 1;
                    Log("当前累计在线时间：" + onLineTime);

                    if (isSubmit(onLineTime, onlineTimes)) {
                        Log("符合累计上报：" + onLineTime);
                        submitDotEvent("online_" + onLineTime + "mins");
                    }

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt(ONLINE_TIME, onLineTime);
                    editor.commit();

                    if (onLineTime > 120) {
                        FengQuUtil.stopTimer();
                    }
                }
            }
            return true;
        }
    });

    /**
     * Whole days between two millisecond times, truncated by integer division: 36 hours gives 1.
     */
    private long diffTime(long curTime, long lastTime) {
        long day = (curTime - lastTime) / (24 * 60 * 60 * 1000);
        Log("" + curTime);
        Log("上次进入游戏lastTime===" + lastTime);
        Log("" + day);
        return day;
    }

    /**
     * Exact match only: a value of 16 against onlineTimes returns false, even though it is past
     * 15.
     */
    private boolean isSubmit(int value, int[] thresholds) {

        for (int i = 0; i < thresholds.length; i++) {
            if (thresholds[i] == value) {
                Log("");
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as the value is at least any entry, so with an ascending table the first entry
     * decides: 12 matches 10. It also sets submitLottery.
     */
    private boolean isSubmitLottery(int value, int[] lotterys) {

        for (int i = 0; i < lotterys.length; i++) {
            if (value >= lotterys[i]) {
                submitLottery = true;
                Log("");
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the sign value as a string against signDays, so 07 does not match 7.
     */
    private boolean isSignNum(String number) {

        for (int i = 0; i < signDays.length; i++) {
            if (signDays[i].equals(number)) {
                Log("签到次数上报条件");
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the named field of a JSON string, with numbers coerced to text by
     * JSONObject.getString ({"number":25} gives 25). Bad JSON or a missing field only prints the
     * stack trace and returns the initial value, which callers then pass to parseInt or compare.
     */
    private String getExtraData(String data, String name) {
        JSONObject jsonData;
        String value = "";
        try {
            jsonData = new JSONObject(data);
            value = jsonData.getString(name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


}
