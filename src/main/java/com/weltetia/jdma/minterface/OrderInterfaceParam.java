package com.weltetia.jdma.minterface;

/**
 * 下单
 */
public class OrderInterfaceParam {
    public String order_ts;
    public String prod_id;
    public String quantity;
    public String sale_ord_id;
    public String pin;
    public String pv_seq;
    public String pv_sid;
}
