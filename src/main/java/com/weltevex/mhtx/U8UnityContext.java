/*
 * Bridges a Unity game to U8SDK. onCreate registers a listener that turns each U8 result into a
 * JSON string, or an empty message, and sends it to the SSAppProxy object; only then does it
 * initialise the SDK. Script calls are re-posted with runOnMainThread, but pay and submitExtraData
 * parse their JSON first on the calling thread. Each overridden activity callback is forwarded to
 * U8SDK after the superclass runs, except onDestroy, which forwards first, and dispatchKeyEvent,
 * which asks U8SDK before the superclass.
 */
package com.weltevex.mhtx;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rennotix.sdk.IU8SDKListener;
import com.rennotix.sdk.PayParams;
import com.rennotix.sdk.U8SDK;
import com.rennotix.sdk.UserExtraData;
import com.rennotix.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity Unity talks to: the game's scripts call the public methods below, the activity's
 * calls go on to U8SDK's plug-ins, and every U8 result goes back to the scripts' game object.
 */
public class U8UnityContext extends UnityPlayerActivity {

    /**
     * Must match the game object's name in the Unity scene, since UnitySendMessage finds the
     * receiver by that name.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "SSAppProxy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before init, so results produced during init already reach the
        // scripts.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                JSONObject json = new JSONObject();
                // If a put throws, the trace is printed and the keys already added are still sent.
                try {
                    json.put("code", code);
                    json.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback("OnResult", json.toString());
            }

            @Override
            public void onAuthResult(UToken authResult) {
                JSONObject json = new JSONObject();
                // In Android's org.json, putting a null value removes the key, so a getter that
                // returns null leaves its key out of the message.
                try {
                    json.put("isSuc", authResult.isSuc());
                    json.put("isNewUser", authResult.isNewUser());
                    json.put("isGuest", authResult.isGuest());
                    json.put("userType", authResult.getUserType());
                    json.put("openId", authResult.getOpenId());
                    json.put("timestamp", authResult.getTimestamp());
                    json.put("serverSign", authResult.getServerSign());
                    json.put("subKey", authResult.getSubKey());
                    json.put("fqLoginInfo", authResult.getFqLoginInfo());
                    json.put("isForceAccount", authResult.isForceAccount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendCallback("OnAuthResult", json.toString());
            }

            @Override
            public void onLogout() {
                // These events carry no data, so the scripts' handler receives an empty string.
                sendCallback("OnLogout", "");
            }

            @Override
            public void onForceRelogin() {
                sendCallback("OnForceRelogin", "");
            }
        });
        U8SDK.getInstance().init(this);
    }

    /**
     * Every result goes to the same object, so only the method name tells the scripts which event
     * arrived.
     */
    private void sendCallback(String method, String message) {
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, method, message);
    }

    // The calls the game's scripts make; they come on Unity's thread, so they go on on the main one.

    public void setupWithParams(final String params) {
        // The SDK call runs later on the main thread, so this method returns before the parameters
        // are applied.
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().setupWithParams(params);
            }
        });
    }

    public void login() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().login();
            }
        });
    }

    public void switchLogin() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().switchLogin();
            }
        });
    }

    public void logout() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().logout();
            }
        });
    }

    public void exit() {
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().exit();
            }
        });
    }

    /**
     * @param data the role data as JSON, keyed as UserExtraData's fields
     */
    public void submitExtraData(final String data) throws JSONException {
        // Parsing happens here before the hand-off, so malformed JSON throws JSONException back to
        // the caller and nothing is queued.
        final UserExtraData extraData = new UserExtraData(new JSONObject(data));
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getUser().submitExtraData(extraData);
            }
        });
    }

    /**
     * @param data the order as JSON, keyed as PayParams' fields
     */
    public void pay(final String data) throws JSONException {
        // As in submitExtraData, bad JSON throws to the script before any payment is queued.
        final PayParams params = new PayParams(new JSONObject(data));
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                U8SDK.getInstance().getPay().pay(params);
            }
        });
    }

    /**
     * Unlike the other script calls, this one runs directly on the calling thread, because the key
     * has to be returned to the caller at once.
     */
    public String getGameSubKey() {
        return U8SDK.getInstance().getUser().getGameSubKey();
    }

    // The activity's calls, handed to U8SDK's activity callback.

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // U8SDK is told before the superclass tears the activity down, the reverse of the order
        // used by the other callbacks.
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        U8SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        U8SDK.getInstance().onWindowAttributesChanged(params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        U8SDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        U8SDK.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key event that U8SDK consumes is not passed on to the superclass.
        if (U8SDK.getInstance().dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
