/*
 * Process-wide singleton that watches incoming SMS for verification codes from accepted senders
 * and hands the newest code to one java.util.Observer. register attaches a broadcast receiver to
 * the given context and a content observer to the SMS provider. The receiver reads each message as
 * it arrives, and the content observer queries the provider as a fallback. Both go through
 * parseCode and, under the instance lock, store lastCode and lastTimestamp before calling
 * notifyObserver, and codeReceived stops the content observer after the first hit. Calling
 * register with a new context clears the observer, so setObserver belongs after it.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.counter.entity.SmsSenderInfo;
import com.talrinor.payment.quanotor.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observer;

public class SmsCodeObserver {

	/**
	 * When non-null and non-empty, this list alone decides acceptance by exact phoneNo match, and
	 * every built-in list below is skipped.
	 */
	public static  ArrayList<SmsSenderInfo> trustedSenders = null;

	/**
	 * Fallback sender prefixes; a startsWith match is enough, so any longer address beginning with
	 * one of these also passes.
	 */
	private static final String[] firstPrefixes = { "10657563211088", "10657563211058", "1065902111228"};
	private static final String[] secondPrefixes = {"106575160262", "106575326173", "106550240668",
			"106550591118", "1065902561668", "106590256069", "106590576096", "106590314256", "1065902308618",
			"10659025616618", "106590200968", "106902911188", "106902950618", "106901482558", "106902261288", "106902171288",
			"106902691288", "106900761288", "106904331098", "106902911288",
			"106902950888", "106901482556", "106902171286", "106902691286", "106901333715", "106906060776", "106905205112",
			"10690290658962", "106904980774", "106904980775", "106904980776", "1065501019965112", "1065505329105112",
			"106550101874226259112", "1065505322885112", "10659020023995112", "10690498226259112","1065902013001","106575523029","10655027096568","10655027010135","1065902013002",
			"106575523088"};
	private static final String[] thirdPrefixes = { "1069032950696", "1069018895069", "1069037695069", "106575322499"
			, "1069066195069", "10690709250105", "10690522095069", "106571203831995", "10655010633376991",
			"10655057739871299", "1069032907129900", "1069033307129900", "10690333071299", "106590772227997", "10659057131117129",
		    "10690329071299" ,"106571204932988","10657160599","1065753211299","106575160599","1065755510880199","10690248666718"};
	private static final String[] fourthPrefixes = { "1065905703688", "106575008296", "106550200700",
			"106901062085", "106909999900"};
	private static final String[] servicePrefixes = new String[] { "95588" };

	/**
	 * Holder idiom: the instance is built on the first getInstance call, and class initialisation
	 * ensures there is only one.
	 */
	private static class InstanceHolder {
		public static SmsCodeObserver instance = new SmsCodeObserver();
	}

	public static SmsCodeObserver getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 一个用于在短信接收后通知外部的工具Runnable。
	 */
	private static final class ObserverNotifier implements Runnable {

		/**
		 * A weak reference lets a queued notifier avoid keeping the observer alive; if it is
		 * collected first, run drops the code.
		 */
		private WeakReference<Observer> observerRef;
		private String code;

		public ObserverNotifier(Observer observer, String code) {
			super();
			this.observerRef = new WeakReference<Observer>(observer);
			this.code = code;
		}

		@Override
		public void run() {
			Observer observer = observerRef.get();
			if (observer != null) {
				try {
					// The Observable argument is always null, and the code string is the only
					// payload.
					observer.update(null, code);
				} catch (Exception e) {
					// usually, do noting.
				}
			}
		}

	}

	private WeakReference<Context> contextRef = null;
	private Handler handler = null;
	private Observer observer = null;
	/**
	 * Holds a captured code until an observer is set; after that, keepLastCode is false and the
	 * code is cleared after each delivery.
	 */
	private String lastCode = null;
	/**
	 * Once true, onChange returns at once until register or unregister resets it.
	 */
	private boolean codeReceived = false;
	private boolean keepLastCode = true;
	/**
	 * Epoch millis of the newest accepted message, seeded by register with the current time; the
	 * query and scan ignore messages at or before it.
	 */
	private long lastTimestamp = 0;
	private Uri smsUri = Uri.parse("content://sms/");

	/**
	 * Index of the matching trustedSenders entry, or -1 when a built-in list matched or nothing
	 * matched; it feeds StringUtil.matchGroup.
	 */
	private int matchedIndex;

	private SmsCodeObserver() {
	}

	private String parseCode(String address, String body) {
		// The reset keeps an index from an earlier sender from leaking into this match.
		matchedIndex = -1;
		if (isTrustedSender(address)) {
			return StringUtil.matchGroup(body, matchedIndex);
		}

		return null;
	}

	/**
	 * Both callers reject an empty address first, so address is never null here; for example,
	 * ;106903335500; matches the delimited list exactly, while 10690333550 does not.
	 */
	private boolean isTrustedSender(String address) {
		if (trustedSenders!=null && trustedSenders.size()>0){
			for (int i = 0; i<trustedSenders.size(); i++) {
				if (address.equals(trustedSenders.get(i).phoneNo)) {
					matchedIndex = i;
					return true;
				}
			}
			return false;
		}
		if (";1069013335500;106903335500;1065502004926;1069013315500;".contains(";" + address + ";")) {
			return true;
		}

		if (address.startsWith("106901332255")) {
			return true;
		}

		for (String prefix : firstPrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}

		for (String prefix : secondPrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}
		for (String prefix : thirdPrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}
		for (String prefix : fourthPrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}
		for (String prefix : servicePrefixes) {
			if (address.startsWith(prefix)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 通知观察者有新的验证码被拦截到。
	 */
	private void notifyObserver() {
		// Every caller holds the instance lock; with a handler, delivery is posted to the Looper
		// of the thread that called register.
		if (observer != null) {
			if (handler != null) {
				// The notifier copies lastCode now, so clearing it below does not affect the
				// queued delivery.
				handler.post(new ObserverNotifier(observer, lastCode));
			} else {
				try {
					observer.update(null, lastCode);
				} catch (Exception e) {
					// Usually, do noting.
				}
			}

			// 不保留时把验证码清除。
			if (!keepLastCode) {
				lastCode = null;
			}
		}
	}

	/**
	 * 使用指定的上下文环境注册短信拦截器。
	 * 
	 * @param context
	 *            用于注册的上下文。
	 */
	public synchronized void register(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}

		// 如果是重复注册，只是清除验证码
		if (contextRef != null && contextRef.get() == context) {
			// Re-registering the same context only resets the flags, sends a null code to the
			// current observer, and then restores the previous code so it can still be delivered.
			codeReceived = false;
			keepLastCode = true;
			String code = this.lastCode;

			// 强制清除验证码以重新搜索
			this.lastCode = null;
			notifyObserver();
			this.lastCode = code;
			return;
		}

		// 先释放之前的资源
		CoreConstants.sAppContext.getContentResolver().unregisterContentObserver(smsObserver);
		// The old receiver is unregistered only if its context is still reachable; the observer
		// and code are dropped for the new registration.
		if (contextRef != null) {
			Context ctx = contextRef.get();
			if (ctx != null) {
				ctx.unregisterReceiver(smsReceiver);
			}

			contextRef.clear();
		}
		observer = null;
		lastCode = null;
		codeReceived = false;
		keepLastCode = true;

		contextRef = new WeakReference<Context>(context);
		// new Handler() binds to the Looper of the calling thread, so register must run on a
		// thread that has one.
		handler = new Handler();

		// Seeding the timestamp with the current time makes only messages newer than this
		// registration count.
		lastTimestamp = System.currentTimeMillis();
		CoreConstants.sAppContext.getContentResolver().registerContentObserver(smsUri, true, smsObserver);

		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// A high priority asks to be among the first receivers of the SMS broadcast.
		filter.setPriority(1000);
		context.registerReceiver(smsReceiver, filter);
	}

	/**
	 * 注册观察者以在识别到短信验证码后进行通知。
	 * 
	 * @param observer
	 *            需要通知的观察者。
	 */
	public synchronized void setObserver(Observer observer) {
		// Setting the same observer again does nothing; a new non-null observer gets any waiting
		// code at once, and that code is then cleared.
		if (this.observer != observer) {
			this.observer = observer;
			keepLastCode = false;

			// 如果以前有验证码，则向观察者通知一次。
			if (observer != null && !TextUtils.isEmpty(lastCode)) {
				notifyObserver();
			}
		}
	}

	/**
	 * 取消指定上下文环境的短信拦截注册。
	 * 
	 * @param context
	 *            用于取消注册的上下文环境。
	 */
	public synchronized void unregister(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}

		// Only the currently registered context is torn down, and any other context is ignored.
		if (contextRef != null && contextRef.get() == context) {
			context.unregisterReceiver(smsReceiver);
			CoreConstants.sAppContext.getContentResolver().unregisterContentObserver(smsObserver);

			contextRef.clear();
			contextRef = null;
			handler = null;
			observer = null;
			lastCode = null;
			codeReceived = false;
			keepLastCode = true;
			lastTimestamp = 0;
		}
	}

	/**
	 * 短信接收器，用于在收到短信之初就进行处理。
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}

			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			// pdus holds one raw byte array per message part, and each part is parsed on its own.
			Object[] myOBJpdus = (Object[]) bundle.get("pdus");
			if (myOBJpdus == null || myOBJpdus.length <= 0) {
				return;
			}

			String code = null;
			long timestamp = 0;

			// A part is kept only if it is newer than the best so far, so parts at times 100 and
			// 200 that both carry codes keep the one at 200.
			for (int i = 0; i < myOBJpdus.length; i++) {
				try {
					SmsMessage message = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
					if (message == null) {
						continue;
					}

					String text = message.getMessageBody();
					String address = message.getOriginatingAddress();
					long time = message.getTimestampMillis();

					if (!TextUtils.isEmpty(address) && time > timestamp) {
						String x = parseCode(address, text);
						if (!TextUtils.isEmpty(x)) {
							code = x;
							timestamp = time;
						}
					}
				} catch (Exception e) {
					// A bad PDU or cast skips only that part.
					continue;
				}
			}

			// 如果找到新的验证码，则更新并通知观察者。
			synchronized (SmsCodeObserver.this) {
				// Storing under the lock keeps these fields consistent with onChange, and setting
				// codeReceived stops the provider scan from delivering the same message again.
				if (!TextUtils.isEmpty(code) && timestamp > 0) {
					lastCode = code;
					lastTimestamp = timestamp;
					notifyObserver();

					// 标记已收到新短信。
					codeReceived = true;
				}
			}
		}
	};

	/**
	 * 短信观察者，用于在收到短信后进行读取，在Receiver进行验证码提取好使的情况下不需要。
	 */
	private ContentObserver smsObserver = new ContentObserver(null) {

		// Closes the cursor when rows run out or the move throws, so the scan loop ends with the
		// cursor already closed.
		private boolean moveToNextRow(Cursor c) {
			try {
				if (!c.moveToNext()) {
					closeCursor(c);
					return false;
				}

				return true;
			} catch (Exception e) {
				closeCursor(c);
			}

			return false;
		}

		private void closeCursor(Cursor c) {
			try {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			} catch (Exception e) {
				// 忽略错误
			}
		}

		@Override
		public void onChange(boolean selfChange) {

			// 如果已经获取过验证码，则不再往下处理。
			synchronized (SmsCodeObserver.this) {
				if (codeReceived) {
					return;
				}
			}

			String[] projection = new String[]{"address", "body", "date"};
			// With lastTimestamp 0, the window is the last 600000 ms (ten minutes); otherwise it
			// is, for example, date > 1000000.
			String selection = "date > " + (lastTimestamp > 0 ? lastTimestamp : System.currentTimeMillis() - 600000);

			Cursor cursor = null;
			try {
				// Rows come newest first, so the first row with a code sets timestamp and older
				// rows then fail the time check.
				cursor = CoreConstants.sAppContext.getContentResolver().query(smsUri, projection, selection, null, "date desc");
				if (cursor == null) {
					return;
				}
			} catch (Exception e) {
				closeCursor(cursor);
				return;
			}

			String code = null;
			// Starting from lastTimestamp skips messages already accepted by the receiver or an
			// earlier scan.
			long timestamp = lastTimestamp;
			int bodyIndex;
			int addressIndex;
			int dateIndex;

			try {
				if (!cursor.moveToFirst()) {
					closeCursor(cursor);
					return;
				}

				// 尝试找到每一列的索引
				addressIndex = cursor.getColumnIndex("address");
				bodyIndex = cursor.getColumnIndex("body");
				dateIndex = cursor.getColumnIndex("date");
			} catch (Exception e) {
				closeCursor(cursor);
				return;
			}

			// 遍历所有的短信,以找到新短信中的验证码
			do {
				try {
					String body = cursor.getString(bodyIndex);
					String address = cursor.getString(addressIndex);
					long time = cursor.getLong(dateIndex);

					// continue in a do-while still runs moveToNextRow, so skipped rows advance the
					// cursor.
					if (TextUtils.isEmpty(address) || time <= timestamp) {
						continue;
					}

					String x = parseCode(address, body);
					if (!TextUtils.isEmpty(x)) {
						code = x;
						timestamp = time;
					}
				} catch (Exception e) {
					continue;
				}
			} while (moveToNextRow(cursor));

			// 关闭Cursor
			try {
				// moveToNextRow has usually closed the cursor already, and this check avoids
				// closing it twice.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			} catch (Exception e) {
				// ignore error.
			}

			// 如果找到新的验证码且时间戳晚于之前的，则更新。
			synchronized (SmsCodeObserver.this) {
				// codeReceived is checked again because the receiver may have stored a code while
				// the query ran.
				if (!codeReceived && !TextUtils.isEmpty(code) && timestamp > 0) {
					lastCode = code;
					lastTimestamp = timestamp;
					notifyObserver();

					// 标记已收到新短信
					codeReceived = true;
				}
			}
		}
	};
}
