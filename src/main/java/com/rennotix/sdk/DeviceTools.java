/*
 * Measures the screen in pixels from a given activity's window and resources, returning width as
 * Point.x and height as Point.y.
 */
package com.rennotix.sdk;

import android.app.Activity;
import android.graphics.Point;

public class DeviceTools {

	/**
	 * 屏幕真实分辨率(包含状态栏、导航栏和刘海区域)
	 */
	public static Point getScreenRealSize(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(point);
		return point;
	}

	/**
	 * 截屏分辨率(应用可用的显示区域)
	 */
	public static Point getScreenShotSize(Activity activity) {
		Point point = new Point();
		// getSize leaves out system decorations such as the navigation bar, so its result can be
		// smaller than the one from getRealSize.
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * 状态栏高度, 取不到时为0
	 */
	public static int getStatusBarHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}
}
