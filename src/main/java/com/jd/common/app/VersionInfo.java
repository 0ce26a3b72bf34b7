/*
 * A lazily created singleton that reports a fixed version string.
 */
package com.jd.common.app;

/**
 * 版本信息
 */

public class VersionInfo {
    private static VersionInfo instance = null;

    public VersionInfo(){

    }

    public static VersionInfo getInstance(){
        if(instance == null){
            instance = new VersionInfo();
        }
        return instance;
    }

    public String getVersion(){
        // The value is a constant, so every instance reports the same version.
        return "1706061";
    }
}
