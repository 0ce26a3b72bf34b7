package com.jd.live.chat.socket;

import de.tavendo.autobahn.WebSocket;

import org.json.JSONObject;

/**
 * 客户端消息回调，通过设置回调实现
 * 
 */
public abstract class ChatCallback {

	/**
	 * 连接推送服务成功
	 * @param connection
	 */
	public void onConnected(WebSocket connection) {
	}

	/**
	 * 输出json格式的返回值
	 * @param jsonMsg
	 */
	public void onMessage(JSONObject jsonMsg) {
	}

	/**
	 * 返回连接中断原因
	 * @param code
	 * @param reason
	 */
	public void onDisconnected(int code, String reason) {
	}
}
