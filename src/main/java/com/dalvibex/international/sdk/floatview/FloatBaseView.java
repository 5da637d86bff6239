/*
 * Base class for the floating SDK views. Each instance gets the window manager and one set of
 * window layout parameters, and subclasses use the helpers to look up resources by name and read
 * screen metrics.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ScreenUtils;

public class FloatBaseView extends LinearLayout{

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams baseLayoutParams;
    protected Context context;

    public FloatBaseView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (baseLayoutParams == null) {
            baseLayoutParams = new WindowManager.LayoutParams();
        }
        // TYPE_APPLICATION makes this an ordinary application window rather than a system overlay,
        // and LEFT|TOP gravity makes x and y offsets from the top-left corner.
        baseLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        baseLayoutParams.format = PixelFormat.RGBA_8888;
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable keeps key input with the window behind, and not touch modal lets touches
        // outside the view reach that window.
        baseLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    protected int getResId(String name){
        return ResourceUtil.getResId(name);
    }

    protected int getLayoutId(String name){
        return ResourceUtil.getLayoutId(name);
    }

    protected int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    protected int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    protected int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight();
    }
}
