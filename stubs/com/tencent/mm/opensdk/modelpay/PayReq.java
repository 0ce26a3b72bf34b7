// Stands in for the WeChat open SDK's PayReq (com.tencent.mm.opensdk.modelpay): a payment request
// with the prepay order the shop's server made.
package com.tencent.mm.opensdk.modelpay;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("_wxapi_payreq_appid", appId);
        intent.putExtra("_wxapi_payreq_partnerid", partnerId);
        intent.putExtra("_wxapi_payreq_prepayid", prepayId);
        intent.putExtra("_wxapi_payreq_noncestr", nonceStr);
        intent.putExtra("_wxapi_payreq_timestamp", timeStamp);
        intent.putExtra("_wxapi_payreq_packagevalue", packageValue);
        intent.putExtra("_wxapi_payreq_sign", sign);
    }
}
