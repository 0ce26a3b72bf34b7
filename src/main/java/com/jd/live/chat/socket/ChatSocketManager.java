package com.jd.live.chat.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSocketManager {

	protected static final String TAG = ChatSocketManager.class.getSimpleName();
	private String port = "";
	private String host = "";
	private String wsKey;
	private String protocol = "";
	private String pin;
	private String clientVersion;
	private String appId;
	private ChatCallback listener = null;
	private final WebSocket connection = new WebSocketConnection();
	private String responseBody = "";

	Handler retryHandler;
	private final int retryWhat = 0xFE;// 重连
	private boolean canRetry = true;// 是否执行重连
	private int retryCount = 0;// 重连次数
	private String defaultHost = System.getProperty("toplife.server") != null ? URI.create(System.getProperty("toplife.server")).getHost() : "ws.live-chat.example";// 默认地址
	private String defaultPort = System.getProperty("toplife.server") != null ? "" + URI.create(System.getProperty("toplife.server")).getPort() : "80";// 默认地址
	private boolean connecting = false;

	public ChatSocketManager() {

	}

	public void connect(String wsKey, String pin, String appName, String clientVersion, ChatCallback listener) {
		try {
			this.wsKey = wsKey;
			if (isValidValue(pin)) {
				try {
					this.pin = URLEncoder.encode(pin, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				this.pin = UUID.randomUUID().toString();
			}
			this.clientVersion = clientVersion;
			initHandler();
			retryHandler.sendEmptyMessage(retryWhat);
			this.listener = listener;
			appId = appName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disconnect(boolean clear) {
		if (clear)
			listener = null;
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		if (retryHandler != null) {
			retryHandler.removeMessages(retryWhat);
		}
		retryCount = 0;
		connecting = false;
	}

	public void sendText(String str) {
		if (connection != null && connection.isConnected()) {
			connection.sendTextMessage(str);
		}
	}

	private void openSocket() {
		String uri = "";
		if (this.protocol.toLowerCase().indexOf("ssl") != -1) {
			uri = "wss://" + this.host + ":" + this.port
					+ "?client=android&clientVersion=" + this.clientVersion
					+ "&loginappid=" + this.appId;
		} else {
			uri = "ws://" + this.host + ":" + this.port
					+ "?client=android&clientVersion=" + this.clientVersion
					+ "&loginappid=" + this.appId;
		}
		// 日志中不输出wskey
		String logUri;
		if (isValidValue(wsKey)) {
			logUri = uri + "&wskey=***";
			uri += "&wskey=" + wsKey;
		} else {
			uri += "&pin=" + pin;
			logUri = uri;
		}
		Log.i(TAG, "Connecting to " + logUri);
		URI wsuri = null;
		try {
			wsuri = new URI(uri);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		if (wsuri != null && isValidValue(clientVersion) && isValidValue(appId)) {
			if (!connecting) {
				try {
					connection.connect(wsuri, socketHandler);
					connecting = true;
				} catch (WebSocketException e) {
					connecting = false;
					Log.d(TAG, "exception" + e.toString());
					if (true == canRetry) {
						canRetry = false;
						if (retryHandler != null) {
							retryHandler.removeMessages(retryWhat);
							retryHandler.sendEmptyMessageDelayed(retryWhat, 3000);
						}
					}
				}
			}
		}
	}

	private boolean isValidValue(String value) {
		if (value == null || "".equals(value)
				|| "null".equalsIgnoreCase(value)) {
			return false;
		} else {
			return true;
		}
	}
	
	private void fetchAddress(final String address) {
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "getURLResponse address=" + address);
				HttpURLConnection httpConn = null;
				InputStream inputStream = null;
				try {
					httpConn = (HttpURLConnection) new URL(address)
							.openConnection();
					httpConn.setDoInput(true);
					httpConn.setDoOutput(false);
					httpConn.setUseCaches(false);
					// 不进行cache
					httpConn.setRequestMethod("GET");
					httpConn.setInstanceFollowRedirects(true);
					httpConn.setConnectTimeout(3 * 1000);
					httpConn.connect();
					if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						host = defaultHost;
						port = defaultPort;
						retryConnect();// 请求失败，尝试重连
						return;
					} else {
						// 由httpConn得到输入流
						inputStream = httpConn.getInputStream();
						InputStreamReader isr = new InputStreamReader(
								inputStream, "utf-8");
						BufferedReader br = new BufferedReader(isr);
						String line = null;
						while ((line = br.readLine()) != null) {
							responseBody += line;
						}
					}
					parseLocateResponse(responseBody);
				} catch (MalformedURLException e) {
					host = defaultHost;
					port = defaultPort;
					retryConnect();// 请求失败，尝试重连
					e.printStackTrace();
				} catch (IOException e) {
					host = defaultHost;
					port = defaultPort;
					retryConnect();// 请求失败，尝试重连
					e.printStackTrace();
				} catch (Exception e) {
					host = defaultHost;
					port = defaultPort;
					retryConnect();// 请求失败，尝试重连
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (httpConn != null) {
						httpConn.disconnect();
					}
				}

			};
		}.start();
	}

	private void parseLocateResponse(String json) {
		try {
			JSONObject jsonBody = new JSONObject(json);
			JSONArray tcpArr = jsonBody.getJSONArray("tcp");
			if (null != tcpArr) {
				port = tcpArr.getJSONObject(0).getString("port");
				host = tcpArr.getJSONObject(0).getJSONArray("ips")
						.getString(0);
				protocol = tcpArr.getJSONObject(0).getString("protocol");
				if (!connection.isConnected()) {
					Log.i(TAG, "begin to connect websocket");
					openSocket();
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "Problem JSONException", e);
			host = defaultHost;
			port = defaultPort;
			retryConnect();// 请求失败，尝试重连
			e.printStackTrace();
		}
	}

	private void initHandler() {
		retryHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == retryWhat) {
					if (port.isEmpty() || host.isEmpty()) {
						String refetch = System.getProperty("toplife.server", "https://chat.live-chat.example") + "/locate?clientType=ANDROID_LIVE&pin=" + pin;
						Log.i(TAG, "retry get url address(" + retryCount + ")" + refetch);
						fetchAddress(refetch);
					} else {
						Log.i(TAG, "retry(" + retryCount + ")host=" + host + " port=" + port);
						if (!connection.isConnected() && retryCount < 10) {
							openSocket();
							retryCount++;
							canRetry = true;
						} else {
							retryHandler.removeMessages(retryWhat);
							retryCount = 0;
							canRetry = false;
						}
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	private WebSocketHandler socketHandler = new WebSocketHandler() {
		@Override
		public void onOpen() {
			Log.i(TAG, "websocket connected");
			try {
				if (ChatSocketManager.this != null) {
					if (retryHandler != null) {
						retryHandler.removeMessages(retryWhat);
					}
					// 返回连接状态
					if (listener != null) {
						listener.onConnected(connection);
					}
					retryCount = 0;
					connecting = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTextMessage(String payload) {
			try {
				if (ChatSocketManager.this != null && isValidValue(payload)) {
					if (listener != null) {// 传输值
						JSONObject jsonMsg = new JSONObject(payload);
						listener.onMessage(jsonMsg);
					}
					connecting = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClose(
				WebSocket.WebSocketConnectionObserver.WebSocketCloseNotification code,
				String reason) {
			try {
				if (ChatSocketManager.this != null) {
					int closeValue = 0;
					switch (code) {
					case CANNOT_CONNECT:
						closeValue = 1;
						break;
					case CONNECTION_LOST:
						closeValue = 2;
						break;
					case PROTOCOL_ERROR:
						closeValue = 3;
						break;
					case INTERNAL_ERROR:
						closeValue = 4;
						break;
					case SERVER_ERROR:
						closeValue = 5;
						break;
					case RECONNECT:
						closeValue = 6;
						break;
					default:
						closeValue = 0;
						break;
					}
					Log.i(TAG, "Connection lost. code=" + code + "reason=" + reason);
					if (closeValue == 0 || closeValue == 6) {
						if (retryHandler != null) {
							retryHandler.removeMessages(retryWhat);
						}
					} else {
						if (true == canRetry) {
							canRetry = false;
							if (retryHandler != null) {
								retryHandler.removeMessages(retryWhat);
								retryHandler.sendEmptyMessageDelayed(retryWhat, 3000);
							}
						}
					}
					connecting = false;
					if (listener != null) {// 返回连接中断的原因
						listener.onDisconnected(closeValue, reason);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void retryConnect() {// 设置重连
		if (retryHandler != null) {
			retryHandler.removeMessages(retryWhat);
			retryHandler.sendEmptyMessage(retryWhat);
		}
	}

	public boolean isConnected() {// 判断推送服务是否连接
		return connection.isConnected();
	}
}
