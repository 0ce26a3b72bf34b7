/*
 * Builds and caches an app device identifier from the telephony device id and the Wi-Fi MAC
 * address, and also offers helpers for app version, MD5 hex and string truncation. getDeviceUuid
 * checks the static uuidCache, then the "jd_app_uuid" entry in PrefUtils, and composes a new id
 * only when both are empty. It stores the new id only if isValidUuid accepts it. With a null
 * context it takes a second path that joins IMEI and MAC and can block on macListener until
 * requestMacAddress reports a MAC. The static fields uuidCache, macAddress and macReady are shared
 * across calls and threads.
 */
package com.jd.common.cache;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

public class DeviceIds {

	/**
	 * Receives the MAC address result, or null when none could be read.
	 */
	public interface MacCallback {
		void onMacAddress(String value);
	}

	/**
	 * Stores the value and sets macReady while holding its own monitor, then wakes waiters; the
	 * anonymous class's this is this same object, which getDeviceUuid synchronizes on.
	 */
	private static MacCallback macListener = new MacCallback() {

		@Override
		public void onMacAddress(String value) {
			synchronized (this) {
				macAddress = value;
				macReady = true;
				notifyAll();
			}
		}
	};

	private static String macAddress;

	/**
	 * Becomes true once any result arrives, even null, and is never reset, so later waits are
	 * skipped.
	 */
	private static boolean macReady;
	
	/**
	 * 截取字符串
	 */
	public static String truncate(String value, int maxLength) {
		// A value that is null or within maxLength is returned unchanged; "abcdef" with 4 gives
		// "abcd". A negative maxLength makes substring throw, which is swallowed and the original
		// is returned.
		try {
			if (value != null && value.length() > maxLength) {
				value = value.substring(0, maxLength);
			}
		} catch (Exception e) {
			// ignore it;
		}
		return value;
	}
	
	
	
