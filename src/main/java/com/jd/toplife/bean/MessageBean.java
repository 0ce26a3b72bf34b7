/*
 * Holds a list of MessageItemBean entries with unread and total counters. The counters are plain
 * ints set independently, so nothing here keeps them in step with the list's size.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable
{
	private List<MessageItemBean> messageList;

	private int msgUnread;


	private int msgAll;

	public int getMsgUnread() {
		return msgUnread;
	}

	public void setMsgUnread(int msgUnread) {
		this.msgUnread = msgUnread;
	}

	public int getMsgAll() {
		return msgAll;
	}

	public void setMsgAll(int msgAll) {
		this.msgAll = msgAll;
	}


	public List<MessageItemBean> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<MessageItemBean> messageList) {
		this.messageList = messageList;
	}
}
