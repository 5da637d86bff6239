/*
 * Singleton entry point the game calls for every SDK feature: it checks arguments and SDK state,
 * then hands work to the Init, Login, Role, Pay and Exit implementations and to third-party
 * helpers. init() must run before login(), and login() must succeed before setRoleInfo, pay,
 * requestFacebookFriends and getUserIcon, which read LoginImpl.hasLogin and stop otherwise. The
 * only state it keeps is the UserCallback given to setUserCallback, which login() needs. The
 * lifecycle methods are meant to be forwarded from the game's Activities; they start, cancel or
 * clear the payment timer and helper connections.
 */
package com.dalvibex.international.sdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.applinks.AppLinkData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.floatview.FloatManager;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.impl.ExitImpl;
import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.impl.RoleImpl;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.navercafe.NaverCafeHelper;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayHelper;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;

import java.util.Map;

public class BaseGame {

    private static BaseGame instance;
    private UserCallback userCallback;

    /**
     * Lazily creates the single instance. The outer null check skips the lock once the instance
     * exists, and the inner one stops two threads that both saw null from each creating an
     * instance.
     */
    public static BaseGame getInstance() {

        if (instance == null) {
            synchronized (BaseGame.class) {
                if (instance == null) {
                    instance = new BaseGame();
                }
            }
        }

        return instance;
    }

    /**
     * Protected rather than private, so subclasses and classes in this package can construct it;
     * other callers get the shared instance through getInstance().
     */
    protected BaseGame() {
    }


    /**
     * 在游戏入口Activity的OnCreate()里调用，进行SDK的初始化操作
     *
     * @param context      调用SDK初始化方法的Activity对象
     * @param initCallback SDK初始化完成回调对象，将初始化结果回调给游戏
     */
    public void init(Activity context, InitCallback initCallback) {

        // Errors are reported in different ways in this class: a null Activity is only logged,
        // most null callbacks are shown as a toast, and a state error (not initialised, not logged
        // in) goes to the callback where the method has one.
        if (context == null) {
            LogUtil.e("init error : context is null");
            return;
        }
        if (initCallback == null) {
            ToastUtil.showShort("init error : initCallback is null");
            return;
        }

        // 初始化SDK信息
        InitImpl.getInstance().init(context, initCallback);
    }


    /**
     * 设置用户登录回调
     *
     * @param userCallback 用户登录回调对象
     */

    public void setUserCallback(UserCallback userCallback) {
        // Must be called before login(), which only shows a toast while this is null; calling it
        // again replaces the earlier callback.
        this.userCallback = userCallback;
    }


    /**
     * @param context Activity
     *                <p>
     *                "登录"按钮事件调用，以请求SDK登录用户
     *                <p>
     *                注意：调用此方法前，必须要先调用init()方法，否则无法正常调用并返回错误提示
     */
    public void login(Activity context) {

        if (context == null) {
            LogUtil.e("login error : context is null");
            return;
        }
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }

        // Reached only after both null checks, so the callback that receives this error is known
        // to be non-null.
        if (!InitImpl.isInit()) {
            userCallback.onLoginError("login error : can't login before sdk init");
            return;
        }

