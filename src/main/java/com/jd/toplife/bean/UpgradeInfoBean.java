/*
 * Plain holder for a nickname, an lname string and a list of MemberBean.RightsBean entries. The
 * setters store references as given, and the getters return them unchanged.
 */
package com.jd.toplife.bean;

import java.util.List;

public class UpgradeInfoBean {
	private String nickName;
	private String lname;
	private List<MemberBean.RightsBean> plist;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public List<MemberBean.RightsBean> getPlist() {
		return plist;
	}

	public void setPlist(List<MemberBean.RightsBean> plist) {
		this.plist = plist;
	}
}
