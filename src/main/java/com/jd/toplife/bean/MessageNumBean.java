/*
 * Holds only an unread count as an Integer, which may be null, unlike the int counter in
 * MessageBean.
 */
package com.jd.toplife.bean;

import java.io.Serializable;

public class MessageNumBean implements Serializable {

	/**
	 * @Fields msgUnread : 未读消息个数
	 */

	private Integer msgUnread;

	public Integer getMsgUnread() {
		return msgUnread;
	}

	public void setMsgUnread(Integer msgUnread) {
		this.msgUnread = msgUnread;
	}

}
