/*
 * Common request fields for payment calls, filled from CoreConstants and resources when an
 * instance is created, so each object captures device, network and app state at construction.
 * Packing and unpacking pass content through unchanged, and encryption does nothing at this level.
 */
package com.talrinor.payment.quanotor.core.protocol;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.NetworkTypes;

import java.io.Serializable;
import java.security.SecureRandom;

public abstract class BaseRequestParam extends RequestParam implements Serializable {

	public String token;
	public String funName;
	public String funType;
	public String deviceType = CoreConstants.getDeviceType();
	public String localIP = CoreConstants.localIp;
	public String macAddress = CoreConstants.getMacAddress();
	public String deviceId = CoreConstants.getDeviceId();
	public String osPlatform = "android";
	public String osVersion = CoreConstants.getOSVersion();
	public String protocalVersion = "1.0.0";
	public String sdkVersion = getSdkVersion();
	public String resolution = CoreConstants.screenWidth + "*" + CoreConstants.screenHeight;
	public String networkType = NetworkTypes.getNetworkType(CoreConstants.sAppContext);
	public String identifier = CoreConstants.getIdentifier();
	public String clientVersion = CoreConstants.getClientVersion();
	/**
	 * These initializers call overridable methods, so a subclass override runs before that
	 * subclass's own fields are set.
	 */
	public String nonceStr = randomString();
	/**
	 * Milliseconds since the epoch, as decimal text.
	 */
	public String timeStamp = currentTimeStamp().toString();
	public String clientName = "jdjrapp";
	public String channelInfo = "android market";
	public String IPAddress = "203.0.113.250";
	public String appSource = getAppSource();
	public String location = CoreConstants.location;
	public String signResult;

	@Override
	protected void onEncrypt() {
	}

	protected Long currentTimeStamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Builds 8 characters, each with a code from 32 through 127, since nextInt(96) yields 0 to 95
	 * before 32 is added.
	 */
	protected String randomString() {
		SecureRandom random = new SecureRandom();

		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			builder.append((char) (random.nextInt(96) + 32));
		}

		return builder.toString();
	}

	public String getAppSource() {
		// Falls back to the app-source string resource when CoreConstants.appSource is empty.
		if (StringUtil.isEmpty(CoreConstants.appSource)) {
			return CoreConstants.sAppContext.getResources().getString(R.string.jdjr_app_source);
		}

		return CoreConstants.appSource;
	}

	public String getSdkVersion() {
		return CoreConstants.sAppContext.getResources().getString(R.string.version_internal);
	}

	@Override
	public String unpack(String content) {
		return content;
	}

	@Override
	public String pack(String content) {
		return content;
	}
}
