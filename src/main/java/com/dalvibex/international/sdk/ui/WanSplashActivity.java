/*
 * Plays a sequence of splash images, then hands control to the subclass along with the permissions
 * still missing. Images come from the splash_images assets folder in file-name order. Each is
 * decoded on a worker thread, shown on the UI thread and faded in, and the end of its fade loads
 * the next one. An optional permission.png is left out of the sequence and shown only on the first
 * launch; a tap on it requests the missing permissions, and the result resumes the sequence.
 */
package com.dalvibex.international.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动闪屏页，继承这个类完成启动初始化
 */

public abstract class WanSplashActivity extends Activity {

    private static final String SDK_ASSETS_DIR_NAME = "splash_images";
    /**
     * Compared with the paths built by getSplashFiles, which join the folder and file name the
     * same way, so contains and remove can match it.
     */
    private static final String PERMISSION_IMG_PATH = "splash_images/permission.png";
    private static final int REQUEST_CODE = 100;

    private Activity context;
    private ImageView imgSplash;
    private AnimationSet contentAnimation;
    /**
     * Queue of image paths still to show. startLoad takes and removes the head, so the list
     * empties as the sequence moves on.
     */
    private List<String> imgPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LogUtil.i("open splash activity.");
        //设置加载图片
        setImgSplash();
        //是否有加载图片
        if (imgPaths.size() == 0) {
            LogUtil.i("no splash files...");
            loadSplashFinish();
            return;
        }

        //判断是否有权限引导图
        boolean hasPermissionImg = imgPaths.contains(PERMISSION_IMG_PATH);
        LogUtil.i("hasPermissionImg : " + hasPermissionImg);

        if (hasPermissionImg) {
            imgPaths.remove(PERMISSION_IMG_PATH);
        }

        //判断是否第一次启动游戏
        boolean showPermission = (boolean) SpUtil.get("SHOW_PERMISSION", true);
        LogUtil.i("is first start : " + showPermission);

