package com.weltetia.jdma.common.utils;

/**
 * 分桶：同一参数总落在同一个桶
 */
public class BucketUtils {

    /**
     * @return 0 到 bucketNum-1 之间的桶序号
     */
    public static int getBucket(String param, int bucketNum) {
        // The sign mask keeps negative hashes in range. bucketNum must be above 0.
        return (param.hashCode() & Integer.MAX_VALUE) % bucketNum;
    }
}
