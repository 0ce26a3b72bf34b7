package com.branorio.common.bury.util;

import java.util.List;

public class BuryListUtil {

    public static boolean isEmpty(List<?> list) {
        // A null list counts as empty, so callers need no null check.
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
