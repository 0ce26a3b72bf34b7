/*
 * Builds a coupon recommendation view from a JSON wrapper: a type code, an amount text, a
 * selection text and a string-to-string map of cached coupons.
 */
package com.jd.toplife.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.JsonObjectWrapper;

import java.io.Serializable;
import java.util.Map;

public class CouponRecommendVO implements Serializable {

    private int type;

    private String amountDesc;


    private String selectDesc;

    private Map<String,String> cachedCoupons;

    /**
     * With a null wrapper, type stays 0 and the rest null. Reads run in order inside one try, so a
     * throw prints the trace and leaves later fields unset. For example, a failure reading
     * amountDesc leaves cachedCoupons and selectDesc null.
     */
    public CouponRecommendVO(JsonObjectWrapper o){
        if(o != null){
            try{
                setType(o.getInt("type"));
                setAmountDesc(o.getString("amountDesc"));
                JsonObjectWrapper cache = o.getJsonObject("cachedCoupons");
                if(cache != null){
                    // The anonymous TypeToken subclass keeps Map<String,String> at run time so
                    // Gson builds that map type; without a cachedCoupons object the map stays
                    // null.
                    cachedCoupons = new Gson().fromJson(cache.toString(),new TypeToken<Map<String,String>>(){
                    }.getType());
                }
                setCachedCoupons(cachedCoupons);
                setSelectDesc(o.getString("selectDesc"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelectDesc() {
        return selectDesc;
    }

    public void setSelectDesc(String selectDesc) {
        this.selectDesc = selectDesc;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public Map<String, String> getCachedCoupons() {
        return cachedCoupons;
    }

    public void setCachedCoupons(Map<String, String> cachedCoupons) {
        this.cachedCoupons = cachedCoupons;
    }
}
