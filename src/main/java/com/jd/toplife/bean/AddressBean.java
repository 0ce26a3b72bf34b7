package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * A saved delivery address as the address list answers it (address/get): the region's ids and
 * names from province down to town, the street part, the receiver and whether it is the default
 * (addressDefault 1).
 */
public class AddressBean implements Serializable {
    private int id;
    private String name;
    private String mobile;
    private String phone;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;
    /**
     * An id that is never set stays 0, and a name stays null. An address without a town level
     * therefore reads 0 and null there.
     */
    private int townId;
    private String townName;
    private String addressDetail;
    /**
     * fullAddress is kept as given. Nothing here builds it from the parts, so setting a part
     * leaves it unchanged.
     */
    private String fullAddress;
    /**
     * This field has a getter only. An unset value reads 0, which is not the default.
     */
    private int addressDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public int getTownId() {
        return townId;
    }

    public void setTownId(int townId) {
        this.townId = townId;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getAddressDefault() {
        return addressDefault;
    }
}
