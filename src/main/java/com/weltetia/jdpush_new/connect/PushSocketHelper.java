/*
 * Reads and writes the push protocol's frames on a caller-supplied socket. Each frame is a 2-byte
 * length that counts itself and the command, a 2-byte command, then a MessageCodec-encrypted body.
 * writePage builds and sends one frame. readAndDispatch reads one frame, decrypts the body, passes
 * it to the ConnectMessageHandler method chosen by the command, and then closes the socket.
 */
package com.weltetia.jdpush_new.connect;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.jdpush_new.core.CommandValidator;
import com.weltetia.jdpush_new.datahandle.ConnectMessageHandler;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.jdpush_new.util.ByteUtils;
import com.weltetia.jdpush_new.util.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class PushSocketHelper {
	private static final String TAG = PushSocketHelper.class.getSimpleName();

	/**
	 * Reads exactly the body bytes the header announces, looping because one read may return
	 * fewer; a length field of 14 gives 10 body bytes. Returns null when the field is 4 or less,
	 * when the stream ends early, or on any exception.
	 */
	private static String readBody(InputStream input, byte[] bodyLen) {
		StringBuffer responseBodyBuffer = null;
		try {
			short length = (short) (ByteUtils.bytesToShort(bodyLen) - 4);
			if (length > 0) {
				byte[] bd = new byte[length];
				int realLength = 0;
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
	 * Reads the two command bytes that follow the length field and converts them with ByteUtils.
	 */
	private static short readCommand(InputStream input) {
		byte[] commandBuffer = new byte[2];
		try {
			input.read(commandBuffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ByteUtils.bytesToShort(commandBuffer);
	}

	/**
	 * Builds the same frame as MessageWriter, but on the given socket and without command
	 * validation. If the output stream cannot be obtained nothing is written, while an error from
	 * write or flush propagates to the caller.
	 */
	public static void writePage(Context context, MessagePage messagePage, Socket socket) throws IOException {
		if (context == null || messagePage == null)
			return;
		OutputStream output = null;
		try {
			output = socket.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		byte[] responeBytes = null;
		if (!TextUtils.isEmpty(messagePage.getMsgBody())) {
			byte[] len = ByteUtils.shortToBytes((short) (MessageCodec.encrypt(messagePage.getMsgBody()).getBytes().length + 4));
			byte[] command = ByteUtils.shortToBytes(messagePage.getCommand());
			byte[] body = MessageCodec.encrypt(messagePage.getMsgBody()).getBytes();

			responeBytes = new byte[body.length + 4];
			System.arraycopy(len, 0, responeBytes, 0, len.length);
			System.arraycopy(command, 0, responeBytes, 2, command.length);
			System.arraycopy(body, 0, responeBytes, 4, body.length);

		} else {
			byte[] len = ByteUtils.shortToBytes((short) 4);
			byte[] command = ByteUtils.shortToBytes(messagePage.getCommand());
			responeBytes = new byte[4];
			System.arraycopy(len, 0, responeBytes, 0, len.length);
			System.arraycopy(command, 0, responeBytes, 2, command.length);
		}

		if (output != null) {
			output.write(responeBytes);
			output.flush();
		}
	}

	public static void readAndDispatch(Context context, Socket socket, int mode, String data) {
		InputStream input = null;
		if (socket != null) {
			try {
				input = socket.getInputStream();
				byte[] bodyLen = new byte[2];
				// When the stream has ended nothing is dispatched, and the finally block still
				// closes the socket.
				if (input.read(bodyLen, 0, 2) != -1) {// 读取到流末尾，表示服务端主动关闭连接
					MessagePage msgPage = new MessagePage();
					msgPage.setCommand(readCommand(input));
					// The length field is passed on so readBody knows how many body bytes follow
					// the command.
					msgPage.setMsgBody(MessageCodec.decrypt(readBody(input, bodyLen)));
					
					// Commands that CommandValidator does not accept as incoming are dropped
					// without any handler call.
					if (CommandValidator.isIncoming(msgPage.getCommand())) {
						switch (msgPage.getCommand()) {
						// Commands 2113 and 2123 both go to handleBroadcast; 2125 passes only the
						// body, without the mode and extra data.
						case 2113:
							ConnectMessageHandler.getInstance().handleBroadcast(context, mode, msgPage.getMsgBody(), data);
							break;
						case 2105:
							ConnectMessageHandler.getInstance().handleMessage(context, mode, msgPage.getMsgBody(), data);
							break;
						case 2109:
							ConnectMessageHandler.getInstance().handleNotice(context, mode, msgPage.getMsgBody(), data);
							break;
						case 2123:
							ConnectMessageHandler.getInstance().handleBroadcast(context, mode, msgPage.getMsgBody(), data);
							break;
						case 2111:
							ConnectMessageHandler.getInstance().handleReceipt(context, mode, msgPage.getMsgBody(), data);
							break;
						case 2125:
							ConnectMessageHandler.getInstance().handleResult(msgPage.getMsgBody());
							break;
						default:
							break;
						}
					}
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Throwable e) {
			} finally {
				// Every call with a non-null socket ends here, success or failure, so each
				// connection carries one request and one reply.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}
}
