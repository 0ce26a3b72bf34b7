package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The after-sale types a product may be applied for, with the order's contact, address and gift
 * tips (afterSale "afsType" answer).
 */
public class CSTypeAndOrderInfoBean implements Serializable {

    /**
     * Ids and types here are Integers, so a value left out is null. Unboxing it to int throws.
     */
    private Integer cid;
    private Integer orderType;
    private Integer productType;
    private String customerName;
    private String mobile;
    private String orderRemark;
    /**
     * sevenReturn is a plain boolean, so a missing value reads false.
     */
    private boolean sevenReturn;
    /**
     * These are order-level tips. Each after-sale type below also carries its own tips name,
     * content and text.
     */
    private Integer tipsType;
    private String tipsName;
    private String tipsContent;
    private String tipsText;
    /**
     * The region ids pair level by level with the *Str names below. Nothing here checks one
     * against the other.
     */
    private Integer province;
    private Integer city;
    private Integer county;
    private Integer town;
    private String provinceStr;
    private String cityStr;
    private String countyStr;
    private String townStr;
    private String address;
    /**
     * The list itself is returned, not a copy, so setSelected on an item changes it in place.
     */
    private List<CSProductAfsTypesBean> productAfsTypes;

    public Integer getCid() {
        return cid;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getProductType() {
        return productType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public boolean isSevenReturn() {
        return sevenReturn;
    }

    public Integer getTipsType() {
        return tipsType;
    }

    public String getTipsName() {
        return tipsName;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public String getTipsText() {
        return tipsText;
    }

    public Integer getProvince() {
        return province;
    }

    public Integer getCity() {
        return city;
    }

    public Integer getCounty() {
        return county;
    }

    public Integer getTown() {
        return town;
    }

    public String getProvinceStr() {
        return provinceStr;
    }

    public String getCityStr() {
        return cityStr;
    }

    public String getCountyStr() {
        return countyStr;
    }

    public String getTownStr() {
        return townStr;
    }

    public String getAddress() {
        return address;
    }

    public List<CSProductAfsTypesBean> getProductAfsTypes() {
        return productAfsTypes;
    }

    /** One after-sale type (code 10 return, 20 exchange, 30 repair...), with its gift tips. */
    public static class CSProductAfsTypesBean implements Serializable {
        private int code;
        private String name;
        private String reason;
        private String tipsName;
        private String tipsContent;
        private String tipsText;
        /**
         * selected is screen state and the one field with a setter. Keeping a single type selected
         * is up to the caller.
         */
        private boolean selected;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getReason() {
            return reason;
        }

        public String getTipsName() {
            return tipsName;
        }

        public String getTipsContent() {
            return tipsContent;
        }

        public String getTipsText() {
            return tipsText;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
