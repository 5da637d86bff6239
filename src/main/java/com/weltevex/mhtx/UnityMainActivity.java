/*
 * Unity activity that makes the window full-screen and immersive, sends the back key to the Unity
 * object SSAppProxy, and offers battery-level and asset helpers. The immersive flags are set at
 * creation and set again each time the window regains focus. The asset helpers use the
 * AssetManager saved in onCreate, so they need onCreate to have run first.
 */
package com.weltevex.mhtx;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnityMainActivity extends U8UnityContext {

    /**
     * Name of the Unity GameObject that receives the UnitySendMessage calls made here.
     */
    public static final String APP_CALLBACK_NAME = "SSAppProxy";

    private AssetManager mAssetManager;

    /**
     * Shared across instances and created on the first battery query.
     */
    private static IntentFilter batteryFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏虚拟按键，并且全屏
        hideNavigationBar();
        hideVirtualKeysAndFullScreen();

        mAssetManager = getAssets();
    }

    /**
     * 视图的透明度
     */
    protected void hideNavigationBar() {
        Window window = getWindow();
        // Translucent bars combined with the LAYOUT flags let content draw beneath the status and
        // navigation areas.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams params = window.getAttributes();

        // These flags go into the window attributes. hideVirtualKeysAndFullScreen sets the same
        // set on the decor view, and onCreate calls both.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideVirtualKeysAndFullScreen() {
        Window mWindow = getWindow();
        final View mDecorView = mWindow.getDecorView();
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every regain of focus, so the full-screen state is restored after focus was
        // lost.
        if (hasFocus)
            hideVirtualKeysAndFullScreen();
    }

    // back键被按下
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean keyDownRet = false;
        // Back never reaches super.onKeyDown, so the activity is not finished here. The Unity side
        // gets OnExit with an empty argument, and the method returns false for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UnityPlayer.UnitySendMessage(APP_CALLBACK_NAME, "OnExit", "");
        } else {
            keyDownRet = super.onKeyDown(keyCode, keyEvent);
        }

        return keyDownRet;
    }

    public int getBattleLevel() {
        if (batteryFilter == null) {
            batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }
        // Registering a null receiver for this sticky broadcast only returns the latest battery
        // intent and leaves no receiver registered.
        Intent batteryStatus = this.getApplicationContext().registerReceiver(null, batteryFilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        // Missing extras default to level 0 and scale 1, which gives 0. For example, level 45 of
        // scale 50 gives 45*100/50 = 90, and integer division rounds down.
        return level * 100 / scale;
    }

    /**
     * Copies the asset at oldPath to the file path newPath in 2 KB chunks. FileOutputStream
     * truncates any existing file at newPath. If the asset cannot be opened, the error is logged
     * and nothing is written.
     */
    public void copyFile(String oldPath, String newPath) {
        InputStream is = null;
        try {
            is = mAssetManager.open(oldPath);
        } catch (IOException e) {
            Log.v("unity", e.getMessage());
        }
        if (is != null) {
            int byteread = 0;
            byte[] buffer = new byte[2048];
            // Try-with-resources closes both the asset stream, through the alias asset, and the
            // output file, even on error.
            try (InputStream asset = is; FileOutputStream fs = new FileOutputStream(newPath)) {
                while ((byteread = is.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            } catch (IOException e) {
                // no half-copied file is left behind
                Log.v("unity", "copy " + oldPath + " failed: " + e.getMessage());
                new File(newPath).delete();
            }
        }
    }

    /**
     * Reads a whole asset into memory and returns null when it cannot be opened or a read fails.
     * An empty asset gives an empty array.
     */
    public byte[] readFile(String fileName) {
        InputStream is = null;
        try {
            is = mAssetManager.open(fileName);
        } catch (IOException e) {
            Log.v("unity", e.getMessage());
        }
        if (is == null) {
            return null;
        }
        int len = -1;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try (InputStream asset = is) {
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            outStream.close();
        } catch (IOException e) {
            Log.v("unity", "read " + fileName + " failed: " + e.getMessage());
            return null;
        }
        return outStream.toByteArray();
    }
}
