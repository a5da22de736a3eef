/*
 * Turns a parameter map into a URL-encoded form body and sends it as a POST through HttpRequest's
 * background request.
 */
package com.alvavia.cointrade.httprequest;

import android.support.v4.util.ArrayMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单提交的POST请求
 */
public class FormHttpRequest extends HttpRequest {

	public FormHttpRequest(HttpCallback callback) {
		super(callback);
	}

	public void post(String url, ArrayMap<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are encoded as UTF-8, and a null value becomes the text null;
				// for example, a=1 and b="x y" give a=1&b=x+y.
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		request("POST", url, body.toString());
	}
}
