/*
 * Network model whose client is an OnlinePayClient built from the given context and also stored as
 * the inherited mNetClient.
 */
package com.talrinor.payment.quanotor.core.model;

import android.content.Context;

import com.branorio.network.NetModel;
import com.talrinor.payment.quanotor.core.net.OnlinePayClient;

public class OnlinePayModel extends NetModel {
	
	protected OnlinePayClient mOnlinePayClient = null;
	
	public OnlinePayModel(Context context) {
		super(context);
		mOnlinePayClient = new OnlinePayClient(context);
		mNetClient = mOnlinePayClient;
	}
}
