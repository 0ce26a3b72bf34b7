package com.jd.toplife.bean;

import java.io.Serializable;

/** The address an order is sent to, as the order page shows it and sends it back with the order. */
public class OrderAddressBean implements Serializable {

    private int addressId;
    private int id;
    private String name;
    private String phone;
    private String mobile;
    private String fullAddress;
    private String addressDetail;
    private boolean addressDefault;
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;
    private int townId;
    private String townName;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public boolean getAddressDefault() {
        return addressDefault;
    }

    public void setAddressDefault(boolean addressDefault) {
        this.addressDefault = addressDefault;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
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

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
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

    public void setTownName(String townName) {
        this.townName = townName;
    }
}
