package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Where a result's images and tag icons are found: the image host (domain) and the size paths
 * keyed by size name (e.g. "s1", "310x310").
 */
public class GoodsTagRule implements Serializable {
    private String domain;
    /**
     * Null when absent; a size name not in the map gives null.
     */
    private Map<String, String> sizeKV;

    public String getDomain() {
        return domain;
    }

    public Map<String, String> getSizeKV() {
        return sizeKV;
    }
}
