/*
 * Plain holder for one ANR's parsed data; -1 and null mark fields not yet filled.
 */
package com.weltetia.sdk.jdcrashreport.crash.anr;

import java.util.Map;

import org.json.JSONObject;

final class AnrInfo {
    long timestamp = -1;
    String processName = null;
    String shortMsg = null;
    String longMsg = null;
    String crashLine = null;
    String stack = null;
    Map<String, JSONObject> threadStacks = null;
    String filePath = null;
}
