package com.weltetia.sdk.jdcrashreport.common;

import com.weltetia.sdk.jdcrashreport.util.DateUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 一次崩溃（java / anr）的信息，写入本地文件并上报
 */
public class CrashInfo implements Serializable {
    /**
     * This object travels as an Intent extra to CrashService, so every field must stay
     * Serializable.
     */
    public String msgType = "1";
    public String busiType = "";
    /**
     * Taken when the object is created, not when it is reported.
     */
    public String crashTime = DateUtils.formatTime(System.currentTimeMillis());
    public String crashType = "";
    public String crashStack = "";
    public String crashLine = "";
    public String processName = "";
    public String isForeground = "";
    public String currentPageInfo = "";
    public String pageInfo = "";
    public String sysLog = "";
    public HashMap<String, String> allThreadStack = new HashMap<>();
    public LinkedHashMap<String, String> feedback = new LinkedHashMap<>();
}
