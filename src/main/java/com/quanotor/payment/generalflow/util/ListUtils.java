package com.quanotor.payment.generalflow.util;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        // A null list counts as empty.
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    public static int size(List<?> list) {
        // A null list has size 0.
        return list == null ? 0 : list.size();
    }
}
