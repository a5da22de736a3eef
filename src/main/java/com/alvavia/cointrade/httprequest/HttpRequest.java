/*
 * Runs each request on a new thread and hands the outcome back on the main looper. The worker
 * opens the connection, writes a form body only when one is given, and reads the body only on HTTP
 * 200. A non-null body means success. Anything else is a failure, with a code chosen by how the
 * attempt ended.
 */
package com.alvavia.cointrade.httprequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程请求，在主线程回调
 */
public class HttpRequest {

	public interface HttpCallback {
		void onSuccess(String tag, String url, String responseInfo);

		void onFailure(String tag, String url, RequestFailureCode requestFailureCode);
	}

	private final HttpCallback callback;

	public HttpRequest(HttpCallback callback) {
		this.callback = callback;
	}

	public void get(String url) {
		request("GET", url, null);
	}

	protected void request(final String method, final String url, final String formBody) {
		// Bound to the main looper rather than the caller's, so the callback always runs on the
		// main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String responseInfo = null;
				// Default for a reply other than 200: a 404, for example, throws nothing, leaves
				// responseInfo null and reports this code.
				RequestFailureCode failureCode = RequestFailureCode.SERVER_RESPONSE_FAILURE;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod(method);
					if (formBody != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = connection.getOutputStream();
						out.write(formBody.getBytes("UTF-8"));
						out.close();
					}
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						responseInfo = read(connection.getInputStream());
					}
				} catch (IOException e) {
					// Any IOException while opening, writing or reading, including hitting the 10
					// s timeouts, is reported as a connection failure.
					failureCode = RequestFailureCode.NETWORK_CONNECT_FAILURE;
				}
				final String result = responseInfo;
				final RequestFailureCode failure = failureCode;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// The tag passed back is the HTTP method name; an empty 200 body still
							// counts as success.
							callback.onSuccess(method, url, result);
						} else {
							callback.onFailure(method, url, failure);
						}
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
