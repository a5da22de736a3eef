/*
 * Shows a short toast through the application context, so any caller can use it without an
 * activity.
 */
package com.alvavia.cointrade.utils;

import android.widget.Toast;

import com.alvavia.cointrade.application.AppApplication;

public class ToastUtils {

	public static void show(String message) {
		Toast.makeText(AppApplication.instance, message, Toast.LENGTH_SHORT).show();
	}
}
