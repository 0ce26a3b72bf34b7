/*
 * Converts a SearchInputParamBean into a read-only set of virtual-search parameters in a single
 * constructor pass; the class has getters but no setters. Category ids are renamed, one sort value
 * is remapped, the brand list is reformatted, and one delivery type becomes one of three separate
 * flags.
 */
package com.jd.toplife.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class VirtualSearchInputParamBean implements Serializable {
    private Integer cat2, sub, sortType, priceMin, priceMax, delivery, delivery_daofu, stock, page, ps, fid;
    private String brands, areas;

    public VirtualSearchInputParamBean(SearchInputParamBean param) {
        cat2 = param.getCid2();
        sub = param.getCid3();

        Integer sT = param.getSortType();
        // Sort type 4 is sent as 5, and any other value passes through unchanged.
        if (sT == 4) sT = 5;

        sortType = sT;

        priceMin = param.getPriceMin();
        priceMax = param.getPriceMax();

        if (!TextUtils.isEmpty(param.getBrands())) {
            // Drops a single trailing comma and writes the trimmed string back into the source
            // param, so the caller's bean is changed too.
            if (param.getBrands().charAt(param.getBrands().length() - 1) == ',') {
                param.setBrands(param.getBrands().substring(0, param.getBrands().length() - 1));
            }
            // Each remaining comma becomes "||". For example, "12,34," becomes "12,34" and then
            // "12||34".
            brands = param.getBrands().replace(",", "||");
        }

        // At most one of delivery_daofu, delivery or stock gets a value, for delivery types 1, 2
        // and 3 respectively. A null type or any other value leaves all three null.
        Integer delType = param.getDeliveryType();
        if (delType != null) {
            switch (delType) {
                case 1:
                    delivery_daofu = 3;
                    break;
                case 2:
                    delivery = 1;
                    break;
                case 3:
                    stock = 1;
                    break;
            }
        }
        page = param.getPage();
        ps = param.getPageSize();
        areas = param.getAreas();
        fid = param.getFid();
    }

    public Integer getCat2() {
        return cat2;
    }

    public Integer getSub() {
        return sub;
    }

    public Integer getSortType() {
        return sortType;
    }

    public Integer getPriceMin() {
        return priceMin;
    }

    public Integer getPriceMax() {
        return priceMax;
    }

    public String getBrands() {
        return brands;
    }

    public Integer getDelivery() {
        return delivery;
    }

    public Integer getDelivery_daofu() {
        return delivery_daofu;
    }

    public Integer getStock() {
        return stock;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getPs() {
        return ps;
    }

    public String getAreas() {
        return areas;
    }

    public Integer getFid() {
        return fid;
    }

}
