package com.weltetia.sdk.jdcrashreport;

import java.util.LinkedHashMap;

/**
 * 业务方在崩溃时附加的信息，随崩溃信息一起保存和上报
 */
public interface CrashHandleCallback {

    /**
     * Insertion order is kept, matching the LinkedHashMap used for CrashInfo.feedback.
     */
    LinkedHashMap<String, String> appendExtraData(String crashType, String crashStack);
}
