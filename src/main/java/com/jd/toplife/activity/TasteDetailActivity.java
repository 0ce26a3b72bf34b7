/*
 * Shows the details of one trial coupon and the members who have claimed it. start puts the taste
 * id into the intent. onCreate binds the views, attaches TasteMemberAdapter over an empty list,
 * reads the id (0 when absent) and posts member/getCouponInfo. onEnd parses the reply tagged 1050
 * into a TasteDetailBean and posts it to handler. The handler fills the share, validity, channel,
 * duration and quota labels, refreshes the member list and styles the share button by the coupon
 * state.
 */
package com.jd.toplife.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.TasteDetailResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TasteDetailBean;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 尝鲜详情
 */
public class TasteDetailActivity extends BaseActivity implements HttpGroup.FullCallback {
    private TextView shareTv, lengthOfTimeTv, channelTv, validityTermTv, numTv;
    private Button shareBtn;
    private ListView memberListView;
    private TasteMemberAdapter memberAdapter;

    /**
     * Starts empty so the adapter can be created before any data arrives; the handler later
     * replaces it with the list from the reply.
     */
    private List<TasteDetailBean.ListBean> tasteList = new ArrayList<>();
    private Long tasteId;

    public static void start(BaseActivity con, Long tasteId) {
        Intent intent = new Intent(con, TasteDetailActivity.class);
        intent.putExtra("tasteId", tasteId);
        con.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taste_detail);
        setTitleText(getString(R.string.member_taste_detail_text));
        findViewById(R.id.navigation_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareTv = (TextView) findViewById(R.id.taste_share_tv);
        lengthOfTimeTv = (TextView) findViewById(R.id.taste_length_of_time_tv);
        channelTv = (TextView) findViewById(R.id.taste_channel_tv);
        validityTermTv = (TextView) findViewById(R.id.taste_validity_term_tv);
        validityTermTv = (TextView) findViewById(R.id.taste_validity_term_tv);
        numTv = (TextView) findViewById(R.id.taste_num_tv);
        shareBtn = (Button) findViewById(R.id.taste_share_btn);
        memberListView = (ListView) findViewById(R.id.taste_member_lv);
        memberAdapter = new TasteMemberAdapter(this, tasteList);
        memberListView.setAdapter(memberAdapter);

        // getLongExtra returns 0 when the extra is missing, so the request then asks for id "0".
        tasteId = getIntent().getLongExtra("tasteId", 0L);
        loadCouponInfo();
    }

    private void loadCouponInfo() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("id", String.valueOf(tasteId));
        PostRequests.postRequest(this, this, 1, "member/getCouponInfo", postMap, false, 1050);
    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        String requestTag = downloadInfo.getMessage();
        // A blank tag becomes 0, which no case handles, so such replies are ignored.
        int reqId = StringUtils.isBlank(requestTag) ? 0 : Integer.parseInt(requestTag);
        switch (reqId) {
            case 1050:
                TasteDetailResponse response = new TasteDetailResponse(this);
                response.parseJson(downloadInfo.getUrl());
                TasteDetailBean tasteDetailBean = response.getTasteDetail();
                // Unlike the privileges screen, a message is sent even when the bean is null; the
                // handler's null check then leaves the screen unchanged.
                Message message = Message.obtain();
                message.what = 1050;
                message.obj = tasteDetailBean;
                handler.sendMessage(message);
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1050://优惠券信息
                    TasteDetailBean response = (TasteDetailBean) msg.obj;
                    if (response != null) {
                        // A non-empty share text is wrapped in slashes, so abc becomes /abc/;
                        // otherwise the default share string is used.
                        if (!TextUtils.isEmpty(response.getShareText())) {
                            shareTv.setText("/" + response.getShareText() + "/");
                        } else shareTv.setText(getString(R.string.member_taste_share_text));
                        // Each label formats a string resource with one reply value; numeric
                        // values are turned into text with + "" first.
                        validityTermTv.setText(String.format(getString(R.string.member_taste_term_of_validity_text), response.getExpiryDate()));
                        channelTv.setText(String.format(getString(R.string.member_taste_channel_text), response.getObtainWay()));
                        lengthOfTimeTv.setText(String.format(getString(R.string.member_taste_term_time_text), response.getExperienceDays() + ""));
                        numTv.setText(String.format(getString(R.string.member_taste_taste_quota_text), response.getRemainderCount() + ""));
                        tasteList = response.getList();
                        // The adapter gets the new list only when it has items, so an empty list
                        // in the reply leaves the earlier rows in place.
                        if (ListUtils.isNotEmpty(tasteList)) {
                            memberAdapter.setList(tasteList);
                        }
                        // State 1 makes the button active and shareable. State 2 shows the overdue
                        // text and any other value shows the already-received text, both with grey
                        // styling and no click listener set here.
                        if (response.getState() == 1) {//可分享
                            shareBtn.setBackgroundColor(Color.parseColor("#232321"));
                            shareBtn.setTextColor(getResources().getColor(R.color.font_E_color_gray));
                            shareBtn.setText(R.string.member_taste_share_friends_text);
                            shareBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The share map carries a title, a text, a null picture and
                                    // the target link, and is handed to ShareActivity.
                                    HashMap<String, String> sharedMap = new HashMap<String, String>();
                                    sharedMap.put("title", getString(R.string.member_taste_share_title1_text));
                                    sharedMap.put("text", getString(R.string.member_taste_share_title2_text));
                                    sharedMap.put("picture", null);
                                    sharedMap.put("targetUrl", "http://m.store.example/experiencePrivilege.html?couponCode=XX");
                                    ShareActivity.start(TasteDetailActivity.this, sharedMap);
                                }
                            });
                        } else {
                            shareBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                            shareBtn.setTextColor(getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                            shareBtn.setText(response.getState() == 2 ? R.string.member_taste_overdue_text : R.string.member_taste_already_receive_text);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Network errors are ignored, so a failed request leaves every label with its layout default.
     */
    @Override
    public void onError(HttpError error) {

    }

    @Override
    public void onReady() {

    }


    //领取列表Adapter
    public class TasteMemberAdapter extends BaseAdapter {
        /**
         * The adapter reads this list directly. setList swaps the reference, so the old list
         * object is no longer shown afterwards.
         */
        private List<TasteDetailBean.ListBean> list;
        private Context context;

        public TasteMemberAdapter(Context context, List<TasteDetailBean.ListBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views cached in a ViewHolder stored as the
            // tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.member_join_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.taste_join_icon_iv);
                holder.nameTv = (TextView) convertView.findViewById(R.id.taste_join_name_iv);
                holder.stateTv = (TextView) convertView.findViewById(R.id.taste_join_state_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TasteDetailBean.ListBean bean = list.get(position);
            // The head image is loaded with a placeholder into the cached icon. The image value
            // and the obtain date are turned into text with + "".
            ImageLoader.loadWithPlaceholder(context, holder.icon, bean.getHeadImg() + "", 0, 0);
            holder.nameTv.setText(bean.getNickname());
            holder.stateTv.setText(bean.getObtainDate() + "");
            return convertView;
        }

        public void setList(List<TasteDetailBean.ListBean> list) {
            this.list = list;
            // notifyDataSetChanged makes the ListView call getCount and getView again against the
            // new list.
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView icon;
            TextView nameTv, stateTv;
        }
    }
}
