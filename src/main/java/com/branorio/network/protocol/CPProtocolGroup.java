package com.branorio.network.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.branorio.network.http.RequestParams;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议组，包含一系列相关的协议与动作
 *
 */
public class CPProtocolGroup {

	/**
	 * 返回结果json的字段：ctrl
	 */
	private static final String FIELD_RESULT_CONTROL = "resultCtrl";

	/**
	 * 返回结果josn的字段：code
	 */
	private static final String FIELD_RESULT_CODE = "resultCode";

	/**
	 * 返回结果josn的字段：message
	 */
	private static final String FIELD_RESULT_MESSGE = "resultMsg";

	/**
	 * 返回结果josn的字段：data
	 */
	private static final String FIELD_RESULT_DATA = "resultData";

	/**
	 * Set only on requests built from an object, where the body is Gson JSON.
	 */
	private static final String HEADER_CONTENT_TYPE = "Content-Type";

	private static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";

	/** 动作集合 */
	private final static HashMap<Class<?>, CPProtocolAction> mActions = new HashMap<Class<?>, CPProtocolAction>(
			20);

	/**
	 * 添加动作
	 *
	 * @param requestClazz
	 *            动作产生的请求类型
	 * @param action
	 *            动作
	 * @return 返回旧的值
	 */
	public static CPProtocolAction addAction(
			Class<? extends RequestParam> requestClazz, CPProtocolAction action) {
		// Keys are exact classes, so subclasses of a registered request class do not match in
		// getAction. Registering the same class again replaces its action and returns the previous
		// one.
		return mActions.put(requestClazz, action);
	}

	/**
	 * 移除全部动作
	 */
	public static void removeAllActions() {
		mActions.clear();
	}

	/**
	 * 构建支付请求的请求对象
	 *
	 * @param action
	 *            协议动作
	 * @param param
	 *            请求参数
	 * @param entity
	 *            请求实体
	 * @return 请求对象
	 */
	private HttpEntityEnclosingRequestBase buildPostRequest(
			CPProtocolAction action, RequestParam param, RequestParams entity) {
		final HttpPost request = new HttpPost(getActionUrl(action, param));

		if (entity != null) {
			request.setEntity(entity.getEntity());
		}

		return request;
	}

	/**
	 * 构建请求POST请求对象
	 *
	 * @param action
	 *            {@link CPProtocolAction}
	 *            对象实例
	 * @param param
	 *            请求参数
	 * @param <T>
	 *            范型
	 * @return 请求对象
	 */
	private <T> HttpEntityEnclosingRequestBase buildPostRequest(
			CPProtocolAction action, RequestParam param, T obj) {
		// The URL is built from the original param so a REST wrapper can append its uri, while obj
		// may be the inner param.
		return buildPostRequest(getActionUrl(action, param), obj);
	}

	/** 是否为debug模式 */
	public static boolean ISDEBUG = false;

