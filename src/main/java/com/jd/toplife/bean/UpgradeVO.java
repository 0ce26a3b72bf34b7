package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The upgrade check's answer: type 0 no upgrade, 1 or 2 the two kinds of upgrade; the new
 * version, its download address and the lines telling what is new.
 */
public class UpgradeVO implements Serializable {
    /**
     * An unset type reads 0, so a missing type means no upgrade.
     */
    private int type;
    private String version;
    private String downloadUrl;
    private List<String> tips;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public List<String> getTips() {
        return tips;
    }
}
