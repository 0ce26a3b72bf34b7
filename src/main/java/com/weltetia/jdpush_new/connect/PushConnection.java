/*
 * Keeps one long-lived socket to a push gateway on Android and runs all of its traffic on
 * background threads. A connect task loops until it connects, reads framed messages until the
 * stream ends, and then connects again. Incoming commands go to the event handler, while outgoing
 * pages are queued on a separate single-thread writer. Failed attempts wait on a shared lock with
 * growing delays, and startConnect either wakes that wait or submits a new connect task. The
 * socket and failure count are static, so every use of the class shares them.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;

import com.weltetia.jdpush_new.core.CommandValidator;
import com.weltetia.jdpush_new.core.PushState;
import com.weltetia.jdpush_new.datahandle.JDPushEventHandler;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.util.ByteUtils;
import com.weltetia.jdpush_new.util.MessageCodec;
import com.weltetia.jdpush_new.util.NetworkUtils;
import com.weltetia.jdpush_new.util.PushAppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushConnection {

	private static PushConnection instance;
	private static final String TAG = PushConnection.class.getSimpleName();
	private ConnectThread connectThread;
	private boolean running;
	//重连次数
	private static int failCount = 0;
	//连接标志
	private boolean connected = false;
	//等待标志
	private boolean waiting = false;
	private static Socket socket;
	String lock = "flag";

	public static PushConnection getInstance() {
		if (instance == null)
			instance = new PushConnection();
		return instance;
	}
	/**
	 * 读取消息内容
	 */
	private String readBody(InputStream input, byte[] bodyLen) {
		StringBuffer responseBodyBuffer = null;
		try {
			// The length field counts its own two bytes plus the two command bytes, so the body is
			// the value minus 4; a field of 20 gives a 16-byte body, and a field of 4 or less
			// gives a null body.
			short length = (short) (ByteUtils.bytesToShort(bodyLen) - 4);
			if (length > 0) {
				byte[] bd = new byte[length];
				int realLength = 0;
				// A single read may return fewer bytes than requested, so reading repeats until
				// the body is full; end of stream returns null.
				while (realLength < length) {
					int temp = input.read(bd, realLength, length - realLength);
					if (temp < 0) {
						return null;
					}
					realLength += temp;
				}
				responseBodyBuffer = new StringBuffer();
				responseBodyBuffer.append(new String(bd, "UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
		} catch (Exception e) {
		}
		return responseBodyBuffer == null ? null : responseBodyBuffer.toString();

	}

	/**
	 * 读取命令字
	 */
	private short readCommand(InputStream input) {
		byte[] commandBuffer = new byte[2];
		try {
			input.read(commandBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ByteUtils.bytesToShort(commandBuffer);
	}

	/*
	 * 连接服务器
	 */
	private void connectLoop(Context context) {
		this.running = true;
		while (running && !connected) {
			// 当需要连接的时候，确保之前的链接是关闭的
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				
				}
				socket = null;
			}
			try {
				int networktype = NetworkUtils.getNetworkType(context);
				// Returning here ends the connect task without retrying, and another startConnect
				// call is needed to try again.
				if (networktype == 0 || networktype == 1) {
					return;
				}
				connectSocket(context);// 连接socket
			} catch (Exception e) {
				backOff();
				continue;
			}
			// readLoop returns only when the stream ends or fails and sets connected back to
			// false, so the outer loop then reconnects.
			onConnected(context);// 连接成功后的处理
			readLoop(context);// 读取消息的循环
		}
	}

	private void backOff() {
		int delay = 0;
		// Delays grow as 3 s, 10 s, 60 s, 180 s, 300 s and 420 s, then stay at 600 s because case
		// 6 doesn't advance failCount; onConnected resets the count to 0.
		switch (failCount) {
		case 0:
			delay = 3000;
			failCount++;
			break;
		case 1:
			delay = 10000;
			failCount++;
			break;
		case 2:
			delay = 60000;
			failCount++;
			break;
		case 3:
			delay = 180000;
			failCount++;
			break;
		case 4:
			delay = 300000;
			failCount++;
			break;
		case 5:
			delay = 420000;
			failCount++;
			break;
		case 6:
			delay = 600000;
			break;

		default:
			break;
		}
		try {
			// While waiting is set, startConnect wakes this wait through notifyAll instead of
			// queuing a second connect task.
			waiting = true;
			synchronized (lock) {
				lock.wait(delay);
			}
			waiting = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	private void connectSocket(Context context) throws IOException {
		InetSocketAddress socketAddress;
		if (socket != null) {
			socket.close();
		}
		socket = new Socket();
		
		if ("1".equals(PushAppUtils.getEnvironment(context))) {
			socketAddress = new InetSocketAddress("192.168.144.71",
					Integer.parseInt("17000"));
		} else {
			socketAddress = new InetSocketAddress("msg-gateway.example",
					Integer.parseInt("2002"));
		}
		
		// The gateway lookup may replace the address chosen above before connecting.
		socketAddress = PushAppUtils.getGateway(socketAddress);
		// Connecting times out after 30 seconds; the IOException reaches connectLoop, which backs
		// off and retries.
		socket.connect(socketAddress, 30000);
		socket.setKeepAlive(false);
	}

	private void onConnected(Context context) {
		failCount = 0;
		connected = true;
		PushState.state = 0;

		// Tells the event handler with code 2 once the socket is up; incoming messages use code 1.
		JDPushEventHandler.getInstance().sendJDMessage(2, context);
	}

	private void readLoop(Context context) {
		InputStream input = null;
		try {
			Socket socket = getSocket();
			if (socket != null) {
				input = socket.getInputStream();
				byte[] bodyLen = new byte[2];
				// Each frame starts with the 2-byte length, followed by a 2-byte command and then
				// the body, so the three reads must stay in this order.
				while (!socket.isClosed() && input.read(bodyLen) != -1) {
					MessagePage msgPage = new MessagePage();
					msgPage.setCommand(readCommand(input));
					msgPage.setMsgBody(MessageCodec.decrypt(readBody(input, bodyLen)));
					
					// Frames whose command fails isIncoming are still read in full, which keeps
					// the stream aligned, but they are not dispatched.
					if (CommandValidator.isIncoming(msgPage.getCommand())){
						JDPushEventHandler.getInstance().sendJDMessage(1,msgPage.getCommand(),msgPage.getMsgBody(),context);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		} finally {
			connected = false;
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * 直连
	 */
	ExecutorService connectExecutor = Executors.newSingleThreadExecutor();

	public void startConnect(Context context) {
		if (waiting) {
			synchronized (lock) {
				lock.notifyAll();
			}
		} else {
			connectThread = new ConnectThread(context);
			connectExecutor.execute(connectThread);
		}
	}

	/**
	 * Runs only as a Runnable on the single-thread connectExecutor, so connect tasks run one after
	 * another.
	 */
	class ConnectThread extends Thread {

		private Context context;

		public ConnectThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			connectLoop(context);
		}
	}

	/*
	 * 发送消息
	 */
	ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

	class WriteTask implements Runnable {

		private Context context;
		private MessagePage page;

		public WriteTask(Context context, MessagePage page) {
			this.context = context;
			this.page = page;
		}

		@Override
		public void run() {
			MessageWriter.getInstance().send(context, page);
		}

	}

	public void sendMessage(Context context, MessagePage page) {
		// Writes run one at a time in submission order, on a thread separate from the reading
		// thread.
		writeExecutor.execute(new WriteTask(context, page));
	}

	public Socket getSocket() {
		return socket;
	}
}
