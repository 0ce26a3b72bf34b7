package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The address an order goes to, as the order answer carries it (or copied from the chosen
 * AddressBean): ids and names of the region, the street part, receiver, phone and whether it is the
 * default.
 */
public class OrderAddressBean implements Serializable {
    /**
     * id and addressId are separate fields. Only addressId has a setter, so an address filled by
     * the setters keeps id at 0.
     */
    private int id;
    private int addressId;
    private String name;
    private String mobile;
    /**
     * phone can be set but has no getter; only mobile is read back.
     */
    private String phone;
    /**
     * Region ids are ints that read as 0 when absent. Nothing keeps an id and its name in step.
     */
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;
    private int countyId;
    private String countyName;
    private int townId;
    private String townName;
    private String addressDetail;
    /**
     * fullAddress has no setter, so an address filled by the setters leaves it null.
     */
    private String fullAddress;
    private boolean addressDefault;

    public int getId() {
        return id;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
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

    public void setPhone(String phone) {
        this.phone = phone;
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

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    /**
     * Named get, not is, for a boolean; it reads false when the flag is absent.
     */
    public boolean getAddressDefault() {
        return addressDefault;
    }

    public void setAddressDefault(boolean addressDefault) {
        this.addressDefault = addressDefault;
    }
}
