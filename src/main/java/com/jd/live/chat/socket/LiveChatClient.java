package com.jd.live.chat.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.tavendo.autobahn.WebSocket;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatClient {
	protected static final String TAG = LiveChatClient.class.getSimpleName();
	public static boolean logEnabled = true;// 显示sdk的log
	ChatSocketManager socketManager;

	private String clientVersion = "1.0";// 应用版本
	private String authId = "";// 推送服务返回
	private String pin = "";
	private String nickName = "";
	private String appName = "example.live"; 
	private String groupId = "";
	private final int heartbeatWhat = 0xFF;
	private final int heartbeatDelay = 50000;// 50秒发送一次心跳包

	Handler handler;
	ChatCallback callback;

	public LiveChatClient(String pin, String nickName, String wsKey, String appName, String clientVersion, ChatCallback callback) {
		this.pin = "";
		this.nickName = nickName;
		this.appName = appName;
		socketManager = new ChatSocketManager();
		socketManager.connect(wsKey, pin, appName, clientVersion, listener);
		this.callback = callback;
		this.clientVersion = clientVersion;
	}

	public void disconnect(boolean clear) {
		if (clear)
			callback = null;
		if (handler != null) {
			handler.removeMessages(heartbeatWhat);
		}
		if (socketManager != null) {
			socketManager.disconnect(clear);
		}
	}
	
	ChatCallback listener = new ChatCallback() {
		@Override
		public void onConnected(WebSocket socket) {
			if (callback != null)
				callback.onConnected(socket);
			super.onConnected(socket);
		}

		@Override
		public void onMessage(final JSONObject json) {
			if ("auth_result".equals(json.optString("type"))) {// 如果是auth_result,解析aid来发心跳包
				authId = json.optString("aid");
				initHandler();
				handler.sendEmptyMessageDelayed(heartbeatWhat, heartbeatDelay);
			}
			if (callback != null)
				callback.onMessage(json);
			super.onMessage(json);
		}

		@Override
		public void onDisconnected(int code, String reason) {
			if (callback != null) {
				callback.onDisconnected(code, reason);
			}
			super.onDisconnected(code, reason);
		}
	};

	public void sendAuthInfo(String clientVersion, String netType) {// 发送认证到推送服务
		JSONObject sendJson = new JSONObject();
		JSONObject bodyJson = new JSONObject();
		String messageId = generateId().toString();
		try {
			sendJson.put("id", messageId);
			sendJson.put("type", "auth");
			sendJson.put("ver", 4.1);
			sendJson.put("from", buildSenderInfo());
			bodyJson.put("clientVersion", clientVersion);// 客户端版本号
			bodyJson.put("clientType", "android");
			bodyJson.put("clientKind", "customer");
			bodyJson.put("presence", "chat");
			bodyJson.put("os", "android");
			bodyJson.put("netType", netType);
			sendJson.put("body", bodyJson);
			if (logEnabled) Log.i(TAG, "sendAuthInfo str =" + sendJson.toString());
			sendRaw(sendJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAuthId(String authId) {
		if (authId != null && !authId.isEmpty())
			this.authId = authId;
	}

	public void setGroupId(String groupId) {
		if (groupId != null && !groupId.isEmpty())
			this.groupId = groupId;
	}

	public void sendHeartBeat() {// 发送心跳包
		JSONObject sendJson = new JSONObject();
		String messageId = generateId().toString();
		try {
			sendJson.put("id", messageId);
			sendJson.put("type", "client_heartbeat");
			sendJson.put("aid", authId);
			sendJson.put("from", buildSenderInfo());
			if (logEnabled) Log.i(TAG, "sendHeartBeat str =" + sendJson.toString());
			sendRaw(sendJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void joinLiveStream() {
		JSONObject bodyJson = new JSONObject();
		String messageId = generateId().toString();
		try {
			JSONObject sendJson = buildMessage(messageId, "chat_group_message",
					authId, clientVersion);
			sendJson.put("from", buildSenderInfo());
			bodyJson.put("groupid", groupId);
			bodyJson.put("nickName", nickName);
			bodyJson.put("type", "join_live_broadcast");
			sendJson.put("body", bodyJson);
			if (logEnabled) Log.i(TAG, "joinLiveStream str =" + sendJson.toString());
			sendRaw(sendJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendMessage(String msgBody) {
		JSONObject bodyJson = new JSONObject();
		String messageId = generateId().toString();
		try {
			JSONObject sendJson = buildMessage(messageId, "chat_group_message", authId, clientVersion);
			sendJson.put("from", buildSenderInfo());
			bodyJson.put("groupid", groupId);
			bodyJson.put("content", msgBody);
			bodyJson.put("nickName", nickName);
			bodyJson.put("type", "viewer_send_message");
			sendJson.put("body", bodyJson);
			if (logEnabled) Log.i(TAG, "sendMsg str =" + sendJson.toString());
			sendRaw(sendJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendRaw(String raw) {
		if (null != socketManager && socketManager.isConnected()) {
			socketManager.sendText(raw);
		}
	}

	private UUID generateId() {
		UUID id = UUID.randomUUID();
		return id;
	}

	private JSONObject buildMessage(String messageId, String messageType,
			String authId, String version) {
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.put("id", messageId);
			sendJson.put("type", messageType);
			sendJson.put("aid", authId);
			sendJson.put("ver", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendJson;
	}

	private JSONObject buildSenderInfo() {
		JSONObject sendJson = new JSONObject();
		try {
			sendJson.put("app", appName);
			sendJson.put("pin", pin);
			sendJson.put("clientType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendJson;
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == heartbeatWhat) {
					sendHeartBeat();
					handler.sendEmptyMessageDelayed(heartbeatWhat, heartbeatDelay);
				}
				super.handleMessage(msg);
			}
		};
	}
}
