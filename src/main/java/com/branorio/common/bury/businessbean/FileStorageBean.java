package com.branorio.common.bury.businessbean;

import java.util.ArrayList;

/**
 * Content of the bury file: the request params that were not sent yet.
 */
public class FileStorageBean {

    /**
     * Untyped list, so whoever reads it must cast each element.
     */
    private ArrayList burys;

    public ArrayList getBurys() {
        return burys;
    }

    public void setBurys(ArrayList burys) {
        this.burys = burys;
    }
}
