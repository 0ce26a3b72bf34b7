/*
 * Sends a string body as a JSON POST through HttpURLConnection and reports either the joined
 * response body or a short numeric-string code. The returning overloads hand back the body or
 * code, while the callback overloads deliver the same values through onSuccess or onError. The
 * shorter forms delegate with 2000 ms connect and read timeouts. Codes are "202" for a blank URL,
 * "203" for a blank body, "205" for a non-200 status and "201" for an I/O failure. isConnect
 * separately reports whether the device has a connected active network.
 */
package com.jd.jr.risk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class _bx_Http_Util {

	/**
	 * Receives the outcome of the callback form of httpPost: onError gets one of the
	 * numeric-string codes, and onSuccess gets the joined body.
	 */
	public static interface _bx_HttpCallBack {
		public void onError(String error);

		public void onSuccess(String response);
	}

	private static final String TAG = "_bx_Http_Util";

	private static final int MILLIS_CONNECTION_TIMEOUT_DEFAULT = 2000;
	private static final int MILLIS_READ_TIMEOUT_DEFAULT = 2000;

	public static String httpPost(String url, String param) {
		return httpPost(url, param, MILLIS_CONNECTION_TIMEOUT_DEFAULT,
				MILLIS_READ_TIMEOUT_DEFAULT);
	}

	public static String httpPost(String url, String param,
			int millisConnectionTimeout, int millisReadTimeout) {
		// Both checks run before any connection is opened, so a blank URL or body costs no network
		// call; testing null first keeps length() from being called on null.
		if (url == null || url.length() < 1) {
			return "202";
		}
		if (param == null || param.length() < 1) {
			return "203";
		}
		HttpURLConnection httpURLConnection = null;

		try {
			// new URL throws MalformedURLException, which is an IOException, so an unparseable URL
			// also ends in "201".
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setConnectTimeout(millisConnectionTimeout);
			httpURLConnection.setReadTimeout(millisReadTimeout);
			httpURLConnection.setRequestProperty("accept", "application/json");
			httpURLConnection.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			httpURLConnection.setDoOutput(true); // 设置使用输出流
			httpURLConnection.setDoInput(true);// 设置可以使用输入流
			// flush is required because PrintWriter buffers its output; without it the body could
			// stay unsent when getResponseCode starts waiting for the reply.
			PrintWriter printWriter = new PrintWriter(
					httpURLConnection.getOutputStream());
			// sendrequest
			printWriter.write(param);
			// Flush
			printWriter.flush();
			// Only status 200 counts as success, so a server reply of 201 or 204 still produces
			// "205".
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpURLConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder stringBuilder = new StringBuilder("");
				String tempString = null;

				// readLine strips line terminators and none are added back, so a body of three
				// lines "{", "\"a\":1", "}" comes back as "{\"a\":1}".
				while ((tempString = bufferedReader.readLine()) != null) {
					stringBuilder.append(tempString);
				}
				return stringBuilder == null ? "204" : stringBuilder.toString();
			} else {
				return "205";
			}
		} catch (IOException e) {
		} finally {
			// This runs on every exit path, including the returns inside try, so the connection is
			// always released.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// Reached only after an IOException was caught, such as a connect or read timeout or a
		// stream failure.
		return "201";
	}
	
	public static void httpPost(String url, String param, _bx_HttpCallBack callback) {
		httpPost(url, param, MILLIS_CONNECTION_TIMEOUT_DEFAULT,
				MILLIS_READ_TIMEOUT_DEFAULT, callback);
	}

	/**
	 * Performs the same request as the returning overload but delivers its result through the
	 * callback on the calling thread; callback must be non-null because even the validation
	 * failures invoke it.
	 */
	public static void httpPost(String url, String param,
			int millisConnectionTimeout, int millisReadTimeout, _bx_HttpCallBack callback) {
		if (url == null || url.length() < 1) {
            callback.onError("202");
			return;
		}
		if (param == null || param.length() < 1) {
			callback.onError("203");
			return;
		}
		HttpURLConnection httpURLConnection = null;
		StringBuilder stringBuilder = null;

		try {
			httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
			httpURLConnection.setConnectTimeout(millisConnectionTimeout);
			httpURLConnection.setReadTimeout(millisReadTimeout);
			httpURLConnection.setRequestProperty("accept", "application/json");
			httpURLConnection.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			httpURLConnection.setDoOutput(true); // 设置使用输出流
			httpURLConnection.setDoInput(true);// 设置可以使用输入流
			PrintWriter printWriter = new PrintWriter(
					httpURLConnection.getOutputStream());
			// sendrequest
			printWriter.write(param);
			// Flush
			printWriter.flush();
			int responseCode = httpURLConnection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpURLConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				stringBuilder = new StringBuilder("");
				String tempString = null;

				while ((tempString = bufferedReader.readLine()) != null) {
					stringBuilder.append(tempString);
				}
			} else {
				// The return still runs the finally block, so here the connection is disconnected
				// after onError has already been called.
				callback.onError("205");
				return;
			}
		} catch (IOException e) {
			callback.onError("201");
			return;
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// the connection is released before the result is handed over
		if (stringBuilder != null) {
			// stringBuilder is assigned only on the 200 path, so an empty body still reaches
			// onSuccess as an empty string.
			callback.onSuccess(stringBuilder.toString());
		} else {
			callback.onError("204");
		}
	}

	/**
	 * Returns true only when a ConnectivityManager exists and its active network is both
	 * isConnected() and in state CONNECTED. A null context, no active network or any thrown
	 * exception, such as a SecurityException when the network-state permission is missing, gives
	 * false.
	 */
	public static boolean isConnect(android.content.Context context) {
		if (context == null) {
			return false;
		}
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
}
