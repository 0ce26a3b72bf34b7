/*
 * Builds request addresses by appending an action to one of the base paths held in CoreConstants;
 * each call reads the current value, so changes there apply to later calls.
 */
package com.talrinor.payment.quanotor.core.protocol;

import com.talrinor.payment.quanotor.core.CoreConstants;

public class UrlBuilder {
    public static String resolveSdkPath(String action) {
        return CoreConstants.sdkPath + action;
    }

    public static String resolveDataPath(String action) {
        return CoreConstants.dataPath + action;
    }

    public static String resolveCachePath(String action) {
        return CoreConstants.cachePath + action;
    }

    public static String resolveStoragePath(String action) {
        // When sdkPath contains "external" anywhere, the last 9 characters are cut, so
        // "base/external/" becomes "base/" before the action is appended.
        if (CoreConstants.sdkPath.indexOf("external") != -1) {
            String path = CoreConstants.sdkPath.substring(0, CoreConstants.sdkPath.length() - 9);
            return path + action;
        } else {
            return CoreConstants.sdkPath + action;
        }
    }

    public static String resolveBasePath(String action) {
        return CoreConstants.basePath + action;
    }

    public static String resolveServicePath(String action) {
        return CoreConstants.servicePath + action;
    }

    public static String resolveGatewayPath(String action) {
        return CoreConstants.gatewayPath + action;
    }
}
