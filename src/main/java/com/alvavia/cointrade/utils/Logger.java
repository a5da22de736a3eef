/*
 * Writes messages to the Android log at info level under a tag.
 */
package com.alvavia.cointrade.utils;

import android.util.Log;

public class Logger {

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}
}
