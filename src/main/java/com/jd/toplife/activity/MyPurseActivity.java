/*
 * Shows the signed-in user's wallet screen: point, coupon and bank-card counts, plus a credit
 * (IOU) section. onCreate binds the views and sends the credit-authorization and asset requests.
 * onEnd handles each response according to the numeric code in its message. A true authorization
 * shows normalLayout and sends the bill request, whose amounts reach the views through handler;
 * otherwise openLayout is filled from the response's clist entries. Link entries attach listeners
 * that open web pages or a rules dialog, and a request error swaps both sections for
 * netErrorLayout.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.api.BtBillResponse;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AssetBean;
import com.jd.toplife.bean.AssetLinkBean;
import com.jd.toplife.bean.BtBillBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the fixed rows and as the FullCallback for all three requests,
 * so every response and every error arrives in onEnd or onError here.
 */
public class MyPurseActivity extends BaseActivity implements HttpGroup.FullCallback {

    /**
     * The authorization result swaps normalLayout and openLayout, while onError hides both and
     * shows netErrorLayout.
     */
    private LinearLayout normalLayout, openLayout, netErrorLayout;
    private RelativeLayout purseLayout, scoreLayout, couponLayout, giftLayout, bankCardLayout, tasteLayout;
    private TextView scoreNumText, couponNumText, giftNumText, bankCardNumText, tasteNumText, iouText, quotaText, repaymentText, creditText, creditLabelText,openBtText;
    private ImageButton scoreArrow;

    /**
     * Both lists are replaced whole by each Gson parse. assetLinks is written by both the asset
     * (1039) and bill (1038) responses, so it holds the entries from whichever was handled last.
     */
    List<AssetBean> assets = new ArrayList<>();
    List<AssetLinkBean> assetLinks = new ArrayList<>();
    private BtBillBean btBill;

