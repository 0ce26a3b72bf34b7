package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * 解析服务器返回的手机号码的数据结构
 */
public class PhoneInfo implements Serializable {

    //序号
    public String index;
    //条目数量
    public String count;
    //用户交易手机号码
    public String phoneNo;
}
