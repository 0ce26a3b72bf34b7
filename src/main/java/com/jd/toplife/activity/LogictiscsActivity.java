/*
 * Shows the delivery tracking history for one order. start passes the order id in an intent,
 * onCreate binds the views and reads it, and a POST request tagged 1015 fetches the track data.
 * The activity is its own network callback: onEnd parses the body and posts the bean to a Handler,
 * which fills the list and the carrier and waybill labels. onError does nothing, so a failed
 * request leaves the layout's default content.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.adapter.LogisticsTrackAdapter;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.TrackInfoResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TrackInfoBean;
import com.jd.toplife.utils.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LogictiscsActivity extends BaseActivity implements HttpGroup.FullCallback {
    private ListView trackList;
    private TextView sendMethodText;
    private TextView waybillText;
    /**
     * Read from the intent extra; it is 0 when the extra is missing, and that 0 is still sent in
     * the request.
     */
    private long orderId;
    /**
     * Written only by the Handler, and read by showTrackInfo.
     */
    private TrackInfoBean trackInfo;

    public static void start(BaseActivity baseActivity, long orderId) {
        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);
        intent.setClass(baseActivity, LogictiscsActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logictiscs);
        // Views are bound before the request is sent, so they exist when the asynchronous result
        // arrives.
        initViews();
        initData();
    }

    public void requestTrackInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", orderId + "");
        // onEnd expects 1015 back as the result's message and uses it to choose the parser.
        PostRequests.postRequest(this, this, 1, "orderCenter/track", params, false, 1015);
    }

    private void initData() {
        setTitleRes(R.string.logictiscs_str);
        orderId = getIntent().getLongExtra("orderId", 0L);
        requestTrackInfo();
    }

    private void initViews() {
        trackList = (ListView) findViewById(R.id.lv_logictiscs);
        sendMethodText = (TextView) findViewById(R.id.tv_order_detail_send_method);
        waybillText = (TextView) findViewById(R.id.tv_send_order_id);
    }

    /**
     * Needs trackInfo non-null, which the handler checks; courier info may be absent.
     */
    private void showTrackInfo() {
        List<TrackInfoBean.TrackVoListBean> data = trackInfo.getTrackVoList();
        // Reverses the bean's own list in place, so a second call would restore the original
        // order.
        Collections.reverse(data);
        // The courier photo is passed only when courier info exists; otherwise the adapter
        // receives null.
        trackList.setAdapter(new LogisticsTrackAdapter(this, data, trackInfo.getCourierInfo() != null ? trackInfo.getCourierInfo().getCourierPhoto() : null));
        if (trackInfo.getOrderFreightInfo() != null && !StringUtils.isNullOrEmpty(trackInfo.getOrderFreightInfo().getCarrier())) {
            sendMethodText.setText(trackInfo.getOrderFreightInfo().getCarrier());
        }
        if (trackInfo.getOrderFreightInfo() != null && !StringUtils.isNullOrEmpty(trackInfo.getOrderFreightInfo().getWaybillCode())) {
            waybillText.setText("运单编号：" + trackInfo.getOrderFreightInfo().getWaybillCode());
        }
        // When freight info exists but has neither carrier nor waybill, the carrier label shows
        // the order id and the waybill label is cleared. If freight info is null, both labels keep
        // their layout text.
        if (trackInfo.getOrderFreightInfo() != null && StringUtils.isNullOrEmpty(trackInfo.getOrderFreightInfo().getCarrier()) &&
                StringUtils.isNullOrEmpty(trackInfo.getOrderFreightInfo().getWaybillCode())) {
            sendMethodText.setText("订单编号：" + trackInfo.getOrderId());
            waybillText.setText("");
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo result) {

        int tag = 0;
        // The message holds the request tag. A blank message gives tag 0, which matches no case
        // and is ignored; a non-numeric one throws NumberFormatException.
        if (!StringUtils.isBlank(result.getMessage())) {
            tag = Integer.parseInt(result.getMessage());
        }
        switch (tag) {
            case 1015:

                TrackInfoResponse trackInfoResponse = new TrackInfoResponse();
                trackInfoResponse.parseJson(result.getUrl());
                TrackInfoBean trackInfoBean = trackInfoResponse.getTrackInfo();

                // Parsing happens in the callback, but the view update is passed to the Handler so
                // it runs on the thread that created the Handler.
                Message message = Message.obtain();
                message.what = 1015;
                message.obj = trackInfoBean;
                handler.sendMessage(message);
                break;
            default:
        }
    }

    @Override
    public void onError(HttpError error) {

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1015:
                    trackInfo = (TrackInfoBean) msg.obj;
                    // A null bean, for example from a body that fails to parse, leaves the screen
                    // unchanged.
                    if (trackInfo != null) {
                        showTrackInfo();
                    }
                    break;
            }
        }
    };

}