    /**
     * Opens the wallet directly only when both the A2 token and the user info exist. Otherwise the
     * same intent is handed to LoginActivity.startAfterLogin instead of being started here.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, MyPurseActivity.class);
        if (UserManager.getLoginHelper().isExistsA2() && UserManager.getLoginHelper().isExistsUserInfo()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(activity, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0056";
        setContentView(R.layout.activity_my_purse);
        setTitleText(getString(R.string.my_purse_text));
        this.findViewById(R.id.ib_back_common_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        normalLayout = (LinearLayout) findViewById(R.id.purse_normal_ll);
        openLayout = (LinearLayout) findViewById(R.id.purse_open_ll);
        netErrorLayout = (LinearLayout) findViewById(R.id.purse_net_err_ll);
        purseLayout = (RelativeLayout) findViewById(R.id.purse_layout);
        scoreLayout = (RelativeLayout) findViewById(R.id.rl_score);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        giftLayout = (RelativeLayout) findViewById(R.id.rl_gift);
        bankCardLayout = (RelativeLayout) findViewById(R.id.rl_bank_card);
        tasteLayout = (RelativeLayout) findViewById(R.id.rl_taste);//会员品尝
        tasteLayout.setVisibility(View.GONE);

        scoreNumText = (TextView) findViewById(R.id.purse_score_num_tv);
        couponNumText = (TextView) findViewById(R.id.purse_coupon_num_tv);
        giftNumText = (TextView) findViewById(R.id.purse_gift_num_tv);
        bankCardNumText = (TextView) findViewById(R.id.purse_bank_card_num_tv);
        tasteNumText = (TextView) findViewById(R.id.purse_taste_num_tv);

        iouText = (TextView) findViewById(R.id.purse_iou_tv);
        quotaText = (TextView) findViewById(R.id.purse_quota_tv);
        repaymentText = (TextView) findViewById(R.id.purse_repayment_tv);

        scoreArrow = (ImageButton) findViewById(R.id.purse_score_arrow_iv);

        creditLabelText = (TextView) findViewById(R.id.purse_credit_text_tv);
        creditText = (TextView) findViewById(R.id.purse_credit_tv);

        openBtText = (TextView)findViewById(R.id.open_bt_tv);

        // The authorization and asset requests are sent together. The bill request is not sent
        // here; it goes out from onEnd only after a positive authorization.
        bindClickListeners();
        loadBtAuth(); //先验证是否已开通白条
        loadAssets();//再加载资产
    }

    /**
     * bankCardLayout and purseLayout are not bound here. They get a LinkClickListener only once a
     * response supplies their URL, and until then tapping them does nothing.
     */
    private void bindClickListeners() {
        scoreLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        tasteLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_score:
                break;
            case R.id.rl_coupon://优惠券
                // The coupon row records its tracking event before opening the coupon list.
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|93",null,null,null,null,null,"");
                MyCouponActivity.launch(this);
                break;
            case R.id.rl_gift:
                break;
            case R.id.rl_taste:
                startActivity(new Intent(this, MemberTasteActivity.class));
                break;
        }
    }


    /**
     * Opens a server-supplied URL in WebViewActivity with a fixed title. Tracking is enabled for
     * the bank-card row and disabled for the purse row.
     */
    private class LinkClickListener implements View.OnClickListener {
        private String url;
        private String title;
        private boolean trackEnabled;

        public LinkClickListener(String url, String title, boolean trackEnabled) {
            super();
            this.url = url;
            this.title = title;
            this.trackEnabled = trackEnabled;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // An empty or null URL makes the tap a no-op, so a link entry with blank content
            // leaves the row inert.
            if (TextUtils.isEmpty(url))
                return;
            if (trackEnabled)
                MaTracker.trackEventWithFloor("TOPLIFE_201802022|94",null,null,null,null,null,"");
            // Only the bank-card row and the purse layout open the page. Attaching this listener
            // to any other view would do nothing.
            if (id == R.id.rl_bank_card || id == R.id.purse_layout) {
                WebViewActivity.start(MyPurseActivity.this, url, title);
            }
        }
    }

    /**
     * Sent only from the 1040 branch of onEnd when authorization is true. Its response is handled
     * under code 1038.
     */
    private void loadBtBill() {
        String url = "user/asset/queryBtBill";
        HashMap<String, String> params = new HashMap<>();
        PostRequests.postRequest(MyPurseActivity.this, this, 1, url, params, false, 1038);
    }

    private void loadAssets() {
        String url = "user/asset/queryAsset";
        HashMap<String, String> params = new HashMap<>();
        PostRequests.postRequest(MyPurseActivity.this, this, 1, url, params, false, 1039);
    }

    private void loadBtAuth() {
        String url = "user/asset/checkBtAuth";
        HashMap<String, String> params = new HashMap<>();
        PostRequests.postRequest(MyPurseActivity.this, this, 1, url, params, false, 1040);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onError(HttpError error) {
        normalLayout.setVisibility(View.GONE);
        openLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd(DownloadInfo info) {

        // The request code comes back as the message text and matches the last argument given to
        // postRequest. A blank message leaves msg at 0, which matches no case, so that response is
        // ignored.
        int msg = 0;
        if (!StringUtils.isBlank(info.getMessage()))
            msg = Integer.parseInt(info.getMessage());
        switch (msg) {
            case 1040:
                try {

                    // The response body is read from info.getUrl() and parsed as JSON here.
                    JSONObject jsonObject = new JSONObject(info.getUrl());

                    // data为true表示已开通白条
                    boolean authState = false;
                    // A missing or null "data" counts as not opened, so the open-credit section is
                    // shown.
                    if (!jsonObject.isNull("data"))
                        authState = jsonObject.getBoolean("data");

                    if (authState) {// 已开通
                        normalLayout.setVisibility(View.VISIBLE);
                        openLayout.setVisibility(View.GONE);
                        loadBtBill();
                    } else { // 未开通
                        // In this response, clist entries of type 1 carry the credit label, type 2
                        // the credit amount and type 3 the link for opening credit. Blank content
                        // keeps the layout's default text.
                        JSONArray linkDatas = null;
                        if (!jsonObject.isNull("clist"))
                            linkDatas = jsonObject.getJSONArray("clist");

                        if (linkDatas != null) {
                            Gson gson = new Gson();
                            List<AssetLinkBean> linkBeans = gson.fromJson(linkDatas.toString(), new TypeToken<List<AssetLinkBean>>() {
                            }.getType());
                            if (ListUtils.isNotEmpty(linkBeans)) {
                                for (AssetLinkBean linkBean : linkBeans) {
                                    int type = linkBean.getType();
                                    if (type == 1) {//白条文案
                                        String creditLabel = linkBean.getContent();
                                        if (!TextUtils.isEmpty(creditLabel)) {
                                            creditLabelText.setText(creditLabel);
                                        }
                                    } else if (type == 2) {//白条额度
                                        String creditValue = linkBean.getContent();
                                        if (!TextUtils.isEmpty(creditValue)) {
                                            creditText.setText(creditValue);
                                        }
                                    } else if (type == 3){ //开通白条链接
                                        final String content = linkBean.getContent();
                                        if(!TextUtils.isEmpty(content)){
                                           // content is captured by the listener. If no type-3
                                           // entry arrives, openBtText gets no listener at all.
                                           openBtText.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   MaTracker.trackEventWithFloor("TOPLIFE_201802022|91",null,null,null,null,null,"");
                                                   WebViewActivity.start(MyPurseActivity.this,content,getString(R.string.my_purse_iou_text));
                                               }
                                           });
                                        }
                                    }
                                }
                            }
                        }
                        // Reached whether or not clist was present, so the open section still
                        // appears with its default texts when the list is missing.
                        normalLayout.setVisibility(View.GONE);
                        openLayout.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any exception, including a Gson parse failure, stops this branch before the
                    // layouts are swapped, so the screen keeps its previous state.
                    e.printStackTrace();
                }
                break;
            case 1039:
                try {
                    // The assets are applied only when "success" is true. A missing flag counts as
                    // false, and then neither counts nor links change.
                    JSONObject jsonObject = new JSONObject(info.getUrl());
                    boolean success = false;
                    if (!jsonObject.isNull("success"))
                        success = jsonObject.getBoolean("success");
                    JSONArray dataDatas = null;
                    JSONArray linkDatas = null;
                    if (!jsonObject.isNull("data"))
                        dataDatas = jsonObject.getJSONArray("data");
                    if (!jsonObject.isNull("clist"))
                        linkDatas = jsonObject.getJSONArray("clist");
                    if (success) {
                        Gson gson = new Gson();
                        if (dataDatas != null) {
                            assets = gson.fromJson(dataDatas.toString(), new TypeToken<List<AssetBean>>() {
                            }.getType());
                            if (ListUtils.isNotEmpty(assets))
                                for (AssetBean assetBean : assets) {
                                    // assetType "1" fills the point count, "2" the coupon count
                                    // and "4" the bank-card count. Types "5" and "6" match but
                                    // change nothing, and any other type is skipped.
                                    String assetType = assetBean.getAssetType();
                                    if (assetType.equals("1")) {
                                        scoreNumText.setText(assetBean.getAssetNum());
                                    } else if (assetType.equals("2")) {//优惠券
                                        couponNumText.setText(assetBean.getAssetNum());
                                    } else if (assetType.equals("4")) {
                                        bankCardNumText.setText(assetBean.getAssetNum());
                                    } else if (assetType.equals("5")) {

                                    } else if (assetType.equals("6")) {

                                    }
                                }
                        }
                        if (linkDatas != null) {
                            assetLinks = gson.fromJson(linkDatas.toString(), new TypeToken<List<AssetLinkBean>>() {
                            }.getType());
                            if (ListUtils.isNotEmpty(assetLinks))
                                for (final AssetLinkBean assetLinkBean : assetLinks) {
                                    int type = assetLinkBean.getType();

                                    // In the asset response, clist type 2 carries the points rule
                                    // text shown in a dialog from the arrow, and type 3 carries
                                    // the bank-card page URL.
                                    if (type == 2) {
                                        scoreArrow.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {//右边的箭头  显示规则
                                                MaTracker.trackEventWithFloor("TOPLIFE_201802022|92",null,null,null,null,null,"");
                                                DialogHelper.create(MyPurseActivity.this)
                                                        .setTheme(R.style.alert)
                                                        .setTitle(getResources().getString(R.string.my_purse_score_title))
                                                        .setMessage(assetLinkBean.getContent())
                                                        .setPositiveButton(R.string.cs_refund_notice_dialog_positive, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).create().show();
                                            }
                                        });
                                    } else if (type == 3) {//银行卡
                                        // The bank-card link is tracked on each tap, unlike the
                                        // purse link, which is not.
                                        bankCardLayout.setOnClickListener(new LinkClickListener(assetLinkBean.getContent(), getString(R.string.my_bank_card_text), true));
                                    }
                                }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1038:
                // BtBillResponse parses the bill bean from the body. The bean, possibly null, goes
                // to handler, which checks it before touching the views. The same body is then
                // parsed again below for its clist.
                BtBillResponse billResponse = new BtBillResponse(MyPurseActivity.this);
                billResponse.parseJson(info.getUrl());
                final BtBillBean temp = billResponse.getBtBill();

                Message message = Message.obtain();
                message.what = 1038;
                message.obj = temp;
                handler.sendMessage(message);

                try {
                    JSONObject jsonObject = new JSONObject(info.getUrl());
                    boolean success = false;
                    if (!jsonObject.isNull("success"))
                        success = jsonObject.getBoolean("success");
                    JSONArray linkDatas = null;
                    if (!jsonObject.isNull("clist"))
                        linkDatas = jsonObject.getJSONArray("clist");
                    if (success) {
                        if (linkDatas != null) {
                            Gson gson = new Gson();
                            // In the bill response only clist type 3 is used: its content becomes
                            // the URL opened when the purse layout is tapped.
                            assetLinks = gson.fromJson(linkDatas.toString(), new TypeToken<List<AssetLinkBean>>() {
                            }.getType());
                            if (ListUtils.isNotEmpty(assetLinks))
                                for (AssetLinkBean linkBean : assetLinks) {
                                    int type = linkBean.getType();
                                    if (type == 3) {
                                        purseLayout.setOnClickListener(new LinkClickListener(linkBean.getContent(), getString(R.string.my_purse_iou_text), false));
                                    }
                                }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }


    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and handleMessage updates the views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1038:
                    // The bean is also kept in btBill. A null bean or null field leaves the
                    // current quota or repayment text unchanged.
                    btBill = (BtBillBean) msg.obj;
                    if (btBill != null) {
                        if (btBill.getCurAssets() != null) {
                            quotaText.setText(btBill.getCurAssets());
                        }

                        if (btBill.getCurAmount() != null) {
                            repaymentText.setText(btBill.getCurAmount());
                        }

                    }

                    break;
            }

        }
    };
}
