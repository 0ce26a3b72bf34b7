/*
 * Receives a push message as a JSON string in the "msg" extra, records that the push was opened,
 * and starts the screen the message points to. The MSG field is itself JSON, and its EXTRAS value
 * goes to TLMessageIntentService.createStartIntent. Any JSON error skips both the report and the
 * launch, and the activity finishes in every case.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jd.common.cache.LogUtil2;
import com.jd.push.lib.utils.CommonUtil;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.receiver.TLMessageIntentService;
import com.weltetia.jdpush_new.JDPushManager;
import com.weltetia.jdpush_new.util.RomUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该 Activity 用以接收华为推送，并处理业务逻辑
 */
public class ExtPushActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extpush);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                String msgStr = intent.getStringExtra("msg");
                // A missing extra is raised as a JSONException so it takes the same silent path as
                // malformed JSON.
                if (msgStr == null) {
                    throw new JSONException("msg extra missing");
                }
                LogUtil2.log("third party (HW) push - msg ", msgStr);
                JSONObject json = new JSONObject(msgStr);
                String MSG = json.optString("MSG");
                int type = RomUtil.getDevice();
                String msgSeq = json.optString("MSGSEQ");
                String echo = json.optString("ECHO");
                String msgId = json.optString("MSGID");
                String token = CommonUtil.getToken(getApplicationContext(), 0);

                LogUtil2.log("third party (HW) push report - msg  ", type + "," + msgSeq + "," + echo + ",1," + msgId);

                // The open is reported with the device type from RomUtil and the message's
                // sequence, echo and id fields, with 1 as the fixed fourth value.
                JDPushManager.recordOpenPushInfo(getApplicationContext(), type, msgSeq, echo, 1, msgId, token);

                Intent startIntent = TLMessageIntentService.createStartIntent(
                        this, new JSONObject(MSG).optString("EXTRAS"));

                startActivity(startIntent);
            } catch (JSONException e) {
            } finally {
                finish();
            }
        }
        finish();
    }
}
