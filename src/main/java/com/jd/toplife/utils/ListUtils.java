package com.jd.toplife.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on lists: a null list counts as empty.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * A null map counts as empty, as null lists do.
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static int size(Collection<?> list) {
        // Gives 0 for a null list.
        return list == null ? 0 : list.size();
    }
}
