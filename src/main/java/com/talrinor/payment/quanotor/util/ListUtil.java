package com.talrinor.payment.quanotor.util;

import java.util.Collection;

public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        // Null counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /** The number of items, 0 for none. */
    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }
}
