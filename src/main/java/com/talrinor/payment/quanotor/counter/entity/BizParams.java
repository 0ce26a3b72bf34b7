/*
 * Serializable holder for request-level strings: mode, client source, business type and id,
 * session key, account parameter, pin, app source and signed data. Each field is read and written
 * only through its plain getter and setter, with no checks or defaults. Every field is therefore
 * null until it is set.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BizParams implements Serializable
{

	/** 请求方式 **/
	private String mode;

	/** 客户端 */
	private String source;

	/**
	 *  业务类型
	 */
	private String bizType;

	/** 业务id */
	private String bizId;

	/** 会话key */
	private String sessionKey;

	/** 帐户参数 */
	private String accountParam;

	/** 用户pin **/
	private String pin;

	/** 应用来源 */
	private String appSource;
	
	/**
	 * Signed data string with no default value. Its accessor pair stores and returns it unchanged,
	 * whereas PayInfo.setTdSignedData turns an empty value into null.
	 */
	private String tdSignedData;

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getBizType()
	{
		return bizType;
	}

	public void setBizType(String bizType)
	{
		this.bizType = bizType;
	}

	public String getBizId()
	{
		return bizId;
	}

	public void setBizId(String bizId)
	{
		this.bizId = bizId;
	}

	public String getSessionKey()
	{
		return sessionKey;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	public String getAccountParam()
	{
		return accountParam;
	}

	public void setAccountParam(String accountParam)
	{
		this.accountParam = accountParam;
	}

	public String getPin()
	{
		return pin;
	}

	public void setPin(String pin)
	{
		this.pin = pin;
	}

	public String getAppSource() {
		return appSource;
	}

	public void setAppSource(String appSource) {
		this.appSource = appSource;
	}

	public String getTdSignedData() {
		return tdSignedData;
	}

	public void setTdSignedData(String tdSignedData) {
		this.tdSignedData = tdSignedData;
	}

}
