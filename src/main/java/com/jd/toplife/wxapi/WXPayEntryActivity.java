package com.jd.toplife.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat payment: sends the prepay order that CommunicationActivity got from the shop's server
 * (its extras) to WeChat, and answers WeChat's result to it: RESULT_OK when paid (errCode 0),
 * RESULT_CANCELED otherwise or when WeChat could not be asked.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String appId = intent.getStringExtra("appId");
        // The app id comes with the pay order, so the API is made and registered with it on each
        // launch.
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        // When WeChat brings this activity back with its answer, the answer is handled and no new
        // pay is sent.
        if (wxApi.handleIntent(intent, this)) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = intent.getStringExtra("partnerId");
        req.prepayId = intent.getStringExtra("prepayId");
        req.nonceStr = intent.getStringExtra("noncestr");
        req.timeStamp = intent.getStringExtra("timeStamp");
        req.packageValue = intent.getStringExtra("packageValue");
        req.sign = intent.getStringExtra("sign");
        // A per-request tag; the millisecond time keeps it different between requests.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // False means WeChat was not reached, so the caller gets RESULT_CANCELED at once.
        if (!wxApi.sendReq(req)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later intents, such as WeChat's answer, arrive here while the activity runs; setIntent
        // keeps getIntent current.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as paid; a cancel or any error reads as cancelled to the caller.
        setResult(resp.errCode == 0 ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
