// Stands in for the WeChat open SDK's BaseResp (com.tencent.mm.opensdk.modelbase): WeChat's answer
// to a request; errCode 0 is success, -2 a cancel by the user.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