	public static String getDeviceUuid(Context ctx) {
		String uuidStr2 = null;
		if(ctx != null) {
			uuidStr2 = getCachedUuid(ctx);
			if(TextUtils.isEmpty(uuidStr2)) {
				// A leading empty part fails isValidUuid ("-aa:bb"), but a trailing one passes
				// because split drops trailing empty strings, so "123-" is saved. The composed
				// string is returned either way.
				uuidStr2 = getDeviceId(ctx) + "-" + getMacAddress(ctx);
				if(isValidUuid(uuidStr2)) {
					saveUuid(uuidStr2);
				}
			}

		} else {
			// Returns null rather than "" when neither the cache nor preferences hold a valid id.
			uuidStr2 = getSavedUuid(ctx);
			if(TextUtils.isEmpty(uuidStr2)) {
				StringBuilder deviceid = new StringBuilder();
				String imei = getImei(ctx);
				if (!TextUtils.isEmpty(imei)) {
					imei = imei.trim().replaceAll("-", "");
				}

				// Reuses a MAC delivered by an earlier callback; otherwise it requests one and
				// waits for the listener.
				String mac = macAddress;
				if (mac == null) {
					requestMacAddress(macListener, ctx);
					synchronized (macListener) {

						try {
							// The flag is read under the same monitor the callback takes, so a
							// result delivered first is not missed. requestMacAddress catches
							// failures and reports null, which also sets the flag.
							if(!macReady) {
								macListener.wait();
							}
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}

					if (macAddress == null) {
						mac = "";
					} else {
						mac = macAddress;
					}
				}
				if (!TextUtils.isEmpty(mac)) {
					// Strips dashes, dots and colons, so "aa:bb:cc:dd:ee:ff" becomes
					// "aabbccddeeff".
					mac = mac.trim().replaceAll("-|\\.|:", "");
				}

				if (!TextUtils.isEmpty(imei))
					deviceid.append(imei);
				deviceid.append("");
				if (!TextUtils.isEmpty(mac))
					deviceid.append(mac);
				// IMEI and MAC are joined with no separator, so the id holds no dash and
				// isValidUuid rejects it only when it is empty. It is written to preferences but
				// not to uuidCache.
				uuidStr2 = deviceid.toString();

				if(isValidUuid(uuidStr2)) {
					try {
						PrefUtils.putString("jd_app_uuid", uuidStr2);
					} catch (Exception e) {
					}
				}
			}
		}
		return uuidStr2;
	}

	/**
	 * Synchronized on the class. It reports null when there is no WifiManager or on an exception,
	 * and reports the MAC directly when it is readable. It returns without calling the listener
	 * when connection info is null.
	 */
	public static synchronized void requestMacAddress(final MacCallback listener, Context context) {
		try {
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				listener.onMacAddress(null);
				return;
			}
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info == null) {
				return;
			}
			final String cacheMacAddress = info.getMacAddress();
			if (cacheMacAddress != null) {
				listener.onMacAddress(cacheMacAddress);
				return;
			}

			// Turn Wi-Fi on briefly and poll until the MAC address becomes readable
			new Thread() {
				public void run() {
					wifiManager.setWifiEnabled(true);
					// A private lock used only to get a timed 500 ms pause.
					Object lock = new Object(); 
					String macAddress;
					int i = 0;
					while (true) {
						macAddress = wifiManager.getConnectionInfo().getMacAddress();
						// At most 60 pauses of 500 ms, about 30 seconds, pass before it gives up.
						// Wi-Fi is then disabled whatever its earlier state, and the last value,
						// possibly null, is reported.
						if (macAddress != null || i >= 60) {
							break;
						}
						i++;
						synchronized (lock) {
							try {
								lock.wait(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					wifiManager.setWifiEnabled(false);
					listener.onMacAddress(macAddress);
				}
			}.start();
		} catch (Exception e) {
			listener.onMacAddress(null);
			e.printStackTrace();
		}
	}
	public static String getImei(Context ctx) {
		String imei = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT>=23)
				if(ctx.checkSelfPermission(Manifest.permission.READ_CONTACTS)!= PackageManager.PERMISSION_GRANTED)
				{

				}
			// Any exception leaves the result as "", for example a null context or the
			// SecurityException getDeviceId throws without phone-state permission. getDeviceId
			// itself may return null.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// ignore it
		}

		return imei;
	}


	private static String getSavedUuid(Context ctx) {

		String uuidStr = null;

		if(!TextUtils.isEmpty(uuidCache)) {
			uuidStr = uuidCache;
		} else {
			String localUuid = PrefUtils.getString("jd_app_uuid");

			if(isValidUuid(localUuid)) {
				uuidStr = localUuid;
				uuidCache = uuidStr;
			}
		}

		return uuidStr;
	}


	/**
	 * An id is invalid when empty or when a dash split yields an empty first or second part. "a-b"
	 * passes, "-b" fails, and "a" or "a-" pass.
	 */
	private static boolean isValidUuid(String uuidStr) {
		boolean result = true;
		if(TextUtils.isEmpty(uuidStr)) {
			result = false;
		} else {

			String[] uuidSplit = uuidStr.split("-");
			if(uuidSplit.length > 1 && (TextUtils.isEmpty(uuidSplit[1]) ||
					TextUtils.isEmpty(uuidSplit[0]))) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Shared by getSavedUuid, getCachedUuid and saveUuid, so the preference is read at most once
	 * while a valid id is held.
	 */
	private static String uuidCache;

	
	/**
	 * 获取当前应用的版本名
	 */
	public static String getVersionName(Context context) {
		// Returns "" when package info cannot be read.
		PackageInfo pkg = getPackageInfo(context);
		String ret = "";
		if(pkg != null) {
			ret = pkg.versionName;
		}
		return ret;
	}
	
	
	public static int getVersionCode(Context context) {
		PackageInfo pkg = getPackageInfo(context);
		int ret = 0;
		if(pkg != null) {
			ret = pkg.versionCode;
		}
		return ret;
	}
	
	private static PackageInfo getPackageInfo(Context ctx) {
		PackageInfo pkg = null;
		try {
			// Flag 0 requests no extra package data; any failure yields null.
			pkg = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception e) {
			// ignore it;
		}
		return pkg;
	}
	
	public static TelephonyManager getTelephonyManager(Context ctx) {
		TelephonyManager result = null;
		Object telephonyService = ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when the service is missing or is not a TelephonyManager.
		if (telephonyService == null || !(telephonyService instanceof TelephonyManager))
			return result;
		result = (TelephonyManager) telephonyService;
		return result;
	}
	
	public static String md5(String source) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(source.getBytes());
			// toString(16) drops leading zeros, so a digest starting with 0x0f gives a
			// 31-character string. The bytes use the platform default charset, and a null source
			// yields "".
			result = new BigInteger(1, messageDigest.digest()).toString(16);
		} catch (Exception e) {
			// do nothing.
		}
		return result;
	}

	
	
	public static String getDeviceId(Context ctxt) {
		String ret = "";
		try {
			final TelephonyManager stetelephoneMgr = (TelephonyManager) ctxt.getSystemService(Context.TELEPHONY_SERVICE);
			if (stetelephoneMgr == null) {
				return ret;
			}
			// From API 23 it returns "" unless phone-state permission is granted at runtime.
			if(Build.VERSION.SDK_INT>=23)
				if(ctxt.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED)
				{
					return ret;
				}
			ret = stetelephoneMgr.getDeviceId();
		} catch (Exception ex) {
			ret = "";
		}
		return ret;
	}

	public static String getMacAddress(Context ctxt) {
		String strMacAddr = "";
		try {
			if (ctxt != null) {
				WifiManager wifi = (WifiManager) ctxt.getSystemService(Context.WIFI_SERVICE);
				if (wifi == null) {
					throw new IllegalStateException("Can't get WifiManager.");
				}
				WifiInfo info = wifi.getConnectionInfo();
				strMacAddr = info.getMacAddress();

				/*Marshmallow后重新获取macAddress*/
				try {
					// On API 23+ or with the placeholder address, the wlan0 hardware address
					// replaces the WifiInfo value. It is lowercase hex with no separators, unlike
					// the colon form.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M||strMacAddr.equals("02:00:00:00:00:00")) {
						strMacAddr=getWlanMacAddress();
					}
				}catch (Exception ex) {
					// ignore it
				}
			} else {
				// Both thrown exceptions are caught just below and turn the result into "".
				throw new NullPointerException("getMacAddressStr(), context is null");
			}
		} catch (Exception ex) {
			strMacAddr = "";
		}
		return strMacAddr;
	}
	/**
	 * Marshmallow后MacAddress重新获取
	 */
	public static String getWlanMacAddress() {
		String macSerial = "";
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 counts. With no such interface the result stays
				// "".
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";

				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two lowercase hex digits; byte -1 gives "ff".
					res1.append(String.format("%02x", b));
				}
				macSerial = res1.toString();
			}

		} catch (Exception ex) {

			macSerial="";
		}
		return macSerial;
	}

	private static String getCachedUuid(Context ctx) {
		String uuidStr = "";

		// Unlike getSavedUuid, this revalidates the cached value and returns "" instead of null
		// when nothing valid is found.
		if(!TextUtils.isEmpty(uuidCache) && isValidUuid(uuidCache)) {
			uuidStr = uuidCache;
		} else {
			String localUuid = PrefUtils.getString("jd_app_uuid");

			if(isValidUuid(localUuid)) {
				uuidStr = localUuid;
				uuidCache = uuidStr;
			}

		}

		return uuidStr;
	}

	private static void saveUuid(String uuid) {
		if(isValidUuid(uuid)) {
			// Writes to preferences before updating the cache, so both hold the same validated id.
			PrefUtils.putString("jd_app_uuid", uuid);
			uuidCache = uuid;

		}

	}
}
