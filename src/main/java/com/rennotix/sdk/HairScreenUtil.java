/*
 * Decides whether an activity's screen shows a notch. On Android 9 and later the answer comes only
 * from the window's DisplayCutout, through isOpenHairScreenSetting and isOpenHairScreen. Below
 * Android 9, isHairScreen runs a chain of vendor probes that read system properties, reflective
 * classes, package features, framework resources or the device model. Most of these probes then
 * call isShowScerrn, or its vivo variant, which compares DeviceTools' real and screenshot sizes
 * against the status bar height to spot a notch the user has hidden. The reflective probes catch
 * lookup failures and report no notch.
 */
package com.rennotix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class HairScreenUtil {

    /**
     * 使用 vivo 官方的方法识别是否有刘海屏
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角


    /**
     * 不同平台方式汇总
     * 1.Android 9 android 系统统一实现
     * 2.小米
     * 3.华为
     * 4.OPPO
     * 5.Vivo
     * 6.联想
     * 7.一加
     * 8.努比亚, Build.MODEL: NX606J
     * 9.魅族
     * 10.三星
     */
    public static boolean isHairScreen(final Activity activity) {
        boolean hasNotch = false;

        System.out.println("屏幕分辨率===" + DeviceTools.getScreenRealSize(activity));
        // Computed on every version, but it is always false below Android 9, so only the Android
        // 9+ branches depend on it.
        boolean isOpenHideHairSetting = isOpenHairScreenSetting(activity);
        System.out.println("isOpenHideHairSetting===" + isOpenHideHairSetting);
        // Below Android 9 the vendor probes decide; from Android 9 on they are skipped and the
        // result equals the cutout check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // The OR short-circuits, so probes run in this order and stop at the first that
            // reports a visible notch. The Xiaomi probe counts only when its property value is
            // exactly 1.
            if ((getInt("ro.miui.notch", activity) == 1) || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity)
                    || hasNotchAtVivo(activity) || hasNotchAtLen(activity) || hasNotchAtNBY(activity) ||
                    hasNotchAtOnePlus(activity) || hasNotchAtSANXING(activity) || hasNotchAttMeiZu(activity)) {
                hasNotch = true;
                System.out.println("==低于Android 9==");//低于Android 9，使用其他机型特殊方法判断是否有刘海
            }

        } else if (!isOpenHideHairSetting) {  //Android 9以上，统一获取刘海方式
            System.out.println("==Android 9以上==");
        } else {
            System.out.println("==Android 9以上==2");
            hasNotch = true;
        }
        return hasNotch;

    }

    /**
     * Root insets are null until the decor view is attached, and then this returns false. A cutout
     * counts as a notch when the last bounding rect's bottom and top edges both lie at least 100
     * px above the real screen height. For example, height 2340 with rect top 0 and bottom 80
     * gives 2260 and 2340, so true. A rect whose bottom is 2340 gives 0, so false.
     */
    @SuppressLint("NewApi")
    public static boolean isOpenHairScreen(final Activity context) {
        View rootView = context.getWindow().getDecorView();
        if (rootView != null) {
            WindowInsets insets = rootView.getRootWindowInsets();
            if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    Log.i("onApplyWindowInsets:", "cutout==null, is not notch screen");
                    return false;
                } else {
                    List<Rect> rects = cutout.getBoundingRects();

                    int notchRight = 0, notchLeft = 0, notchTop = 0, notchBottom = 0, notchWidth = 0, notchHeight = 0;
                    // Each pass overwrites the values, so only the last bounding rectangle is
                    // measured.
                    for (Rect rect : rects) {
                        notchRight = rect.right;
                        notchLeft = rect.left;
                        notchTop = rect.top;
                        notchBottom = rect.bottom;
                        notchWidth = notchRight - notchLeft;
                        notchHeight = notchBottom - notchTop;
                    }
                    System.out.println("notchRight==" + notchRight
                            + ", notchLeft==" + notchLeft
                            + ", notchTop==" + notchTop
                            + ", notchBottom==" + notchBottom
                            + ", notchWidth==" + notchWidth
                            + ", notchHeight==" + notchHeight);

                    int realHeight = DeviceTools.getScreenRealSize(context).y;
                    // These are the distances from the rect's bottom and top edges down to the
                    // real screen height.
                    int left = realHeight - notchBottom;
                    int right = realHeight - notchTop;

                    System.out.println("屏幕分辨率===" + DeviceTools.getScreenRealSize(context));

                    System.out.println("Point_y===" + realHeight);
                    System.out.println("left===" + left);
                    System.out.println("right===" + right);


                    // An empty list leaves every edge at 0, which makes both distances the full
                    // height; this check rejects that case before the 100 px test would accept it.
                    if (rects == null || rects.size() == 0) {
                        Log.i("onApplyWindowInsets:", "rects==null || rects.size()==0, is not notch screen");
                        return false;
                    } else if (left >= 100 && right >= 100) {
                        Log.i("onApplyWindowInsets", "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop()
                                + ", cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom()
                                + ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft()
                                + ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight()
                                + ", cutout.rects:" + rects
                        );
                        return true;
                    }

                    Log.i("onApplyWindowInsets:", "挖孔屏 notchRight==" + notchRight
                            + ", notchLeft==" + notchLeft
                            + ", notchTop==" + notchTop
                            + ", notBottom==" + notchBottom
                    );
                }
            }
        }
        return false;
    }

    /**
     * Wraps isOpenHairScreen; below Android 9 it returns false without touching the window.
     */
    public static boolean isOpenHairScreenSetting(final Activity context) {
        boolean isOpenHairScreenSetting = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean isOpenScreen = isOpenHairScreen(context);
            if (isOpenScreen) {
                isOpenHairScreenSetting = true;
                System.out.println("===isOpenHairScreenSetting===");
            } else {
                System.out.println("全面屏显示");
            }
        } else {
            System.out.println("低于Android9，直接全面屏显示");
        }
        return isOpenHairScreenSetting;
    }

    /**
     * 小米刘海屏判断
     *
     * @param key
     * @return 0 if not found
     */
    public static int getInt(String key, Activity activity) {

        int result = 0;
        // Only on Xiaomi is the property read, as SystemProperties.getInt(key, 0). Any reflection
        // failure is logged and leaves 0.
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = {String.class, int.class};
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = {new String(key), new Integer(0)};
                // getInt is static, so the receiver passed to invoke is ignored.
                result = (int) getInt.invoke(SystemProperties, params);

            } catch (ClassNotFoundException e) {
                Log.i("HairScreen:", "XiaoMi ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.i("HairScreen:", "XiaoMi NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Log.i("HairScreen:", "XiaoMi IllegalAccessException");
            } catch (IllegalArgumentException e) {
                Log.i("HairScreen:", "XiaoMi IllegalArgumentException");
            } catch (InvocationTargetException e) {
                Log.i("HairScreen:", "XiaoMi InvocationTargetException");
            } catch (Exception e) {
                Log.e("HairScreen:", "XiaoMi " + e.toString());
            }
        }
        // A value of 1 drops to 0 when the global force_black setting is 1, or when isShowScerrn
        // finds the notch area hidden. Any other value is returned unchanged.
        if (result == 1) {

            boolean isHide = Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1;
            Log.i("isHairScreen", "小米刘海屏判断:" + isHide);
            if (isHide) {//判断是否隐藏了刘海
                result = 0;
            } else if (!isShowScerrn(activity)) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * 华为刘海屏判断
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchAtHuawei(Activity activity) {
        boolean result = false;
        // The return inside finally means any caught exception still yields result, which is then
        // false.
        try {
            ClassLoader cl = activity.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.i("HairScreen:", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.i("HairScreen:", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.i("HairScreen:", "hasNotchAtHuawei Exception");
        } finally {
            // When display_notch_status is 1, result stays true with no size check; otherwise
            // isShowScerrn decides.
            if (result) {
                Log.i("isHairScreen", "华为刘海屏判断");
                boolean isHide = Settings.Secure.getInt(activity.getContentResolver(),
                        "display_notch_status", 0) == 1;
                Log.i("hasNotchAtHuawei:", "isHide:" + isHide);
                if (!isHide) {
                    result = isShowScerrn(activity);
                }
            }
            return result;
        }
    }

    /**
     * OPPO刘海屏判断
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchAtOPPO(Activity activity) {
        // The package-manager feature marks a notch device; isShowScerrn then decides whether the
        // notch is shown. No exception handling surrounds this lookup.
        boolean result = activity.getPackageManager().
                hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        if (result) {
            Log.i("isHairScreen", "OPPO刘海屏判断");
            result = isShowScerrn(activity);
        }
        return result;
    }

    /**
     * VIVO刘海屏判断
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchAtVivo(Activity activity) {
        boolean result = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature"); //获取VIVO FtFeature 类
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);//获取方法
            // Static call with VIVO_NOTCH as the feature flag; the class passed as receiver is
            // ignored. As in the Huawei probe, the finally block returns result even after an
            // exception.
            result = (boolean) method.invoke(FtFeature, VIVO_NOTCH);//传入参数获取方法返回值
        } catch (ClassNotFoundException e) {
            Log.i("HairScreen:", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.i("HairScreen:", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.i("HairScreen:", "hasNotchAtVivo Exception");
        } finally {
            if (result) {
                Log.i("isHairScreen", "VIVO刘海屏判断");
                // Uses the vivo-specific size check, which also treats a 73 px gap on V1824 models
                // as hidden.
                result = isShowScerrnAtVivo(activity);
            }
            return result;
        }
    }

    public static boolean isXiaomi() {
        // Exact, case-sensitive match on the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    /**
     * 判断一加 刘海
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchAtOnePlus(Activity activity) {
        boolean bNotch = false;
        String model;
        try {
            // Substring match of Build.MODEL against three model codes. Other models return false
            // without the size check.
            if (((model = Build.MODEL).contains("ONEPLUS A6000")) || model.contains("ONEPLUS A6010") || model.contains("GM1900")) {
                Log.i("isHairScreen", "一加刘海屏判断");
                bNotch = isShowScerrn(activity);
            }
        } catch (Exception e) {
        }
        return bNotch;
    }

    /**
     * 判断联想 刘海
     */
    public static boolean hasNotchAtLen(Activity activity) {
        //联想刘海屏幕判断
        int resId = 0;
        boolean result = false;
        try {
            // getIdentifier returns 0 when the framework has no such bool, which leaves result
            // false.
            resId = activity.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            if (resId > 0) {
                result = activity.getResources().getBoolean(resId);
                if (result) {
                    Log.i("isHairScreen", "联想刘海屏判断");
                    result = isShowScerrn(activity);
                }
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 魅族刘海屏判断
     *
     * @param activity
     * @return
     */
    public static boolean hasNotchAttMeiZu(Activity activity) {
        String notchProperty = "mz_fringe_hide";
        boolean hasNotch = false;
        try {
            // The field is static, so get takes null. A missing class or field lands in the catch
            // and leaves false.
            hasNotch = (boolean) Class.forName("flyme.config.FlymeFeature").getDeclaredField("IS_FRINGE_DEVICE").get(null);
            if (hasNotch) {
                boolean isHide = Settings.Global.getInt(activity.getContentResolver(), notchProperty, 0) == 1;
                // Once the fringe flag is set, the result becomes whether the global
                // mz_fringe_hide setting equals 1, with no size check.
                hasNotch = isHide;
                Log.i("isHairScreen", "魅族刘海屏判断:" + hasNotch);
            }
        } catch (Exception e) {
            Log.i("isHairScreen", "hasNotchAttMeiZu:\n" + e.toString());
        }
        return hasNotch;
    }

    /**
     * 努比亚刘海屏判断 -- 比较特殊
     */
    public static boolean hasNotchAtNBY(Activity activity) {
        String model = Build.MODEL;
        // Matched only by model substring; no system API is queried.
        if (model.contains("NX606J")) {
            Log.i("isHairScreen", "努比亚刘海屏判断");
            return isShowScerrn(activity);
        }
        return false;
    }

    /**
     * 三星刘海屏判断
     */
    public static boolean hasNotchAtSANXING(Activity activity) {
        boolean result = false;
        try {
            // Case-sensitive substring match on the manufacturer. A non-empty framework cutout
            // spec string is enough for true, and unlike most probes there is no size check.
            if (Build.MANUFACTURER.contains("samsung")) {
                final Resources res = activity.getResources();
                final int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                String spec = resId > 0 ? res.getString(resId) : null;
                result = spec != null && !TextUtils.isEmpty(spec);
                if (result) {
                    Log.i("isHairScreen", "三星刘海屏判断");
                }
            }
        } catch (Exception e) {
            Log.i("isHairScreen", "getFeature Exception");
        }
        return result;
    }


    /**
     * 是否显示刘海
     */
    public static boolean isShowScerrn(final Activity activity) {
        // The real and screenshot sizes both come from DeviceTools. The difference between their
        // longer sides is compared with the status bar height.
        Point pReal = DeviceTools.getScreenRealSize(activity);
        Point pShot = DeviceTools.getScreenShotSize(activity);
        boolean isShowHair = true;
        // Taking the longer side of each size makes the comparison independent of orientation.
        int realSize = pReal.x > pReal.y ? pReal.x : pReal.y;
        int shotSize = pShot.x > pShot.y ? pShot.x : pShot.y;
        int statusBarHeight = DeviceTools.getStatusBarHeight(activity);
        int off = realSize - shotSize;
        Log.i("hasNotch:", "off:" + off);
        Log.i("hasNotch:", "statusBarHeigth:" + statusBarHeight);
        // A gap within 1 px of the status bar height means the notch strip is hidden. For example,
        // real 2340, shot 2260 and status bar 80 give off 80, so false; off 81 is also false,
        // while off 82 returns true.
        if ((off == statusBarHeight) || (off == statusBarHeight + 1) || (off == statusBarHeight - 1)) {
            isShowHair = false;
            Log.i("hasNotchAtHuawei:", "隐藏了刘海显示");
        }
        return isShowHair;
    }

    /**
     * 判断vivo是否显示刘海屏
     */
    public static boolean isShowScerrnAtVivo(final Activity activity) {
        // Same gap test as isShowScerrn, without the debug logging, plus one model-specific case.
        Point pReal = DeviceTools.getScreenRealSize(activity);
        Point pShot = DeviceTools.getScreenShotSize(activity);
        boolean isShowHair = true;
        int realSize = pReal.x > pReal.y ? pReal.x : pReal.y;
        int shotSize = pShot.x > pShot.y ? pShot.x : pShot.y;
        int statusBarHeight = DeviceTools.getStatusBarHeight(activity);
        int off = realSize - shotSize;
        if ((off == statusBarHeight) || (off == statusBarHeight + 1) || (off == statusBarHeight - 1)) {
            isShowHair = false;
            Log.i("hasNotchAtHuawei:", "隐藏了刘海显示");
        }
        // v1824A比较特殊差距73刚好
        if (Build.MODEL.contains("V1824") && realSize - shotSize == 73) {
            Log.i("vivo-V1824:", "隐藏了刘海显示");
            isShowHair = false;
        }
        return isShowHair;
    }
}
