/*
 * Floating menu panel that shows the configured menu entries in a RecyclerView, with optional
 * close images on either side. The constructor copies its settings from FloatInfo, inflates the
 * layout and attaches an AdapterFloatMenu. It then measures itself once to record its natural
 * width. add() only fills layoutParams with a position and size for the side the panel opens from,
 * and the caller must attach the view to the window. Scrolling the list pauses and resumes
 * FloatManager's timer.
 */
package com.dalvibex.international.sdk.floatview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalvibex.international.sdk.bean.FloatInfo;
import com.dalvibex.international.sdk.image.ImageLoader;

import java.util.List;

public class FloatMenuView extends FloatBaseView implements View.OnClickListener {

    private ImageView imgMenuLeft;
    private ImageView imgMenuRight;
    private RecyclerView recyclerMenu;

    public boolean isShowClose = false; // 是否显示关闭
    private int menuWidth = 0;
    public List<FloatMenu> menuList;
    public String menuCloseLeft;//关闭按钮图片
    public String menuCloseRight;//关闭按钮图片
    public WindowManager.LayoutParams layoutParams;
    public AdapterFloatMenu adapterFloatMenu;

    public FloatMenuView(Context context, FloatInfo floatInfo) {
        super(context);
        isShowClose = floatInfo.isShowClose();
        menuCloseLeft = floatInfo.getCloseLeft();
        menuCloseRight = floatInfo.getCloseRight();
        menuList = floatInfo.getMenuList();
        // This is the same object as baseLayoutParams, so add() also changes the inherited window
        // settings.
        layoutParams = baseLayoutParams;
        initView();
        setData();
        // measure(0, 0) passes unspecified specs, so menuWidth is the content's natural width with
        // the adapter already set.
        getRootView().measure(0, 0);
        menuWidth = getRootView().getMeasuredWidth();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId("wan_view_float_menu"), this);
        imgMenuLeft = view.findViewById(getResId("wan_img_float_left"));
        imgMenuRight = view.findViewById(getResId("wan_img_float_right"));
        recyclerMenu = view.findViewById(getResId("wan_recycler_float_menu"));

        // The close images are loaded only when enabled, but both always get the click listener,
        // and add() decides which one is visible.
        if (isShowClose) {
            ImageLoader.getInstance().loadImageView(imgMenuLeft, menuCloseLeft);
            ImageLoader.getInstance().loadImageView(imgMenuRight, menuCloseRight);
        }

        imgMenuLeft.setOnClickListener(this);
        imgMenuRight.setOnClickListener(this);

        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The timer is stopped while the list is dragged and restarted when it settles
                // to idle. Settling changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.startTimer();
                }
            }

        });

    }

    public void setRecyclerBackground(int recyclerBackground) {
        if (recyclerMenu != null)
            recyclerMenu.setBackgroundColor(recyclerBackground);
    }

    @Override
    public void onClick(View v) {
        FloatManager.removeMenuView();
    }

    private void setData() {

        // The adapter is created once, and later calls only refresh it.
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context,menuList);
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * x is the offset from the edge chosen by isLeft, and y is the top offset; when close images
     * are enabled, only the one on the side away from that edge is shown.
     */
    public void add(int x, int y, boolean isLeft) {

        layoutParams.y = y;
        imgMenuRight.setVisibility(GONE);
        imgMenuLeft.setVisibility(GONE);
        if (isLeft) {
            layoutParams.x = x;
            if (isShowClose) {
                imgMenuRight.setVisibility(VISIBLE);
                imgMenuLeft.setVisibility(GONE);
            }
        } else {
            // For example, a 1080 px screen with x 20 and menuWidth 400 gives layoutParams.x 660,
            // so the panel's right side sits 20 px from the screen's right edge.
            layoutParams.x = getScreenWidth()- x - menuWidth;
            if (isShowClose) {
                imgMenuLeft.setVisibility(VISIBLE);
                imgMenuRight.setVisibility(GONE);
            }
        }

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (menuWidth== 0) {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        // 当宽度超出屏幕，宽度为屏幕宽度
        int maxWidth = getScreenWidth()-x;
        // maxWidth is the screen width minus x on either side, so a 1080 px screen with x 20 gives
        // 1060 and a 400 px menu keeps its width; WRAP_CONTENT is negative, so it passes through
        // unchanged.
        layoutParams.width = layoutParams.width > maxWidth ? maxWidth : layoutParams.width;


    }
}
