package com.weltetia.jdpush_new.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 命令字：客户端发出的与服务端下发的两组互不相交
 */
public class CommandValidator {
    /**
     * A command must be in exactly one set. Handlers send 2115 and 2118 as receipts, so those
     * belong here.
     */
    private static final Set<Short> OUTGOING = new HashSet<>(Arrays.asList(
            (short) 0, (short) 2100, (short) 2102, (short) 2104, (short) 2108, (short) 2110,
            (short) 2112, (short) 2115, (short) 2118, (short) 2122, (short) 2124));
    private static final Set<Short> INCOMING = new HashSet<>(Arrays.asList(
            (short) 1, (short) 2101, (short) 2103, (short) 2105, (short) 2109, (short) 2111,
            (short) 2113, (short) 2123, (short) 2125));

    /** 可以构建并发送的命令字 */
    public static boolean isValidCommand(short command) {
        // Incoming commands fail this check, so they can never be built for sending.
        return isOutgoing(command);
    }

    public static boolean isOutgoing(short command) {
        return OUTGOING.contains(command);
    }

    public static boolean isIncoming(short command) {
        return INCOMING.contains(command);
    }
}
