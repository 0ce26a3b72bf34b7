/*
 * Routes push work through EventBus. The sendJDMessage overloads and sentCustomerEvent post
 * MessageEvent or CustomerEvent objects, and the two onEventAsync subscribers receive them on a
 * background thread and dispatch on the action code. Action 4 hands a command and payload to
 * MessageParser, and any resulting MessagePage is sent over PushConnection. connectSuccess
 * re-enters this loop by posting action 4 itself. getInstance must run before register, because
 * register passes the static instance to the bus.
 */
package com.weltetia.jdpush.datahandle;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.weltetia.eventbus.EventBus;
import com.weltetia.eventbus.Subscribe;
import com.weltetia.eventbus.ThreadMode;
import com.weltetia.jdpush.constant.PushSettings;
import com.weltetia.jdpush.db.AppInfoDbUtil;
import com.weltetia.jdpush_new.connect.PushConnection;
import com.weltetia.jdpush_new.datahandle.AlarmHelper;
import com.weltetia.jdpush_new.entity.CustomerEvent;
import com.weltetia.jdpush_new.entity.MessageEvent;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush.entity.db.AppInfo;

import java.util.Date;

/**
 * Only the instance passed to register receives events, so the bus and getInstance share this one
 * object.
 */
public class JDPushEventHandler {

	private static final String TAG = JDPushEventHandler.class.getSimpleName();
	private static JDPushEventHandler handler;
	/**
	 * Without a stored device token, this posts command 2000 with no payload. With a token, it
	 * posts command 2002 with an update status of "0" or "1", and either message reaches the
	 * parser through the action 4 branch.
	 */
	private void connectSuccess(Context context) {
		String deviceToken=PushSettings.getInstance().getAppInfo().getDeviceToken();
		if (TextUtils.isEmpty(deviceToken)) {
			Log.i(TAG,"RunningData appInfo DT = null");
			JDPushEventHandler.getInstance().sendJDMessage(
					4, (short) 2000,
					context);
		} else {
			AppInfo cachedInfo = PushSettings.getInstance().getAppInfo();
			// findAppByAppid replaces the cached AppInfo with the row it finds, or with null when
			// no row exists. That is why cachedInfo is read first and used as the fallback.
			// updateItem below then restores the cache to appInfo.
			AppInfo appInfo = AppInfoDbUtil.getInstance(context).findAppByAppid(cachedInfo.getAppId());
			if (appInfo == null) {
				appInfo = cachedInfo;
			}
			Log.i(TAG,"RunningData appInfo DT = " + appInfo.getDeviceToken());
			String updateStatus = "0";
			// A missing stored version is treated as "0". For example, stored "" against a current
			// version "2.1" gives versionToInt("0"), which differs from versionToInt("2.1"), so
			// the status becomes "1".
			int dtVersion_app = PushSettings
					.versionToInt(TextUtils.isEmpty(appInfo
							.getVersion_app()) ? "0" : appInfo
							.getVersion_app());
			int appVersion = PushSettings.versionToInt(PushSettings.getAppVersion(context));
			int dtVersion_os = PushSettings
					.versionToInt(TextUtils.isEmpty(appInfo
							.getVersion_os()) ? "0" : appInfo
							.getVersion_os());
			// The OS version is compared as the SDK level converted to a string. Upgrading the
			// platform changes it and forces updateStatus "1".
			int osVersion = PushSettings.versionToInt(String
					.valueOf(Build.VERSION.SDK_INT));
			// request an update when the stored data is older than 30 days or the versions changed
			if (appInfo.getUpdateTime() == null
					|| new Date().getTime()
							- Long.valueOf(appInfo
									.getUpdateTime()) > 2592000000L
					|| dtVersion_app != appVersion
					|| dtVersion_os != osVersion) {
				updateStatus = "1";
			}
			// The status is persisted before the message is posted, so the stored row matches what
			// was sent.
			appInfo.setUpdateStatus(updateStatus);
			AppInfoDbUtil.getInstance(context).updateItem(appInfo);
			JDPushEventHandler.getInstance().sendJDMessage(
					4, (short) 2002,
					updateStatus, context);
		}
	}

	/**
	 * Lazily creates the instance on first call and returns the same object afterwards.
	 */
	public static JDPushEventHandler getInstance() {
		if (handler == null) {
			handler = new JDPushEventHandler();
		}
		return handler;
	}

	private void initService(Context context) {
		ServiceInitializer.init(context);
		PushConnection.getInstance().startConnect(context);
	}

	/**
	 * Network type 0 or 1 turns the alarm off instead of reconnecting. Every other type starts a
	 * connection.
	 */
	private void netWorkChanged(Context context) {
		int state = PushSettings.getNetworkType(context);
		if (state != 0
				&& state != 1) {
			PushConnection.getInstance().startConnect(context);
		} else {
			Log.d(TAG, "NetWork type is : " + state);
			AlarmHelper.setAlarmEnabled(context, false);
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(CustomerEvent event) {
        Log.i(TAG, " CustomerEvent ");
		int action = event.getAction();
		Context mContext=event.getConetxt();
		switch (action) {
		// Action 6 initialises the service and then connects, in that order. Other actions are
		// ignored.
		case 6:
			initService(mContext);
			break;
		default:
			break;

		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(MessageEvent event) {
        Log.i(TAG, " MessageEvent ");
		int mAction = event.getAction();
		short command = event.getCommand();
		String payloads = event.getMsgData();
		Context mContext = event.getConetxt();
		switch (mAction) {
		case 1:
			// The getInstance call's result is unused, and handle is invoked statically.
			MessageHandler.getInstance();
			MessageHandler.handle(mContext, command, payloads);
			break;
		case 4:
			MessageParser.getInstance();
			MessagePage messagePage = MessageParser
					.parse(mContext, command,
							payloads);
			// A null page from the parser means nothing is sent.
			if (messagePage != null)
				PushConnection.getInstance().sendMessage(mContext, messagePage);
			break;
		case 2:
			connectSuccess(mContext);
			break;
		case 5:
			netWorkChanged(mContext);
			break;

		default:
			break;

		}
	}

	public void register() {
		EventBus.getDefault().register(handler);
	}

	/**
	 * These overloads differ only in which fields they fill. A missing command becomes 0 and a
	 * missing payload becomes null.
	 */
	public void sendJDMessage(int mAction, Context mContext) {
		EventBus.getDefault().post(
				new MessageEvent(mAction, (short) 0, null, mContext));
	}

	public void sendJDMessage(int mAction, String message, Context mContext) {
		EventBus.getDefault().post(
				new MessageEvent(mAction, (short) 0, message, mContext));
	}

	public void sendJDMessage(int mAction, short command, Context mContext) {
		EventBus.getDefault().post(
				new MessageEvent(mAction, command, null, mContext));
	}

	public void sendJDMessage(int mAction, short command, String message,
			Context mContext) {
		EventBus.getDefault().post(
				new MessageEvent(mAction, command, message, mContext));
	}

	
	public void sentCustomerEvent(int action,Context mContext){
		EventBus.getDefault().post(new CustomerEvent(action, mContext));
	}
	public void unregister() {
		EventBus.getDefault().unregister(handler);
	}

}
