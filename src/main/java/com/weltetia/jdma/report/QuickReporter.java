/*
 * Drives a ReportDaemon that uploads queued "quick_log" records. start() creates a HandlerThread
 * whose Handler turns REPORT into a notify on the daemon, sent only while the network is up. It
 * turns DESTROY into closing the database and quitting the looper. The daemon reports back through
 * QuickCallback, which lowers pendingCount and schedules the next REPORT from a per-network time
 * window in ReportConfig. pendingCount is reloaded from the database on idle and raised by
 * addPending, and destroy stops the daemon before the delayed DESTROY.
 */
package com.weltetia.jdma.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.common.utils.NetworkUtil;
import com.weltetia.jdma.config.ConfigManager;
import com.weltetia.jdma.config.ReportConfig;
import com.weltetia.jdma.db.DatabaseHelper;

/**
 * 实时日志发送者
 */
public class QuickReporter {

	private final String TAG = "QuickReport";

	/**
	 * The priority handed to the ReportDaemon created in startReportThread.
	 */
	private final int quickPriority = 2;
	private final int statisticPriority = 1;

	private HandlerThread quickThread;
	private Context context;
	private ReportDaemon daemon;
	private Thread reportThread;

	private Handler handler;

	private final int REPORT = 1;
	private final int DESTROY = 2;

	/**
	 * An estimate of records still waiting; reducePending keeps it at zero or above, and
	 * loadPendingCount replaces it with the database count.
	 */
	private volatile int pendingCount; // 待发送数量
	/**
	 * Set each time the daemon is notified; scheduleNextReport measures the time window from it.
	 */
	private long lastReportTime; // 最后一次发送时间
	/**
	 * Time of the last onIdle call, used to space out database reloads of pendingCount.
	 */
	private long lastInstantTime; // 最后一次检查待发送数量的时间

	public QuickReporter(Context context) {
		this.context = context;
	}

	public void start() {
		if (quickThread == null) {
			// The lock on the class stops two concurrent start calls from creating two threads.
			synchronized (QuickReporter.class) { // 确保只启动一次
				if (quickThread == null) {
					quickThread = new HandlerThread("JDMA_QUICK");
					quickThread.start();
					handler = new Handler(quickThread.getLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case REPORT:
								notifyDaemon();
								break;
							case DESTROY:
								try {
									DatabaseHelper.getInstance(context).close();
									quickThread.quit();
								} catch (Exception e) {
								}
								break;
							}
						}
					};
					startReportThread();
				}
			}
		}
	}

	private void startReportThread() {
		try {
			// If the daemon cannot be built, no report thread starts and no first REPORT is sent,
			// though the handler exists.
			daemon = new ReportDaemon(context, quickPriority, new QuickCallback());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		reportThread = new Thread(daemon);
		if (reportThread != null && !reportThread.isAlive()) {
			reportThread.start();
		}
		// Clears any queued REPORT and sends one at once, so the first upload pass starts
		// immediately.
		handler.removeMessages(REPORT);
		handler.sendEmptyMessage(REPORT);
	}

	private void notifyDaemon() {
		try {
			if (daemon != null && reportThread != null) {
				// When offline, nothing is notified and lastReportTime stays unchanged.
				boolean isOnline = NetworkUtil.isNetworkAvailable(context);
				if (isOnline) {
					synchronized (daemon) {
						try {
							// notify must be called while holding daemon's monitor, or it throws
							// IllegalMonitorStateException.
							daemon.notify();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					lastReportTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class QuickCallback implements ReportCallback {
		@Override
		public void onSent(int count) {
			reducePending(count);
			scheduleNextReport();
		}

		@Override
		public void onFailed(int state) {
			// State -3 retries after a fixed 300 s (300000 ms) instead of the network time window;
			// all other failures use the normal schedule.
			if (state == -3) {
				handler.removeMessages(REPORT);
				handler.sendEmptyMessageDelayed(REPORT, 300 * 1000);
			} else {
				scheduleNextReport();
			}
		}

		@Override
		public void onIdle() {
			long curTime = System.currentTimeMillis();
			long timeWindow = curTime - lastInstantTime;
			ReportConfig config = ConfigManager.getInstance().getReportConfig();
			if (config != null) {
				// lastInstantTime moves on every idle call, so with a min interval of 5000 ms and
				// idle calls every 3000 ms the window is always 3000 and no reload happens.
				if (timeWindow > config.getMinInterval()) {
					loadPendingCount();
				}
				lastInstantTime = curTime;
			}
		}
	}

	/**
	 * 若有待发送数据, 设置下一次发送
	 */
	public void scheduleNextReport() {
		if (pendingCount > 0) {
			// 取配置信息
			ReportConfig config = ConfigManager.getInstance().getReportConfig();
			if (config != null) {
				// 网络状态
				String network = NetworkUtil.getNetworkType(context);
				// 当前配置中的时间窗口
				long timeWindow = config.getLimits().getTimeForNetwork(network) * 1000;
				long curTime = System.currentTimeMillis();
				// 应该多久后发送给服务器(若是立即发送，delay=0)
				long delay = (curTime - lastReportTime) >= timeWindow ? 0 : timeWindow - (curTime - lastReportTime);
				// A negative delay can only come from lastReportTime lying in the future, and then
				// the full window is used.
				delay = delay >= 0 ? delay : timeWindow;
				if (handler != null) {
					// Removing queued REPORTs first keeps at most one scheduled.
					handler.removeMessages(REPORT);
					handler.sendEmptyMessageDelayed(REPORT, delay);
				}
			}
		}
	}

	public synchronized void loadPendingCount() {
		pendingCount = DatabaseHelper.getInstance(context).getCount("quick_log");
	}

	public void addPending(int count) {
		pendingCount += count;
	}

	private void reducePending(int count) {
		// Clamps at zero: 3 pending with 5 sent leaves 0, not -2.
		if (pendingCount - count > 0) {
			pendingCount -= count;
		} else {
			pendingCount = 0;
		}
	}

	public int getPendingCount() {
		return pendingCount;
	}

	public void destroy() {
		LogUtil.d(TAG, "destroy");
		if (daemon != null) {
			stopDaemon(daemon);
			handler.removeMessages(REPORT);
		}
		// DESTROY waits 5000 ms after the daemon is told to stop, and only then closes the
		// database and quits the handler thread.
		handler.sendEmptyMessageDelayed(DESTROY, 5000);
	}

	private void stopDaemon(BaseDaemon worker) {
		// Calls stop first, then notifies under the worker's monitor, so a worker waiting on
		// itself wakes up after the stop request.
		worker.stop();
		synchronized (worker) {
			try {
				worker.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
