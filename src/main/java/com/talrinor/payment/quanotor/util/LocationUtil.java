/*
 * Gathers device and app facts for the payment flow: the last known location, also as an encrypted
 * "longitude,latitude" string, whether the default camera opens, whether an activity is destroyed,
 * and the running app's package details. getEncryptedLocation builds on getLocation, which reaches
 * the system through getLocationManager; the version, package-name and app-identity checks all
 * read through getPackageInfo. No state is kept between calls. getLocation, isCameraAvailable,
 * isActivityDestroyed and getPackageInfo catch their exceptions and fall back to null, false or
 * the caller's default instead of throwing.
 */
package com.talrinor.payment.quanotor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.util.crypto.EncryptUtil;

import java.util.List;

public class LocationUtil {
    /**
     * 获取位置信息
     */
    public static Location getLocation(Context context) {  //获取经纬度
        // Stays null when there is no manager, no enabled provider, no location permission, or an
        // exception; callers must handle a null result.
        Location currentLocation = null;
        String bestProvider;
        try {
            LocationManager mLocationManager = getLocationManager(context);
            if (mLocationManager == null) {
                QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "locationManager is null");
            } else {
                // Passing true asks only for providers that are currently enabled, so a disabled
                // GPS is skipped here.
                List<String> providers = mLocationManager.getProviders(true);
                if (providers == null) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "providers is null");
                } else if (providers.isEmpty()) {
                    QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "providers is empty");
                } else {
                    // Preference order is GPS, then network, then passive; for example, enabled
                    // providers [network, passive] select network.
                    if (providers.contains(LocationManager.GPS_PROVIDER)) {
                        bestProvider = LocationManager.GPS_PROVIDER;
                    } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                        bestProvider = LocationManager.NETWORK_PROVIDER;
                    } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                        bestProvider = LocationManager.PASSIVE_PROVIDER;
                    } else {
                        QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "没有可用的位置提供器");
                        return currentLocation;
                    }
                    // Either fine or coarse permission is enough; with neither, no lookup is made
                    // and null is returned.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // getLastKnownLocation returns a cached fix without requesting a new one,
                        // so it can be null or stale.
                        currentLocation = mLocationManager.getLastKnownLocation(bestProvider);
                        if (currentLocation == null) {
                            // Falls back to the network provider's cached fix; when bestProvider
                            // is already network this repeats the same lookup.
                            currentLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
        }

        return currentLocation;
    }

    /**
     * 判断设备的摄像头是否可用
     */
    public static boolean isCameraAvailable() { //判断摄像头是否可用
        Camera mCamera = null;
        boolean mIsCameraReadyUsed = true;

        try {
            // Opening the default camera and writing its own parameters back proves it is usable;
            // any exception on the way, including a null camera, marks it unavailable.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            mIsCameraReadyUsed = false;
        }

        // The camera is released whether the probe succeeded or not, so the check does not keep
        // the device locked.
        if (mCamera != null) {
            mCamera.release();
        }

        return mIsCameraReadyUsed;
    }

    /**
     * 判断Activity是否Destroy
     */
    public static boolean isActivityDestroyed(Activity mActivity, boolean isDestroy) {
        try {
            //Android4.2之后可以使用内置函数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17 or when the call throws, the caller-supplied isDestroy is returned
                // unchanged as the fallback answer.
                isDestroy = mActivity.isDestroyed();
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
        return isDestroy;
    }

    // 定位坐标 本地加密
    public static String getEncryptedLocation(Context context) {
        String locationInfoEncryption;
        Location currentLocation = getLocation(context); //获取位置信息
        if (currentLocation == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "location is null");
            // An empty string, not null, signals that no location was available.
            locationInfoEncryption = "";
        } else {
            // Longitude comes first; for example, longitude 116.4 and latitude 39.9 give
            // "116.4,39.9" before encryption.
            String locationInfo = currentLocation.getLongitude()
                    + "," + currentLocation.getLatitude(); //获取经纬度
            locationInfoEncryption = ((TextUtils.isEmpty(locationInfo)) ? "" : EncryptUtil.encrypt(locationInfo)); //加密信息
        }
        return locationInfoEncryption;
    }

    /**
     * 获取App版本号
     */
    public static String getVersionName(Context context) {
        // Reads the versionName from the PackageInfo that getPackageInfo looks up for the app's
        // own package.
        return getPackageInfo(context).versionName;
    }

    /**
     * 获取App包名
     */
    public static String getPackageName(Context context) {
        return getPackageInfo(context).packageName;
    }

    public static boolean isMallApp(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A null PackageInfo compares as an empty string, so the result is false when the lookup
        // fails.
        return "com.weltetia.app.mall".equals(packageInfo != null ? packageInfo.packageName : "");
    }

    public static boolean isFinanceApp(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return "com.jd.jrapp".equals(packageInfo != null ? packageInfo.packageName : "");
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Looks up the app's own package; any lookup exception is printed and null is
            // returned.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }
}
