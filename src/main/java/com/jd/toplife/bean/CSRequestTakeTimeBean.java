package com.jd.toplife.bean;

import java.io.Serializable;

/** The pickup address (province, city, county, town ids) that pickup times are asked for. */
public class CSRequestTakeTimeBean implements Serializable {

    private int provinceId;
    private int cityId;
    private int countyId;
    private int townId;

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }
}
