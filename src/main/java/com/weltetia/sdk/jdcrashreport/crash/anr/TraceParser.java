package com.weltetia.sdk.jdcrashreport.crash.anr;

import com.weltetia.sdk.jdcrashreport.util.DateUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取系统的 ANR 堆栈文件（traces）：
 * "----- pid N at yyyy-MM-dd HH:mm:ss -----"，"Cmd line: 进程名"，各线程以 "\"名称\" ..." 开头、空行结束，
 * "----- end N -----" 结束一个进程
 */
class TraceParser {
    /**
     * Matches only lines that begin with this exact header; times have second precision.
     */
    private static final Pattern HEAD = Pattern.compile("^----- pid (\\d+) at (\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}) -----");
    private static final Pattern THREAD = Pattern.compile("^\"(.+)\"");

    /** 最近一次读取文件头（实时处理）的 ANR 时间 */
    static long lastTraceTime = -1;

    static class TraceRecord {
        long time = -1;
        int pid;
        String processName;
        Map<String, String[]> threadStacks;
    }

    /**
     * 读取文件第一个进程的头部（pid、时间、进程名），并记为最近一次处理的 ANR
     */
    static TraceRecord readTraceHeader(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            TraceRecord record = null;
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = HEAD.matcher(line);
                // Only the first header is used; headers of later processes are ignored.
                if (record == null && m.find()) {
                    record = new TraceRecord();
                    record.pid = Integer.parseInt(m.group(1));
                    record.time = DateUtils.parseTime(m.group(2));
                } else if (record != null && line.startsWith("Cmd line:")) {
                    record.processName = line.substring("Cmd line:".length()).trim();
                    // Updated only on success, so a failed read keeps the previous value.
                    lastTraceTime = record.time;
                    return record;
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取文件中指定进程的最后一段记录及其所有线程堆栈（线程名 -> {首行, 其余行}）
     */
    static TraceRecord readTrace(String processName, String path) {
        // found is replaced on each matching Cmd line, so the last block for the process wins.
        TraceRecord found = null;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            TraceRecord current = null;
            String thread = null;
            StringBuilder head = null;
            StringBuilder body = null;
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher m = HEAD.matcher(line);
                // A new header starts a fresh record even if the previous block had no end line.
                if (m.find()) {
                    current = new TraceRecord();
                    current.pid = Integer.parseInt(m.group(1));
                    current.time = DateUtils.parseTime(m.group(2));
                    current.threadStacks = new LinkedHashMap<>();
                    continue;
                }
                // Lines before the first header or after an end line are skipped.
                if (current == null) {
                    continue;
                }
                if (line.startsWith("Cmd line:")) {
                    current.processName = line.substring("Cmd line:".length()).trim();
                    if (current.processName.equals(processName)) {
                        // found holds the record by reference, so threads read after this line
                        // still land in it.
                        found = current;
                    }
                    continue;
                }
                Matcher t = THREAD.matcher(line);
                // A quoted name starts a new thread. An unfinished previous thread, with no blank
                // line after it, is dropped.
                if (t.find()) {
                    thread = t.group(1);
                    head = new StringBuilder(line).append("\n");
                    body = new StringBuilder();
                } else if (thread != null && line.trim().isEmpty()) {
                    current.threadStacks.put(thread, new String[]{head.toString(), body.toString()});
                    thread = null;
                } else if (thread != null) {
                    body.append(line).append("\n");
                }
                if (line.startsWith("----- end")) {
                    current = null;
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // Null when no block names the process. After a read error it holds whatever had been read
        // up to that point.
        return found;
    }
}