        LoginImpl.getInstance().login(context, userCallback);
    }


    /**
     * @param context  Activity
     * @param type     当前角色扮演类型
     * @param roleInfo 角色信息对象
     *                 <p>
     *                 角色信息变化时调用此方法。
     *                 <p>
     *                 可将角色相关的信息通过此接口提交
     *                 <p>
     *                 注意：调用此方法前，必须要先调用login()方法，否则无法正常调用并返回错误提示
     */
    public void setRoleInfo(Activity context, String type, RoleInfo roleInfo) {
        if (context == null) {
            LogUtil.e("setRoleInfo error : context is null");
            return;
        }

        if (roleInfo == null) {
            ToastUtil.showShort("setRoleInfo error : RoleInfo is null");
            return;
        }

        // There is no callback here, so a call before login only shows a toast; type is passed on
        // without any check and may be null.
        if (!LoginImpl.getInstance().hasLogin) {
            ToastUtil.showShort("setRoleInfo error : you haven't login");
            return;
        }

        RoleImpl.getInstance().upload(context, type, roleInfo);
    }

    /**
     * @param context Activity
     *                <p>
     *                注销账号
     *                <p>
     *                终止本次游戏运行环境，关闭账号
     */
    public void logout(Activity context) {
        if (context == null) {
            LogUtil.e("logout error : context is null");
            return;
        }

        // Signs out of Google first, then clears the SDK login state; hasLogin is not checked, so
        // this also runs when nobody is logged in.
        GoogleLoginHelper.signOut();
        LoginImpl.getInstance().logout();
    }

    /**
     * 用户购买交易
     *
     * @param context     Activity
     * @param payInfo     购买的信息对象，包括售价，商品名，商品描述等信息
     * @param payCallback 支付结果对象
     *                    <p>
     *                    注意：调用此方法前，必须要先调用login()方法，否则无法正常调用并返回错误提示
     */
    public void pay(Activity context, PayInfo payInfo, PayCallback payCallback) {
        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }

        if (payCallback == null) {
            ToastUtil.showShort("pay error : payCallback is null");
            return;
        }

        // The login check comes before the payInfo check: a null payInfo while logged out sends
        // the login error to payCallback, while a null payInfo while logged in only shows a toast
        // and the callback is never called.
        if (!LoginImpl.getInstance().hasLogin) {
            payCallback.onError("pay error : u can't pay before sdk login");
            return;
        }

        if (payInfo == null) {
            ToastUtil.showShort("pay error : payInfo is null");
            return;
        }

        // PayImpl is fetched with the Activity on each call; onRestart, onStop and onDestroy reach
        // it the same way.
        PayImpl.getInstance(context).pay(payInfo, payCallback);
    }

    /**
     * 请求facebook好友列表
     *
     * @param context Activity
     *                <p>
     *                注意：调用此方法前，必须要先调用login()方法，否则无法正常调用并返回错误提示
     */
    public void requestFacebookFriends(Activity context) {
        if (context == null) {
            LogUtil.e("FacebookFriends error : context is null");
            return;
        }
        if (!LoginImpl.getInstance().hasLogin) {
            LogUtil.e("FacebookFriends error : u can't pay before sdk login");
            return;
        }
        FacebookSdk.openFacebookFriendsView(context);
    }

    /**
     * facebook 统计事件
     */
    public void countFaceBookEvent(String event, Bundle params) {
        // No argument or state checks: event and params go to the Facebook helper as given, and
        // neither init nor login is required first.
        LogUtil.i("***** cp facebook count  *****");
        LogUtil.i("event: " + event);
        FacebookSdk.eventCount(event, params);
    }

    /**
     * firebase 统计事件
     */
    public void countFirebaseEvent(String event, Bundle params) {
        LogUtil.i("***** cp firebase count *****");
        LogUtil.i("event: " + event);
        FirebaseHelper.eventCount(event, params);
    }

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public void eventCount(String event, Bundle params, String adjustId) {

    }

    /**
     * adjust 统计事件
     */
    public void countAdjustEvent(String adJustId, Bundle params) {
        // Unlike the other count methods, the first argument is an Adjust event id rather than an
        // event name.
        LogUtil.i("***** cp adjust count *****");
        LogUtil.i("adjustId: " + adJustId);
        AdjustHelper.countEventWithParams(adJustId, params);
    }

    /**
     * appsflyer 统计事件
     */
    public void countAppsFlyerEvent(String event, Bundle params) {
        LogUtil.i("***** cp appsflyer count *****");
        // The AppsFlyer helper takes a Map of event values, so the Bundle is converted first; the
        // event name itself is not logged here.
        Map<String, Object> eventValue = JsonUtils.bundleToMap(params);
        AppsFlyHelper.eventCount(event, eventValue);
    }

    /**
     * 退出游戏
     */
    public void exit(Activity context, ExitCallback fqExitCallback) {

        if (context == null) {
            LogUtil.e("exit error : context is null");
            return;
        }

        if (fqExitCallback == null) {
            ToastUtil.showShort("exit error : fqExitCallback is null");
            return;
        }

        // Both arguments have been checked, so ExitImpl receives a non-null Activity and callback.
        ExitImpl.getInstance().exit(context, fqExitCallback);
    }

    /**
     * 打开naver咖啡厅首页
     */
    public void openNaverHome(Activity context) {

        // Only init is required here; login is not.
        if (!InitImpl.isInit()) {
            LogUtil.e("hasn't been init!");
            return;
        }

        // 先隐藏咖啡厅悬浮球
        NaverCafeHelper.setFloatViewVisible(context, false);
        NaverCafeHelper.startHome(context);
    }


    /**
     * cp 获取用户的头像地址
     */
    public void getUserIcon(final Activity context, final UserIconCallback userIconCallback) {

        // The callback is checked first because every later failure, including a null context, is
        // reported through it.
        if (userIconCallback == null) {
            LogUtil.e("userIconCallback is null!");
            return;
        }

        if (context == null) {
            userIconCallback.onError("context is null");
            return;
        }

        if (!LoginImpl.getInstance().hasLogin) {
            userIconCallback.onError("can't get icon before sdk login");
            return;
        }

        // The icon is requested for the user id saved in SpUtil, and both the success data and the
        // error message are forwarded unchanged to the game's callback.
        WanRequestHelper.getUserIcon(context, SpUtil.getUserId(), new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                userIconCallback.onSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                userIconCallback.onError(msg);
            }
        });

    }

    // Activity生命周期


    /**
     * <p>
     * 在游戏的入口Activity的OnCreate()里调用
     * <p>
     * 请求敏感性权限
     */
    public void onCreate(final Activity context) {
        // When SHOW_PERMISSION is true (its default when unset), phone-state and storage
        // permissions are requested right away. Otherwise the first launch only stores
        // onCreate_askPermission as false and asks nothing, and each later launch asks. Example:
        // flag false on a fresh install, so the first onCreate skips the request and the second
        // one makes it.
        LogUtil.i("********** onCreate **********");

        // 判断是否要弹窗权限
        boolean showPermissionImg = (boolean) SpUtil.get("SHOW_PERMISSION", true);
        LogUtil.i("splash ask permission: " + showPermissionImg);
        // 如果有启动页弹窗就直接弹窗
        if (showPermissionImg) {
            LogUtil.i("onCreate ask permission");
            PermissionHelper.requestPermission(context, PermissionHelper.REQUEST_READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // 再判断之前是否弹窗过
            boolean askPermission = (boolean) SpUtil.get("onCreate_askPermission", true);
            LogUtil.i("is first open: " + askPermission);
            // 第一次打开就不请求权限 并设置已弹窗过权限
            if (askPermission) {
                // Stored so the next onCreate takes the else branch and asks; nothing in this
                // class sets the key back to true.
                SpUtil.put("onCreate_askPermission", false);
                LogUtil.i("set first open: false ");
            }
            // 第二次不弹权限直接弹
            else {
                LogUtil.i("onCreate ask permission");
                PermissionHelper.requestPermission(context, PermissionHelper.REQUEST_READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // 使 Facebook 獲取應用程式深層連結
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });
    }


    /**
     * 在游戏的所有Activity的OnRestart()里调用此方法
     * <p>
     * 已登录时开启定时验证订单
     *
     * @param context 参数必须是被重启的Activity
     */
    public void onRestart(Activity context) {
        LogUtil.i("********** onRestart **********");

        // The order-check timer restarts only when logged in; onStop cancels it, so a logged-in
        // game gets it back each time an Activity restarts.
        if (LoginImpl.getInstance().hasLogin) {
            PayImpl.getInstance(context).startTimerTask();
        }
    }


    /**
     * 在游戏的所有Activity的OnStart()里调用此方法
     */
    public void onStart(Activity context) {
        LogUtil.i("********** onStart **********");
    }


    /**
     * 在游戏的所有Activity的OnPause()里调用此方法
     */
    public void onPause(Activity context) {
        LogUtil.i("********** onPause **********");
    }


    /**
     * 在游戏的所有Activity的OnStop()里调用此方法
     */
    public void onStop(Activity context) {
        // Runs on every stop whether or not the user is logged in, pairing with the restart in
        // onRestart.
        LogUtil.i("********** onStop **********");
        // 取消定时验证订单列表
        PayImpl.getInstance(context).cancelTimerTask();
    }


    /**
     * 在游戏的所有Activity的OnResume()里调用此方法
     */
    public void onResume(Activity context) {
        LogUtil.i("********** onResume **********");
    }


    /**
     * 在游戏的所有Activity的OnDestroy()里调用此方法
     */
    public void onDestroy(Activity context) {
        LogUtil.i("********** onDestroy **********");

        // Removes the floating view, ends Google login and the OneStore connection, and clears
        // cached login and payment data. Because the javadoc asks for this in every Activity's
        // onDestroy, destroying any one Activity clears them.
        FloatManager.removeLogoFloatView();

        GoogleLoginHelper.destroy();

        OneStorePayHelper.disConnect();

        LoginImpl.getInstance().clearCache();
        PayImpl.getInstance(context).clearCache();
    }


    /**
     * 在游戏的所有Activity的onActivityResult()里调用此方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("********** onActivityResult **********");
        // Only OneStore receives the result; requestCode, resultCode and data are passed on
        // unchanged.
        OneStorePayHelper.onActivityResult(requestCode, resultCode, data);
    }


}
