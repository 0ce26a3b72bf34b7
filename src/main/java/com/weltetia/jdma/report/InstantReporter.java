/*
 * Sends one log record to the server at once on a pool thread. Both public entry points queue a
 * task that calls sendReport, which puts the map as a one-element array under "data" in the shared
 * base JSON. It encrypts and encodes the text when encrypt is set, then POSTs it with a JD-STD
 * header holding site_id. A reply counts as success only when its "c" field is "0". The optional
 * InstantReportCallback gets onPrepared before sending, then onSuccess or onFail, and the single
 * instance keeps useHttps across sends.
 */
package com.weltetia.jdma.report;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdma.common.crypto.CryptoUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.common.utils.ParseUtils;
import com.weltetia.jdma.common.utils.ThreadPoolUtil;
import com.weltetia.jdma.config.ConfigManager;
import com.weltetia.jdma.http.HttpClient;
import com.weltetia.jdma.http.ResponseCallback;
import com.weltetia.jdma.http.error.CryptoError;
import com.weltetia.jdma.http.error.RequestError;
import com.weltetia.jdma.http.model.HttpRequest;
import com.weltetia.jdma.http.model.HttpResponse;
import com.weltetia.jdma.info.CommonInfo;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实时发送者，使用http直接向服务器发送log
 */
public class InstantReporter {

	private Context context;
	/**
	 * Created lazily by getInstance and shared by every caller, so useHttps changes made on one
	 * send apply to all later sends.
	 */
	private static InstantReporter instance;
	private boolean encrypt = true;
	/**
	 * Starts true and is cleared in onFailure after a NoSuchAlgorithmException or
	 * KeyManagementException; nothing here sets it back, so every later URL uses http.
	 */
	private boolean useHttps = true;

	private InstantReporter(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked creation: only the context passed on the very first call is kept, and later
	 * contexts are ignored.
	 */
	public static InstantReporter getInstance(Context context) {
		if (instance == null) {
			synchronized (InstantReporter.class) {
				if (instance == null) {
					instance = new InstantReporter(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 立即发送
	 * 
	 * @param data
	 *            发送数据，要求是string为value
	 * @param domain
	 *            服务器域名，若为空，使用默认
	 */
	public void reportInstantly(final HashMap<String, String> data, final String domain) {
		// 转入异步线程
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// With a null callback, no success or failure is reported for this send.
					sendReport(data, domain, null);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 立即发送（带回调）
	 */
	public void reportInstantlyWithCallback(final HashMap<String, String> data, final InstantReportCallback callback) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Passes a null domain, so sendReport always falls back to the configured
					// report domain.
					sendReport(data, null, callback);
				} catch (Throwable e) {
					e.printStackTrace();
					// Covers exceptions thrown by sendReport itself, as opposed to HTTP failures,
					// which the response callback reports.
					if (callback != null) {
						callback.onFail();
					}
				}

			}
		});
	}

	/**
	 * 发送信息到服务器
	 */
	private void sendReport(final HashMap<String, String> data, String domain, final InstantReportCallback callback) {
		String dataStr = "";
		String body = "";
		// 生成基础域
		try {
			JSONObject json = CommonInfo.getInstance(context).getBaseJson();
			// Without the base fields nothing is sent, and the caller hears onFail.
			if (json == null) {
				if (callback != null) {
					callback.onFail();
				}
				return;
			}
			// 并将发送数据生成jsonarray
			JSONArray arr = new JSONArray();
			// The map is turned into JSON text and parsed back so the record goes in as an object,
			// for example {"k":"v"} becomes "data":[{"k":"v"}] beside the base fields.
			body = ParseUtils.toJsonString(data);
			JSONObject log = new JSONObject(body);
			arr.put(log);
			json.put("data", arr);
			dataStr = json.toString();
			LogUtil.d("reportInstantly's data:" + dataStr);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (callback != null) {
			// Gets only the record's own JSON, not the full envelope; it is still an empty string
			// if building the JSON threw.
			callback.onPrepared(body);
		}

		// 发送请求
		HttpClient client = new HttpClient();
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("JD-STD", CommonInfo.getInstance(context).getInitParams().site_id);
		if (TextUtils.isEmpty(domain)) {
			// Null and empty domains are both replaced by the domain from ConfigManager.
			domain = ConfigManager.getInstance().getReportDomain();
		}

		// 拼url
		String url = new StringBuilder().append(useHttps ? "https://" : "http://").append(domain).toString();
		// When the "toplife.server" system property is set, it replaces the scheme part, so the
		// url becomes property + "/" + domain and useHttps has no effect.
		if (System.getProperty("toplife.server") != null) url = System.getProperty("toplife.server") + "/" + domain;
		// 创建builder
		HttpRequest.Builder requestBuilder = new HttpRequest.Builder().url(url).method("POST").headers(head);
		if (encrypt) {
			try {
				final byte[] sealed = CryptoUtil.encrypt(dataStr.getBytes());
				// 若加密结果为空则不发送
				if (sealed == null) {
					if (callback != null) {
						callback.onFail();
					}
					return;
				}
				String encryptedStr = CryptoUtil.encodeToString(sealed);
				requestBuilder.body(encryptedStr);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			requestBuilder.body(dataStr);
		}
		client.execute(requestBuilder.build(), new ResponseCallback() {

			@Override
			public void onSuccess(HttpResponse resp) {
				try {
					JSONObject json = new JSONObject(resp.getBody());
					String result = json.optString("c", "");
					// Any other value counts as failure, including a missing "c" (which defaults
					// to ""); a body that is not JSON goes to the catch below.
					if (result.equals("0")) {
						LogUtil.d("http report instantly success");
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						if (callback != null) {
							callback.onFail();
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFail();
					}
				}
			}

			@Override
			public void onFailure(RequestError error) {
				if (callback != null) {
					callback.onFail();
				}
				// 若此次请求失败，先判断是哪种失败方式，再处理(https转http)
				if (useHttps && error != null) {
					if (error instanceof CryptoError) {
						if(((CryptoError) error).getException() instanceof NoSuchAlgorithmException){
							useHttps = false;
						}
						if(((CryptoError) error).getException() instanceof KeyManagementException){
							useHttps = false;
						}
					}
				}
			}
		});
	}

	/**
	 * 启用加密
	 */
	public void enableEncryption() {
		encrypt = true;
	}

}
