/*
 * Thin setup facade over CoreConstants: the init overloads pass the caller's Application to
 * CoreConstants.init, and the channel overload also records a channel name. The getters read back
 * the SDK version and the channel name from the same shared state.
 */
package com.talrinor.payment.quanotor;

import android.app.Activity;

import com.talrinor.payment.quanotor.core.CoreConstants;

/**
 * SDK设置
 */

public class JDPaySetting {

    /**
     * 可选
     * @param activity 用于获取Application
     */
   public static void init(Activity activity){
       CoreConstants.init(activity.getApplication());
   }

    /**
     * 可选
     * @param activity 用于获取Application
     * @param isForceInit 是否强制初始化
     */
    public static void init(Activity activity,boolean isForceInit){
        CoreConstants.init(activity.getApplication(),isForceInit);
    }

    /**
     * 获取SDK的版本号
     *
     * @return sdk版本号
     */
    public static String getSDKVersion() {
        // Dereferences CoreConstants.sAppContext, so that field must already hold a context.
        return CoreConstants.sAppContext.getResources().getString(R.string.version_internal);
    }

    /**
     * 设置渠道名称
     * @param  channelName;
     */
    public static void init(Activity activity,String channelName){
        CoreConstants.init(activity.getApplication());
        // Assigned after init, so this is the name getJDPayInfo later reports as jdPayChannel.
        CoreConstants.channelName = channelName;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(){
        return CoreConstants.channelName;
    }
}
