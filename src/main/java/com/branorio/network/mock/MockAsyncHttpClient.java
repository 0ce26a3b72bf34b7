/*
 * Serves canned responses for payment requests instead of sending them over the network. Each
 * entry point first runs the param through the shared static payProtocol's buildRequest, printing
 * and ignoring any failure. It then asks MockConfig for a MockProtocol and executes it, passing
 * the wrapped param when the param is a RESTRequestParam. Typed variants parse non-empty mock text
 * through payProtocol.parseResult, while raw variants return the text unchanged. The asynchronous
 * overloads do the same work on a new thread after a one-second delay and deliver the outcome to
 * the callback.
 */
package com.branorio.network.mock;

import android.annotation.SuppressLint;
import android.util.Log;

import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.RESTRequestParam;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.concurrent.Callbackable;

import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class MockAsyncHttpClient {
	/** 支付协议 */
	private final static CPProtocolGroup payProtocol = new CPProtocolGroup();

	private MockAsyncHttpClient() {
		super();
	}

	public static MockAsyncHttpClient getInstance() {
		return ClientHolder.instance;
	}

	private static class ClientHolder {

		/**
		 * The JVM initialises the holder class on the first getInstance call, so the single
		 * instance is created lazily and exactly once.
		 */
		public static final MockAsyncHttpClient instance = new MockAsyncHttpClient();
	}

	/**
	 * 执行Mock同步请求
	 *
	 * @param param
	 *            请求参数
	 */
	public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> payExecute(final RequestParam param) {
		// This default, code 13 with a message naming the param's simple class name, is returned
		// when no mock matches or the mock yields null or empty text.
		TypedResult<DataType, MessageType, ControlType> result = new TypedResult<DataType, MessageType, ControlType>(
				13, 1, "no Mock action: "
						+ param.getClass().getSimpleName());
		String resultData = null;
		try {
			// The built request is discarded and any exception is caught, so the mock lookup below
			// runs even when no action is registered.
			payProtocol.buildRequest(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Mock走自己的协议
		MockProtocol mockProtocol = MockConfig.getMockProtocol(param);
		if (null != mockProtocol) {
			if (param instanceof RESTRequestParam) {
				resultData = mockProtocol
						.execute(((RESTRequestParam) param).param);
			} else {
				resultData = mockProtocol.execute(param);
			}
		}
		if (null != resultData && resultData.length() > 0) {
			Log.d("mock", resultData);
			try {
				// parseResult unpacks the text with param.unpack and fills code, msg, ctrl and
				// obj. It can also throw IllegalArgumentException when no action is registered,
				// which is not caught here.
				result = payProtocol.parseResult(param, resultData);
			} catch (JSONException e) {
				// Malformed JSON becomes code 11 carrying the exception.
				result = new TypedResult<DataType, MessageType, ControlType>(11, 1, e);
			}
		}
		return result;
	}

	/**
	 * 执行Mock异步请求
	 *
	 * @param param
	 *            请求参数
	 * @param callback
	 *            回调
	 */
	public <DataType> void payExecute(final RequestParam param,
			final Callbackable<Result<DataType>> callback) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// The one-second sleep runs before any work. If the thread is interrupted, the
					// callback is never called.
					Thread.sleep(1000);
					Result result = new Result<DataType>(13, 1,
							"no Mock action: " + param.getClass().getSimpleName());
					String resultData = null;
					try {
						payProtocol.buildRequest(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Mock走自己的协议
					MockProtocol mockProtocol = MockConfig.getMockProtocol(param);
					if (null != mockProtocol) {
						if (param instanceof RESTRequestParam) {
							resultData = mockProtocol
									.execute(((RESTRequestParam) param).param);
						} else {
							resultData = mockProtocol.execute(param);
						}
					}
					// Without a callback, the mock still executes but its result is neither parsed
					// nor delivered.
					if (null != callback) {
						if (null != resultData && resultData.length() > 0) {
							Log.d("mock", resultData);
							try {
								result = payProtocol.parseResult(param,
										resultData);
							} catch (JSONException e) {
								result = new Result<DataType>(
										11, 1, e);
							}
						}
						callback.callback(result);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch(Exception e){
					if (callback != null) {
						callback.callback(new  Result<DataType>(
								11, 1, e));
					}else{
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Synchronous raw variant that returns the mock text without parsing.
	 */
	public String rawPayExecute(final RequestParam param) {
		String resultData = null;
		try {
			payProtocol.buildRequest(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Mock走自己的协议
		MockProtocol mockProtocol = MockConfig.getMockProtocol(param);
		if (null != mockProtocol) {
			if (param instanceof RESTRequestParam) {
				resultData = mockProtocol
						.execute(((RESTRequestParam) param).param);
			} else {
				resultData = mockProtocol.execute(param);
			}
		}
		// Log.d throws on a null message, so the result is logged through String.valueOf and a
		// missing mock or a null mock result returns null.
		Log.d("mock", String.valueOf(resultData));
		return resultData;
	}

	/**
	 * 执行Mock异步请求
	 *
	 * @param param
	 *            请求参数
	 * @param callback
	 *            回调
	 */
	public void rawPayExecute(final RequestParam param,
			final Callbackable<String> callback) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// As in the typed async variant, an interrupt during the delay skips all work.
					Thread.sleep(1000);
					String resultData = null;
					try {
						payProtocol.buildRequest(param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Mock走自己的协议
					MockProtocol mockProtocol = MockConfig.getMockProtocol(param);
					if (null != mockProtocol) {
						if (param instanceof RESTRequestParam) {
							resultData = mockProtocol
									.execute(((RESTRequestParam) param).param);
						} else {
							resultData = mockProtocol.execute(param);
						}
					}
					Log.d("mock", resultData);
					if (callback != null) {
						callback.callback(resultData);
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.callback("");
					}
				}
			}
		}.start();
	}

}
