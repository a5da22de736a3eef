/*
 * Reads the integer code field of a JSON reply.
 */
package com.alvavia.cointrade.utils;

import android.content.Context;

import org.json.JSONObject;

public class ResponseUtils {

	/**
	 * 返回内容中的code，无法解析时为-1
	 */
	public static int getCode(Context context, String responseInfo) {
		try {
			return new JSONObject(responseInfo).getInt("code");
		} catch (Exception e) {
			Logger.log("response", "无法解析: " + responseInfo);
			return -1;
		}
	}
}