	/** 是否输出全部日志 */
	public static boolean LOG_FLAG = false;
    /**
     * 构建请求POST请求对象
     *
     * @param url
     *            地址
     * @param obj
     *            请求内容
     * @param <T>
     *            范型
     * @return 请求对象
     */
	private <T> HttpEntityEnclosingRequestBase buildPostRequest(String url,
			T obj) {
		final HttpPost post = new HttpPost(url);
		
			if (ISDEBUG) {
				if(LOG_FLAG){
					Log.e(getClass().getSimpleName(), "url:" + url);
				}else{
					// Without full logging, URLs containing this host are left out of debug
					// output.
					if(!url.contains("http://ag.example")){
						Log.e(getClass().getSimpleName(), "url:" + url);
					}
				}
			}
		
		if (obj != null) {
			post.setEntity(getEntity(obj));
			post.addHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_JSON);
		}
		return post;
	}

	/**
	 * 获取动作
	 *
	 * @param param
	 *            请求参数
	 * @return 协议动作
	 */
	public static CPProtocolAction getAction(RequestParam param) {
		if (param instanceof RESTRequestParam) {
			// Unwraps exactly one level, so the action is looked up by the inner request class.
			param = ((RESTRequestParam) param).param;
		}
		return mActions.get(param.getClass());
	}

	/**
	 * 获取动作
	 *
	 * @param requestClazz
	 *            请求class
	 * @return 协议动作
	 */
	public static CPProtocolAction getAction(
			Class<? extends RequestParam> requestClazz) {
		return mActions.get(requestClazz);
	}

	/**
	 * 创建请求URL
	 *
	 * @param action
	 *            动作
	 * @param param
	 *            请求参数
	 * @return 请求url
	 */
	private String getActionUrl(CPProtocolAction action, RequestParam param) {
		if (RESTRequestParam.class.isInstance(param)) {
			return action.url + ((RESTRequestParam) param).uri;
		}
		return action.url;
	}

	/**
	 * 创建请求实体对象
	 *
	 * @param obj
	 *            请求内容
	 * @param <T>
	 *            范型
	 * @return 请求实体
	 */
	private <T> HttpEntity getEntity(T obj) {
		// 关闭转义字符的生成
		GsonBuilder gsonbuilder = new GsonBuilder();
		// Leaves characters like < > = & unescaped, so packed or signed strings are sent exactly
		// as written.
		gsonbuilder.disableHtmlEscaping();
		String json = gsonbuilder.create().toJson(obj);
		if(ISDEBUG){
			if(LOG_FLAG){
				 Log.e("请求信息------>","request params: " + json);
			}else{
				// Without full logging, bodies containing eventList are left out of debug output.
				if(!json.contains("eventList")){
					Log.e("请求信息------>","request params: " + json);
				}
			}
			
		}
		if (obj instanceof RequestParam) {
			// pack runs after logging, so the log shows the JSON before packing.
			json = ((RequestParam) obj).pack(json);
		}
		return new StringEntity(json,
				org.apache.http.protocol.HTTP.UTF_8);
	}

	/**
	 * 获取协议的所有请求方式
	 *
	 * @param protocol
	 *            协议对象
	 * @return 全部请求方式
	 */
	public static List<Class<?>> getProtocolRequestParams(CPProtocol protocol) {
		if (protocol == null) {
			throw new IllegalArgumentException("protocol must not be null");
		}

		List<Class<?>> result = new ArrayList<Class<?>>(5);

		Class<?> requestClazz;
		// Only registered request classes in the same package as the protocol class are returned.
		String packageName = protocol.getClass().getPackage().getName();

		for (Map.Entry<Class<?>, CPProtocolAction> entry : mActions.entrySet()) {
			requestClazz = entry.getKey();
			if (packageName.equals(requestClazz.getPackage().getName())) {
				result.add(requestClazz);
			}
		}

		return result;
	}

	/**
	 * 解析返回结果
	 *
	 * @param json
	 *            json 字符串
	 * @param dataType
	 *            data 类型
	 * @param msgType
	 *            message 类型
	 * @param ctrlType
	 *            ctrl 类型
	 * @return 返回结果
	 * @throws org.json.JSONException
	 */
	private <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> parseResult(
			String json, Type dataType, Type msgType, Type ctrlType)
			throws JSONException {

		if (null == json) {
			// A null response becomes an empty string, which the JSONObject constructor then
			// rejects with JSONException.
			json = "";
		}
		if(ISDEBUG){
			if(LOG_FLAG){
				Log.e("返回信息---->","response result: " + json);
			}else{
				if(!json.equals("{\"resultCode\":0,\"resultMessage\":\"success\"}")){
					Log.e("返回信息---->","response result: " + json);
					showLongLog(json, 3000);
				}
			}
		}
		TypedResult<DataType, MessageType, ControlType> result = new TypedResult<DataType, MessageType, ControlType>();

		JSONObject object = new JSONObject(json);

		Gson gson = new Gson();

		// resultCode is required; getInt throws JSONException if it is missing or not numeric.
		result.code = object.getInt(FIELD_RESULT_CODE);

		if (msgType != null && msgType != Void.class) {
			String content = object.has(FIELD_RESULT_MESSGE) ? object
					.getString(FIELD_RESULT_MESSGE) : null;
			if (!TextUtils.isEmpty(content)) {
				// Object 类型按字符串解析
				if (msgType == Object.class) {
					// An Object message type is read as a plain string.
					msgType = String.class;
				}
				result.msg = parseTypeJson(gson, content, msgType);

				if (msgType == String.class) {
					result.message = (String) result.msg;
					/* 追加错误码 */
					if (object.has("errorCode")) {
						// errorCode is appended after a semicolon, for example "failed" and "E01"
						// give "failed;E01".
						result.message = result.message + ";"
								+ object.getString("errorCode");
					}
				}
			}
		}

		if (ctrlType != null && ctrlType != Void.class) {
			String content = object.has(FIELD_RESULT_CONTROL) ? object
					.getString(FIELD_RESULT_CONTROL) : null;
			if (!TextUtils.isEmpty(content)) {
				result.ctrl = parseTypeJson(gson, content, ctrlType);
			}
		}

		if (dataType != null && dataType != Void.class) {
			String content = object.has(FIELD_RESULT_DATA) ? object
					.getString(FIELD_RESULT_DATA) : null;

			if (!TextUtils.isEmpty(content)) {
				result.obj = parseTypeJson(gson, content, dataType);
			}
		}

		return result;
	}
	/**
	 * 行打印 每行最多maxlen个字符
	 * @param msg
	 *            日志内容
	 * @param maxlen
	 *            每行最大长度
	 */
	public static void showLongLog(String msg, int maxlen) {
		// Logs in chunks of maxlen. For example 7000 characters with maxlen 3000 gives chunks of
		// 3000, 3000 and 1000.
		if (msg.length() > maxlen) {
			Log.i("相应信息", ""+msg.substring(0, maxlen));
			if((msg.length()-maxlen)>maxlen){
				showLongLog(msg.substring(maxlen,msg.length()),maxlen);
			}else{
				Log.i("相应信息", ""+msg.substring(maxlen,msg.length()));
			}
		} else {
			Log.i("相应信息", ""+msg);
		}
	 }
	/**
	 * 解析 Json 字符串
	 *
	 * @param gson
	 *            {@link com.google.gson.Gson} 实例对象
	 * @param jsonStr
	 *            json 字符串
	 * @param objectType
	 *            待解析的类型
	 * @param <ObjectType>
	 *            待解析的类型范型
	 *
	 * @return 解析结果
	 * @throws org.json.JSONException
	 */
	private <ObjectType> ObjectType parseTypeJson(final Gson gson,
			final String jsonStr, final Type objectType) throws JSONException {
		Object result;
		try {
			result = rawParseTypeJson(gson, jsonStr, objectType);
		}
		// 类型不存在时，通过运行环境重新解析
		catch (TypeNotPresentException e) {
			try {
				result = RunningEnvironment
						.callClass(new Callable<ObjectType>() {
							@Override
							public ObjectType call() throws Exception {
								return CPProtocolGroup.this.rawParseTypeJson(
										gson, jsonStr, objectType);
							}
						});
			} catch (Exception e1) {
				throw new JSONException("Type not found.");
			}
		}
		return (ObjectType) result;
	}

	/**
	 * 解析 Json 字符串
	 *
	 * @param gson
	 *            {@link com.google.gson.Gson} 实例对象
	 * @param jsonStr
	 *            json 字符串
	 * @param objectType
	 *            待解析的类型
	 * @param <ObjectType>
	 *            待解析的类型范型
	 *
	 * @return 解析结果
	 */
	private <ObjectType> ObjectType rawParseTypeJson(Gson gson,
			final String jsonStr, Type objectType) {
		Object result = null;
		try {
			result = gson.fromJson(jsonStr, objectType);
		} catch (JsonSyntaxException e) {
			// A value that is not valid JSON for the type is wrapped as a JSON string literal and
			// parsed again, so plain text can become a String field. A second failure leaves the
			// result null.
			String quotedJson = gson.toJson(jsonStr);
			try {
				result = gson.fromJson(quotedJson, objectType);
			} catch (JsonSyntaxException e1) {
			}
		}
		return (ObjectType) result;
	}
	/**
	 * 构建请求
	 *
	 * @param param
	 *            请求参数
	 * @return 请求对象
	 *
	 * @throws IllegalArgumentException
	 *             param 对应的 action 不存在
	 */
	public Request buildRequest(RequestParam param) {
		CPProtocolAction action = getAction(param);

		if (action == null) {
			throw new IllegalArgumentException("action not found: "
					+ param.getClass());
		}

		RequestParam body = param;

		if (RESTRequestParam.class.isInstance(param)) {
			body = ((RESTRequestParam) param).param;
		}

		// The full param goes to URL building, but the body serialises the inner param for a REST
		// wrapper.
		return new Request(buildPostRequest(action, param, body), action.retry);
	}

	/**
	 * 构建请求
	 *
	 * @param param
	 *            请求参数
	 * @param entity
	 *            实体参数
	 * @return 请求对象
	 */
	public Request buildRequest(RequestParam param, RequestParams entity) {
		CPProtocolAction action = getAction(param);

		if (action == null) {
			throw new IllegalArgumentException("action not found: "
					+ param.getClass());
		}

		return new Request(buildPostRequest(action, param, entity),
				action.retry);
	}

	/**
	 * 构建请求
	 *
	 * @param param
	 *            请求参数
	 * @param data
	 *            用户数据
	 * @return 请求对象
	 *
	 * @throws java.lang.IllegalArgumentException
	 *             param 对应的 action 不存在
	 */
	public Request buildRequest(RequestParam param, RequestParam data) {
		CPProtocolAction action = getAction(param);

		if (action == null) {
			throw new IllegalArgumentException("action not found: "
					+ param.getClass());
		}

		return new Request(buildPostRequest(action, param, data), action.retry);
	}

	/**
	 * 解析返回结果
	 *
	 * @param param
	 *            请求参数
	 * @param resultData
	 *            请求结果包
	 * @return 返回结果
	 * @throws java.lang.IllegalArgumentException
	 *             param 对应的 action 不存在
	 * @throws org.json.JSONException
	 *             json 解析出错
	 */
	public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> parseResult(
			RequestParam param, String resultData) throws JSONException {
		CPProtocolAction action = getAction(param);

		if (action == null) {
			throw new IllegalArgumentException(String.format(
					"action not found: %s", param.getClass()));
		}

		// The response is unpacked by the request before parsing, so it must reverse whatever pack
		// produced.
		resultData = param.unpack(resultData);

		return parseResult(resultData, action.resultType, action.messageType,
				action.controlType);
	}

	/**
	 * 创建Get请求
	 *
	 * @param url
	 *            请求地址
	 * @return 请求
	 */
	protected HttpUriRequest buildGetRequest(String url) {
		return new HttpGet(url);
	}
}
