/*
 * Sends a page on a fresh short-lived socket and handles the single reply, away from the caller's
 * thread. send queues a SendTask on one background thread, so tasks run one after another in the
 * order queued. Each task picks an address from the environment setting and lets
 * PushAppUtils.getGateway replace it. It then connects with a ten-second timeout, writes the frame
 * through PushSocketHelper, and reads and dispatches one reply, which also closes the socket.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;

import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.util.PushAppUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PageSender {
	private static PageSender instance;
	private static final String TAG = PageSender.class.getSimpleName();
	/**
	 * Holds the socket of the task now running; each task replaces it with a new one.
	 */
	private Socket socket;

	public static PageSender getInstance() {
		if (instance == null)
			instance = new PageSender();
		return instance;
	}

	ExecutorService executor = Executors.newSingleThreadExecutor();

	public void send(Context context, MessagePage page, int sockettype, String data) {
		executor.execute(new SendTask(context, page, sockettype, data));
	}

	private class SendTask implements Runnable {

		private Context context;
		private MessagePage page;
		private int type;
		private String extra;

		public SendTask(Context context, MessagePage page, int sockettype, String data) {
			this.context = context;
			this.page = page;
			this.type = sockettype;
			this.extra = data;
		}

		@Override
		public void run() {
			try {
				socket = new Socket();
				InetSocketAddress socketAddress;
				
				// Environment value "1" selects the first address; any other value, null included,
				// selects the second.
				if ("1".equals(PushAppUtils.getEnvironment(context))) {
					socketAddress = new InetSocketAddress("192.168.144.71",
							Integer.parseInt("17000"));
				} else {
					socketAddress = new InetSocketAddress("msg-gateway.example",
							Integer.parseInt("2002"));
				}
				
				socketAddress = PushAppUtils.getGateway(socketAddress);
				socket.connect(socketAddress, 10000);
				PushSocketHelper.writePage(context, page, socket);
				PushSocketHelper.readAndDispatch(context, socket, type, extra);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
			}

		}

	}

}
