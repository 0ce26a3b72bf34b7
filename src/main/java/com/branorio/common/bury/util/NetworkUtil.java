/*
 * Turns network exceptions into ResultInfo error codes and checks whether the device has a
 * connected active network.
 */
package com.branorio.common.bury.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branorio.common.bury.net.ResultInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

public class NetworkUtil {

    /**
     * The checks go from narrow to broad: SocketException is an IOException. A
     * SocketTimeoutException, which is an IOException but not a SocketException, gets code "1000".
     * Any non-IO exception returns a ResultInfo with no message or code set.
     */
    public static ResultInfo buildErrorResult(Exception e) {
        ResultInfo result = new ResultInfo();
        // ConnectException is a SocketException, so it is checked first
        if (e instanceof ConnectException) {
            result.setMessage("请求失败，请检查您的网络");
            result.setCode("1001");//1001请求失败，请检查您的网络
        } else if (e instanceof SocketException) {
            result.setMessage("网络异常,请稍后重试");
            result.setCode("1002");//1002网络异常
        } else if (e instanceof IOException) {
            result.setMessage("网络连接超时");
            result.setCode("1000");//1000网络连接超时
        }
        return result;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // context must be non-null. If no ConnectivityManager is available, the method returns
        // false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager!=null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // The method returns true only when an active network exists and both isConnected and
            // the CONNECTED state agree. When there is no active network, it returns false.
            if (mNetworkInfo!=null&&mNetworkInfo.isConnected()&& mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

        }
        return false;
    }

}
