/*
 * Hosts a UnityPlayer view as the whole content and forwards lifecycle, memory, configuration,
 * focus and input events to it. The isPause flag links onPause to onStart: after a pause, onStart
 * resumes the player and replays a focus gain. On Android O and later it records the real display
 * size at creation, so setLayoutParams can later resize the Unity view.
 */
package com.weltevex.mhtx;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.rennotix.sdk.DeviceTools;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends FragmentActivity {
    protected UnityPlayer mUnityPlayer;
    boolean isPause = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus lets the Unity view receive key input.
        mUnityPlayer.requestFocus();
        saveWidthHeight();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This only replaces what getIntent returns; nothing is passed to the player.
        setIntent(intent);
        System.out.println("UnityPlayerActivity===onNewIntent");
    }

    @Override
    protected void onDestroy ()
    {
        // The player is shut down before the activity's own teardown.
        mUnityPlayer.quit();
        super.onDestroy();
        System.out.println("UnityPlayerActivity===onDestroy");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        isPause = true;
        System.out.println("UnityPlayerActivity===onPause");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        System.out.println("UnityPlayerActivity===onResume");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
        // After a pause, the sequence is onPause, then start, resume and focus true here, then
        // resume again in onResume, so the player receives resume twice.
        if(isPause)
        {
            isPause = false;
            mUnityPlayer.resume();
            // This calls the activity's own handler, so true is forwarded to the player whether or
            // not the window really has focus.
            onWindowFocusChanged(true);
            System.out.println("UnityPlayerActivity==onStart()22222");
        }

        System.out.println("UnityPlayerActivity==onStart()");
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
        System.out.println("UnityPlayerActivity===onLowMemory");
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded; other levels are just logged.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
        System.out.println("UnityPlayerActivity===onTrimMemory");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
        System.out.println("UnityPlayerActivity===onConfigurationChanged");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        System.out.println("UnityPlayerActivity===onWindowFocusChanged");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events, which are repeated keys or character strings, go straight to the
        // player. Other key events take normal dispatch, which can reach onKeyDown and onKeyUp
        // below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Real display size in pixels. saveWidthHeight sets it only on O and later; otherwise it stays
     * 0.
     */
    int width,height;
    //重新设置unity屏幕
    public void setLayoutParams()
    {
        // The width comes from DeviceTools and the height from the value saved at creation. A zero
        // width returns without touching the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int shotWidth = DeviceTools.getScreenShotSize(this).x;
            if(shotWidth == 0)
            {
                System.out.println("shotWidth == 0");
                return;
            }
            // The params are changed in place, so the new size shows on the next layout pass.
            mUnityPlayer.getView().getLayoutParams().width = shotWidth;
            mUnityPlayer.getView().getLayoutParams().height = height;
        }
    }

    //游戏开始保存屏幕信息
    public void saveWidthHeight()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics reports the full display, including the system bar areas.
            display.getRealMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key up and key down events that reach the activity go to the player, and its result
        // replaces the default handling.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
