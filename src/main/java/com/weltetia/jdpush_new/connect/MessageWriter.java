/*
 * Sends one outgoing message over the long-lived socket held by PushConnection, framed as a 2-byte
 * length, a 2-byte command and an encrypted body. Callers use the shared instance's send, which
 * writes the frame under the instance lock and then hands the outcome to onWritten. A null context
 * or page, a command CommandValidator rejects as outgoing, or a missing socket gives false. A
 * missing socket also asks PushConnection to start connecting.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdpush_new.core.CommandValidator;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.util.ByteUtils;
import com.weltetia.jdpush_new.util.MessageCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class MessageWriter {

	private static MessageWriter instance;
	private final String TAG = MessageWriter.class.getSimpleName();

	private MessageWriter() {

	}

	public static MessageWriter getInstance() {
		if (instance == null)
			instance = new MessageWriter();
		return instance;
	}
	/*
	 * 传输消息体拼装(消息长度、命令字和加密后的消息内容拼装到一起)
	 * @return 是否发送成功
	 */
	private synchronized boolean writePage(Context context, MessagePage messagePage) {
		boolean success = false;
		if (context == null || messagePage == null)
			return success;
		// 命令字校验, 非法命令字不能向服务器发送请求
		if (!CommandValidator.isOutgoing(messagePage.getCommand()))
			return success;
		
		OutputStream output = null;
		PushConnection jdPushConnection = PushConnection.getInstance();
		Socket socket = jdPushConnection.getSocket();
		try {
			
			if (socket != null) {
				output = socket.getOutputStream();
				byte[] responeBytes;
				if (!TextUtils.isEmpty(messagePage.getMsgBody())) {
					// The length field counts the encrypted body plus the four header bytes, so a
					// 10-byte encrypted body gives 14. The body is encrypted once here for its
					// length and again on the next line for the bytes themselves.
					byte[] len = ByteUtils.shortToBytes((short) (MessageCodec.encrypt(messagePage.getMsgBody()).getBytes().length + 4));
					byte[] command = ByteUtils.shortToBytes(messagePage.getCommand());
					byte[] body = MessageCodec.encrypt(messagePage.getMsgBody()).getBytes();

					responeBytes = new byte[body.length + 4];
					System.arraycopy(len, 0, responeBytes, 0, len.length);
					System.arraycopy(command, 0, responeBytes, 2, command.length);
					System.arraycopy(body, 0, responeBytes, 4, body.length);

				} else {
					// With no body the frame is only the header, so the length field is 4.
					byte[] len = ByteUtils.shortToBytes((short) 4);
					byte[] command = ByteUtils.shortToBytes(messagePage.getCommand());
					responeBytes = new byte[4];
					System.arraycopy(len, 0, responeBytes, 0, len.length);
					System.arraycopy(command, 0, responeBytes, 2, command.length);
				}
				output.write(responeBytes);
				output.flush();
				success = true;
			} else {// 如果发送消息时连接为空, 启动重连线程
				jdPushConnection.startConnect(context);
			}

		} catch (Exception e) {
			// Any failure while writing closes the stream and the shared connection's socket, and
			// the method returns false.
			try {
				if (output != null)
					output.close();
			} catch (IOException e1) { }

			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return success;
	}

	public void onWritten(Context context, boolean success, MessagePage messagePage) {
	
	}

	/**
	 * Holds the same lock as writePage, so sends from different threads go out one whole frame at
	 * a time.
	 */
	public synchronized boolean send(Context context, MessagePage messagePage) {
		
		boolean success =  writePage(context, messagePage);
		onWritten(context, success, messagePage);
		return success;
	}
}
