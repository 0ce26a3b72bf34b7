/*
 * Wraps a single list of SkuVO entries, returned by reference from the getter.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class CommonServiceVO implements Serializable {
    private List<SkuVO> serviceSkus;

    public List<SkuVO> getServiceSkus() {
        return serviceSkus;
    }

    public void setServiceSkus(List<SkuVO> serviceSkus) {
        this.serviceSkus = serviceSkus;
    }
}
