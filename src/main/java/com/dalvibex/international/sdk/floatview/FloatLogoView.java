/*
 * Draws the float logo as a window view and tells a click from a drag. A touch that never leaves
 * the touch slop is passed to performClick, which calls FloatManager.onLogoClick. A drag first
 * closes any open menu, then moves the window so the logo's center follows the finger. Release
 * snaps the logo to the edge on the side of the release point. FloatManager reads isLeft and
 * floatInfo to place the menu, and calls setLogo again after the menu closes so the badge image
 * stays current.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.utils.SpUtil;

/**
 * The float logo. It starts at the left edge, can be dragged, and on release sticks to the
 * nearer edge. It shows that side's logo, or its message variant while SpUtil.hasFloatMsg().
 */
public class FloatLogoView extends FloatBaseView {

    /**
     * Package-visible because FloatManager reads it to build the menu.
     */
    FloatInfo floatInfo;
    /**
     * Which edge the logo sits on. FloatManager opens the menu on the same side, and setLogo picks
     * that side's image.
     */
    boolean isLeft = true;
    private ImageView imgLogo;
    /**
     * Set once a move leaves the touch slop and cleared only by the next ACTION_DOWN, so the
     * following ACTION_UP snaps to an edge instead of clicking.
     */
    private boolean isMove;
    /**
     * Raw screen coordinates of the ACTION_DOWN, used only for the slop test.
     */
    private float downX;
    private float downY;

    public FloatLogoView(Context context, FloatInfo floatInfo) {
        super(context);
        this.floatInfo = floatInfo;
        imgLogo = new ImageView(context);
        addView(imgLogo);
        // Starts flush with the left edge, a quarter of the way down, for example y = 480 on a
        // 1920-pixel-high screen.
        baseLayoutParams.x = 0;
        baseLayoutParams.y = getScreenHeight() / 4;
        baseLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setLogo();

        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        imgLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatManager.onLogoClick();
            }
        });
        // Returning true consumes every event, so the click listener runs only through the
        // explicit performClick on release.
        imgLogo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        isMove = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move within the touch slop still counts as a click.
                        if (!isMove && Math.abs(event.getRawX() - downX) < touchSlop
                                && Math.abs(event.getRawY() - downY) < touchSlop) {
                            break;
                        }
                        if (!isMove) {
                            isMove = true;
                            // The open menu was placed by the logo's old position, so it is closed
                            // as soon as a drag starts.
                            FloatManager.removeMenuView();
                        }
                        // Centers the logo under the finger; the status bar height is taken off
                        // the raw y, which counts from the very top of the screen.
                        baseLayoutParams.x = (int) event.getRawX() - getWidth() / 2;
                        baseLayoutParams.y = (int) event.getRawY() - getHeight() / 2 - getStatusBarHeight();
                        windowManager.updateViewLayout(FloatLogoView.this, baseLayoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!isMove) {
                            v.performClick();
                            break;
                        }
                        // Example: on a 1080-wide screen, a release at x = 700 is not below 540,
                        // so isLeft is false and x becomes 1080 minus the logo width.
                        isLeft = event.getRawX() < getScreenWidth() / 2;
                        baseLayoutParams.x = isLeft ? 0 : getScreenWidth() - getWidth();
                        windowManager.updateViewLayout(FloatLogoView.this, baseLayoutParams);
                        // The side may have changed, so the matching side's image is loaded.
                        setLogo();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Package-visible so FloatManager can redraw the logo after the menu closes. It picks one of
     * four urls from the side and the message flag; ImageLoader tags the view with that url, so a
     * late download for an older choice is dropped.
     */
    void setLogo() {
        boolean hasMsg = SpUtil.hasFloatMsg();
        String url;
        if (isLeft) {
            url = hasMsg ? floatInfo.getLogoLeftMsg() : floatInfo.getLogoLeft();
        } else {
            url = hasMsg ? floatInfo.getLogoRightMsg() : floatInfo.getLogoRight();
        }
        ImageLoader.getInstance().loadImageView(imgLogo, url);
    }
}