        if (hasPermissionImg && showPermission) {
            // Tapping the guide is the only way forward. The view is enabled once the guide shows;
            // the click disables it again and starts the permission request.
            LogUtil.i("launch permission img.");
            SpUtil.put("SHOW_PERMISSION", false);
            showPermissionImg();
        } else {
            startLoad();
        }
    }

    /**
     * 设置启动闪屏图
     */
    private void setImgSplash() {
        //设置加载图界面
        RelativeLayout layoutContent = new RelativeLayout(context);
        // The layout is built in code; the subclass's color shows until the first image is drawn.
        layoutContent.setBackgroundColor(getBackgroundColor());
        imgSplash = new ImageView(context);
        imgSplash.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutContent.addView(imgSplash, imgParams);
        //获取文件路径
        getSplashFiles();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setContentView(layoutContent, layoutParams);
        //加载图点击监听
        imgSplash.setEnabled(false);
        imgSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("img click.");
                // Disabling first means a second tap while the request is pending does nothing.
                imgSplash.setEnabled(false);
                requestPermission();
            }
        });
    }

    /**
     * 获取加载图片路径
     */
    private void getSplashFiles() {
        LogUtil.i("get splash files...");
        String[] assetPaths = new String[0];
        try {
            // If listing fails the array stays empty, and the activity finishes without showing
            // images.
            assetPaths = getAssets().list(SDK_ASSETS_DIR_NAME);
        } catch (IOException e) {
            e.getMessage();
        }
        //将容器中的内容按文件名排序
        Arrays.sort(assetPaths);
        for (String img : assetPaths) {
            //拼接出assets的文件路径
            imgPaths.add(SDK_ASSETS_DIR_NAME + "/" + img);
        }
    }

    /**
     * 显示权限申请图片
     */
    private void showPermissionImg() {
        // The file is read and decoded off the UI thread, and the bitmap is set and the view
        // enabled back on the UI thread. A missing or undecodable guide is skipped and the normal
        // sequence starts.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream stream = context.getAssets().open(PERMISSION_IMG_PATH);
                    final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                LogUtil.i("show permission img.");
                                imgSplash.setImageBitmap(bitmap);
                                imgSplash.setEnabled(true);
                            } else {
                                LogUtil.i("launch permission img error: bitmap is null");
                                startLoad();
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.i("launch permission img error: " + e.getMessage());
                    startLoad();
                }
            }
        });
    }

    /**
     * Each call shows one image. The chain goes on through the fade's end, or by direct recursion
     * for an unreadable file, and an empty queue ends it in loadSplashFinish.
     */
    private void startLoad() {
        if (imgPaths.size() == 0) {
            loadSplashFinish();
        } else {
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                public void run() {
                    try {
                        final String path = imgPaths.get(0);
                        imgPaths.remove(0);
                        LogUtil.i("loading ：" + path);
                        InputStream stream = context.getAssets().open(path);
                        final Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        stream.close();
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                // A null bitmap keeps the previous image but still runs the fade,
                                // so each step takes the same time.
                                if (bitmap != null) {
                                    imgSplash.setImageBitmap(bitmap);
                                }
                                showContentViewAnim();
                            }
                        });
                    } catch (IOException e) {
                        // an image that can't be read is skipped, so the chain keeps going
                        LogUtil.i("loading error: " + e.getMessage());
                        startLoad();
                    }
                }
            });
        }
    }

    /**
     * The set is built once and reused, and its end listener drives the chain. Each image fades
     * from 51% to full opacity over 2500 ms, so three images take about 7.5 s.
     */
    private void showContentViewAnim() {
        if (contentAnimation == null) {
            Animation anim = new AlphaAnimation(0.51f, 1.0F);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(2500L);
            contentAnimation = new AnimationSet(false);
            contentAnimation.addAnimation(anim);
            contentAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    startLoad();
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationStart(Animation animation) {

                }
            });
        }
        imgSplash.setVisibility(View.VISIBLE);
        imgSplash.startAnimation(contentAnimation);
    }

    /**
     * 加载闪图结束
     */
    private void loadSplashFinish() {
        // Computed at the end, after any permission dialog, so it reflects the user's answers;
        // below API 23 it is always empty.
        String[] deniedPermission = getDeniedPermission();
        LogUtil.i("loading finish, denied permission length: " + deniedPermission.length);

        onSplashFinish(deniedPermission);
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        String[] deniedPermission = getDeniedPermission();
        // When nothing is missing, no dialog and no result callback would follow, so the sequence
        // is resumed directly here.
        if (deniedPermission.length == 0) {
            LogUtil.e("got all permission");
            startLoad();
        } else {
            PermissionHelper.requestPermission(context, REQUEST_CODE, deniedPermission);
        }
    }

    /**
     * 获取被拒绝的权限
     */
    private String[] getDeniedPermission() {
        // The two base permissions come first, then the game's in its own order without repeats.
        // If the game asks for CAMERA and READ_PHONE_STATE and nothing is granted, the result is
        // READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, CAMERA.
        List<String> permissions = new ArrayList<>();

        String readPhone = Manifest.permission.READ_PHONE_STATE;
        if (!hasPermission(readPhone)) {
            permissions.add(readPhone);
        }

        String writeStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (!hasPermission(writeStorage)) {
            permissions.add(writeStorage);
        }

        //游戏申请的权限
        if (getPermissions() != null && getPermissions().length > 0) {
            for (String cpPermissions : getPermissions()) {
                if (!permissions.contains(cpPermissions) && !hasPermission(cpPermissions)) {
                    permissions.add(cpPermissions);
                }
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults 权限回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The sequence resumes whatever the user granted or denied; the answers only matter
        // through getDeniedPermission at the end.
        if (requestCode == REQUEST_CODE) {
            LogUtil.i("permission request callback.");
            startLoad();
        }
    }

    private boolean hasPermission(String permission) {
        return PermissionHelper.hasPermission(context, permission);
    }

    /**
     * 背景颜色
     */
    public abstract int getBackgroundColor();

    /**
     * 所有权限
     */
    public abstract String[] getPermissions();

    /**
     * 加载图片结束
     *
     * @param deniedPermission 被拒绝的权限
     */
    public abstract void onSplashFinish(String[] deniedPermission);

}
