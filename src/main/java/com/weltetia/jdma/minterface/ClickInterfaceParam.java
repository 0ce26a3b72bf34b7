package com.weltetia.jdma.minterface;

import java.util.HashMap;

/**
 * 点击事件
 */
public class ClickInterfaceParam {
    public String pin;
    public String lat;
    public String lon;
    public String page_name;
    public String page_param;
    public String event_id;
    public String event_param;
    public String sku;
    public String ord;
    public String shop;
    public HashMap<String, String> map;
}
