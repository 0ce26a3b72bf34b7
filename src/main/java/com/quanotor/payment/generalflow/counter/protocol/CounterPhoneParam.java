/*
 * Request parameter carrying a phone number and a repeatParam value; its encryption hook encrypts
 * the phone in place.
 */
package com.quanotor.payment.generalflow.counter.protocol;

import com.quanotor.payment.generalflow.core.request.BaseRequestParam;
import com.quanotor.payment.generalflow.util.crypto.EncryptUtil;

import java.io.Serializable;

public class CounterPhoneParam extends BaseRequestParam implements Serializable{
	public String phone;
	public String repeatParam;

	@Override
	protected void onEncrypt() {
		// The plain phone value is overwritten, so the field holds ciphertext afterwards.
		phone = EncryptUtil.encrypt(phone);
	}

}
