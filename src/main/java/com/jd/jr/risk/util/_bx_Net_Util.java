/*
 * Singleton enum that runs the blocking POST from _bx_Http_Util on a shared thread pool and
 * forwards the outcome to the caller's callback, so the calling thread does not wait. Because of
 * this, callbacks run on a pool thread rather than on the caller's thread.
 */
package com.jd.jr.risk.util;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public enum _bx_Net_Util {

	INSTANT;
	
	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle threads; nothing
	 * here ever shuts it down.
	 */
	final ExecutorService executor = Executors.newCachedThreadPool();

	public static interface _bx_NetCallBack {
		public void onError(String error);

		public void onSuccess(String response);
	}
	
	/**
	 * Builds "name=value&" pairs in key-iteration order and keeps the trailing '&', so
	 * {"a":"x","b":"y"} gives "a=x&b=y&". A JSONException from getString makes the whole result
	 * null.
	 */
	private String JSONObjectParamToStringParam(JSONObject jo) {
		String ret = null;
		try {
			final StringBuilder sb = new StringBuilder();
			final Iterator<String> iterator = jo.keys();
			while (iterator.hasNext()) {
				final String name = iterator.next();
				final String value = jo.getString(name);
				sb.append(name).append("=").append(value).append("&");
			}
			ret = sb.toString();
		} catch (JSONException e) {
			ret = null;
		}
		return ret;
	}

	public void startHttpPost(final String url, final JSONObject jo,
			final _bx_NetCallBack back) {
		// jo must be non-null; toString() serialises it as compact JSON, which becomes the request
		// body.
		startHttpPost(url, jo.toString(), back);
	}

	public void startHttpPost(final String url, final String param,
			final _bx_NetCallBack callback) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				_bx_Http_Util.httpPost(url, param, new _bx_Http_Util._bx_HttpCallBack() {
					
					@Override
					public void onSuccess(String response) {
						callback.onSuccess(response);
					}
					
					@Override
					public void onError(String error) {
						callback.onError(error);
					}
				});
			}
		});
	}

}
