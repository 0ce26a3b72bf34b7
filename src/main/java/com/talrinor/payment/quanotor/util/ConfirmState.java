package com.talrinor.payment.quanotor.util;

import java.io.Serializable;

/**
 * 支付验证状态
 */
public class ConfirmState implements Serializable {
	private String token;
	private String orderId;
	private boolean verified = false;
	private boolean cancelled = false;
	private boolean networkError = false;
	
	/**
	 * 表示可以重试
	 */
	private boolean retryable = false;
	
	/**
	 * 是否允许用户操作
	 */
	private boolean enabled = true;
	
	/**
	 * Plain mutable flags with no synchronization; all reads and writes are expected on one
	 * thread.
	 */
	private boolean loading = false;
	
	private String signedData;
	
	private  boolean forced = false;
	
	public String getOrderId(){
        return orderId;
    }
	
	public void setOrderId(String orderId){
        this.orderId = orderId;
    }
	
	public void setForced(boolean forced){
        this.forced= forced;
    }
	
	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}
	
	public void setLoading(boolean loading) {
        this.loading= loading;
    }
	
	public boolean isLoading(){
        return this.loading;
    }
	
	/**
	 * 获得签名数据
	 * 如果没有则返回长度为0的String
	 */
	public String getSignedData() {
		// Callers never see null here; an unset value reads as an empty string.
		return (signedData != null) ? signedData : "";
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setNetworkError(boolean netError) {
		this.networkError = netError;
	}
	
	/**
	 * Resets to an empty string rather than null, which getSignedData treats the same way.
	 */
	public void clearSignedData() {
		signedData = "";
	}
	
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public void setVerified(boolean verified) {
		this.verified = verified;
	}
	
	public boolean isNetworkError(){
		return networkError;
	}
	
	public void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}

	public boolean isCancelled() {
		return cancelled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isVerified() {
		return verified;
	}
	
	public boolean isRetryable() {
		return retryable;
	}
	
	public String getToken() {
		return token;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
}
