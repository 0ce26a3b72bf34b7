/*
 * Gson-mapped, Serializable wrapper whose only state is a map from JSON member names to StockSku
 * entries. Each entry carries the same stock fields as StockSkuBean, but as a separate inner type.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.HashMap;

public class StockSkuLot implements Serializable {

    /**
     * Declared as HashMap, so Gson builds a HashMap and entry order is not kept; null when the
     * payload has no data key, and a duplicate key in the JSON object makes Gson reject it.
     */
    private HashMap<String, StockSku> data;

    public HashMap<String, StockSku> getData() {
        return data;
    }

    public void setData(HashMap<String, StockSku> data) {
        this.data = data;
    }

    /**
     * An inner rather than static nested class, so each instance keeps a hidden reference to a
     * StockSkuLot: code must create one as lot.new StockSku(), and Java serialization of an entry
     * also writes that enclosing object.
     */
    public class StockSku implements Serializable {

        private String arrivalDate;
        private int channel;
        private boolean isPurchase;
        private int popType;
        private int rfg;
        /**
         * Typed Object, so Gson stores text as String and numbers as Double.
         */
        private Object rid;
        private int rn;
        private String sidDely;
        private int skuState;
        private int stockState;
        private String stockStateName;

        public String getArrivalDate() {
            return arrivalDate;
        }

        public void setArrivalDate(String arrivalDate) {
            this.arrivalDate = arrivalDate;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isIsPurchase() {
            return isPurchase;
        }

        public void setIsPurchase(boolean isPurchase) {
            this.isPurchase = isPurchase;
        }

        public int getPopType() {
            return popType;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public int getRfg() {
            return rfg;
        }

        public void setRfg(int rfg) {
            this.rfg = rfg;
        }

        public Object getRid() {
            return rid;
        }

        public void setRid(Object rid) {
            this.rid = rid;
        }

        public int getRn() {
            return rn;
        }

        public void setRn(int rn) {
            this.rn = rn;
        }

        public String getSidDely() {
            return sidDely;
        }

        public void setSidDely(String sidDely) {
            this.sidDely = sidDely;
        }

        public int getSkuState() {
            return skuState;
        }

        public void setSkuState(int skuState) {
            this.skuState = skuState;
        }

        public int getStockState() {
            return stockState;
        }

        public void setStockState(int stockState) {
            this.stockState = stockState;
        }

        public String getStockStateName() {
            return stockStateName;
        }

        public void setStockStateName(String stockStateName) {
            this.stockStateName = stockStateName;
        }
    }
}
