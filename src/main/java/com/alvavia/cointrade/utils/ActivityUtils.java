/*
 * Window helpers for activities.
 */
package com.alvavia.cointrade.utils;

import android.app.Activity;
import android.view.Window;

public class ActivityUtils {

	/**
	 * 界面使用自己的标题栏，去掉系统标题
	 */
	public static void init(Activity activity) {
		// Must run before setContentView, or the window rejects the feature request.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void setStatusBarColor(Activity activity, int colorRes) {
		// colorRes is a resource id, resolved to a colour here.
		activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
	}
}
