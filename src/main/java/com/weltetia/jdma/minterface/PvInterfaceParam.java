package com.weltetia.jdma.minterface;

import java.util.HashMap;

/**
 * 页面浏览（PV）
 */
public class PvInterfaceParam {
    public String pin;
    public String lat;
    public String lon;
    public String page_name;
    public String page_param;
    public String page_id;
    public String sku_tag;
    public String click_url;
    public String loadTime;
    public String uct;
    public String lastPage;
    public String lastPage_param;
    public String shp;
    public String ord;
    public String sku;
    public HashMap<String, String> map;
}
