package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.Map;

/** Carries a map (the chosen coupons) through an intent's bundle. */
public class SerializableMap implements Serializable {

    /**
     * Writing the bean out serializes the map too, so it must be a serializable implementation
     * such as HashMap.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
