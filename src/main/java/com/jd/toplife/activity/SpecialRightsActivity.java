/*
 * Shows the member privileges screen and lets the user claim a coupon. start opens it directly
 * when the login helper reports both A2 and user info; otherwise it routes the same intent through
 * LoginActivity. onCreate binds the views and posts the privilege query. The activity is its own
 * HTTP callback: onEnd tells the query reply (1043) from the claim reply (1044) by the request
 * tag, parses it and passes the bean to handler. The handler fills the member card and coupon
 * views, or after a successful claim stores the result and opens a full-screen success popup.
 * Dismissing that popup either finishes the activity or disables the claim button.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.toplife.R;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.api.RightsReceiveResponse;
import com.jd.toplife.api.RightsResponse;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.RightsBean;
import com.jd.toplife.bean.RightsCouponBean;
import com.jd.toplife.bean.RightsLevelBean;
import com.jd.toplife.bean.RightsReceiveBean;
import com.jd.toplife.login.LoginActivity;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PhoneUtils;
import com.jd.toplife.utils.RequestParamUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.widget.ReceiveSuccessView;

import java.util.HashMap;

/**
 * 专属权益
 */
public class SpecialRightsActivity extends BaseActivity implements HttpGroup.FullCallback {
    private ImageView backIv, membersIv, ownMembersIv, ownCouponCardIv;
    private RelativeLayout couponRl;
    private TextView couponDiscountTv, couponScopeTv, couponTermTv;
    private Button receiveBtn;
    private View mainView;

    /**
     * membersOpen starts true, which selects ic_membership_card. finishOnDismiss decides what
     * dismissing the success popup does and stays false unless setFinishOnDismiss is called.
     */
    private boolean membersOpen = true, finishOnDismiss = false;
    private RightsReceiveBean receiveBean = null;
    public int pageType = 0;

    public static void start(BaseActivity con) {
        Intent intent = new Intent(con, SpecialRightsActivity.class);
        // Both checks must pass; if either fails, the intent is handed to LoginActivity to start
        // after login.
        if (UserManager.getLoginHelper().isExistsA2()&&UserManager.getLoginHelper().isExistsUserInfo()) {
            con.startActivity(intent);
        } else {
            LoginActivity.startAfterLogin(con, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0057";
        setContentView(R.layout.activity_special_rights);
        mainView = findViewById(R.id.rights_main_view);
        backIv = (ImageView) findViewById(R.id.rights_back_iv);
        membersIv = (ImageView) findViewById(R.id.rights_members_iv);
        ownMembersIv = (ImageView) findViewById(R.id.rights_own_members_iv);
        ownCouponCardIv = (ImageView) findViewById(R.id.rights_own_coupon_card_iv);
        couponRl = (RelativeLayout) findViewById(R.id.rights_coupon_rl);
        couponDiscountTv = (TextView) findViewById(R.id.rights_coupon_discount_tv);
        couponScopeTv = (TextView) findViewById(R.id.rights_coupon_scope_tv);
        couponTermTv = (TextView) findViewById(R.id.rights_coupon_term_tv);
        receiveBtn = (Button) findViewById(R.id.rights_receive_btn);
        // The query is sent while the views are already found, and its reply is applied through
        // handler, so the fields it touches are set by then.
        loadPrivilege();
        bindListeners();
    }

    private void bindListeners() {
        backIv.setOnClickListener(this);
        membersIv.setOnClickListener(this);
        receiveBtn.setOnClickListener(this);
    }

    /**
     * The activity is the click listener for the back, member card and receive views and
     * dispatches on the view id; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.rights_back_iv) {
            finish();
        } else if (vId == R.id.rights_receive_btn) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802023|3", null, null, null, null, null, "");
            submitReceive();
        } else if (vId == R.id.rights_members_iv) {
            // Flips the flag on each tap. Starting from true, the first tap sets false and shows
            // ic_member_card_open, and the second restores ic_membership_card.
            if (membersOpen) {
                membersOpen = false;
            } else {
                membersOpen = true;
            }
            int resImg = membersOpen ? R.drawable.ic_membership_card : R.drawable.ic_member_card_open;
            membersIv.setImageResource(resImg);
        }
    }

    private void showReceiveSuccess() {
        ReceiveSuccessView successView = new ReceiveSuccessView(this);
        // The popup fills the screen, takes focus and has a translucent dark background. Clipping
        // is turned off so it may extend beyond the screen bounds.
        final PopupWindow window = new PopupWindow(successView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setClippingEnabled(false);
        // The popup is centred over mainView, and the dismiss listener is attached right after it
        // is shown.
        window.showAtLocation(mainView, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing either closes the screen or leaves it open with the receive button
                // switched to the received background and disabled, so the claim cannot be sent
                // again from that button.
                if (finishOnDismiss) {
                    finish();
                } else {
                    receiveBtn.setBackgroundResource(R.drawable.ic_rights_received_bg);
                    receiveBtn.setEnabled(false);
                }
            }
        });
        successView.setWin(window);
    }

    public void submitReceive() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("model", DeviceUtils.getDeviceModel());
        postMap.put("devId", PhoneUtils.getImei(this));
        // Unlike the privilege query, the claim request also gets the shared header fields added
        // by RequestParamUtils.
        RequestParamUtils.fillHeaderMap(postMap, this, false);
        // 1044 matches the onEnd case that handles the claim reply, as 1043 does for the query
        // below.
        PostRequests.postRequest(this, this, 1, "user/special/receive", postMap, false, 1044);
    }

    public void loadPrivilege() {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("model", DeviceUtils.getDeviceModel());
        postMap.put("devId", PhoneUtils.getImei(this));
        PostRequests.postRequest(this, this, 1, "user/special/queryPrivilege", postMap, false, 1043);
    }


    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        String requestTag = downloadInfo.getMessage();
        // A blank tag becomes 0, which no case handles, so such replies are dropped.
        int reqId = StringUtils.isBlank(requestTag) ? 0 : Integer.parseInt(requestTag);
        switch (reqId) {
            case 1043:
                RightsResponse response = new RightsResponse();
                response.parseJson(downloadInfo.getUrl());
                RightsBean rightsBean = response.getRights();
                // A reply without rights data sends no message and leaves the views as laid out.
                if (rightsBean != null) {
                    Message message = Message.obtain();
                    message.what = 1043;
                    message.obj = rightsBean;
                    handler.sendMessage(message);
                }
                break;
            case 1044:
                try {
                    RightsReceiveResponse receiveResponse = new RightsReceiveResponse();
                    receiveResponse.parseJson(downloadInfo.getUrl());
                    // An unsuccessful claim shows the server's message in a toast directly. Only a
                    // success that carries receive data goes through handler.
                    if (receiveResponse.success) {
                        RightsReceiveBean rightsReceiveBean = receiveResponse.getRightsReceive();
                        if (rightsReceiveBean != null) {
                            Message message = Message.obtain();
                            message.what = 1044;
                            message.obj = rightsReceiveBean;
                            handler.sendMessage(message);
                        }
                    } else {
                        ToastUtils.showAddCartResult(receiveResponse.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse exception posts an empty 1044 message, so the failure toast is
                    // shown on the main thread.
                    handler.sendEmptyMessage(1044);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Created with the activity, so its messages run on that thread. Each case casts msg.obj back
     * to the bean type posted in onEnd.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1043://特权
                    RightsBean rightsBean = (RightsBean) msg.obj;
                    if (rightsBean != null) {
                        RightsLevelBean levelBean = rightsBean.getLevel();
                        RightsCouponBean couponBean = rightsBean.getCoupon();
                        // With level data the member card image is shown; without it, the
                        // own-members image takes its place.
                        if (levelBean!=null) {
                            membersIv.setVisibility(View.VISIBLE);
                            ownMembersIv.setVisibility(View.GONE);
                        } else {
                            membersIv.setVisibility(View.GONE);
                            ownMembersIv.setVisibility(View.VISIBLE);
                        }
                        // The coupon numbers become text through + "", and the term is shown as
                        // effectTime/validateTime, so values X and Y display as X/Y. With no
                        // coupon, the own coupon card image replaces the coupon block.
                        if (couponBean!=null) {
                            couponDiscountTv.setText(couponBean.getDiscount()+"");
                            couponScopeTv.setText(couponBean.getLimit()+"");
                            couponTermTv.setText(couponBean.getEffectTime() + "/" + couponBean.getValidateTime());
                            ownCouponCardIv.setVisibility(View.GONE);
                            couponRl.setVisibility(View.VISIBLE);
                        } else {
                            ownCouponCardIv.setVisibility(View.VISIBLE);
                            couponRl.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 1044://领取记录
                    RightsReceiveBean rightsReceiveBean = (RightsReceiveBean) msg.obj;
                    // The empty message sent after a parse exception has a null obj and falls
                    // through to the failure toast, as does a reply whose coupon is null.
                    if (rightsReceiveBean != null && rightsReceiveBean.getCoupon()!=null) {
                        // receiveBean is stored before the popup opens, so getReceiveBean returns
                        // the claim while the popup is showing.
                        receiveBean = rightsReceiveBean;
                        showReceiveSuccess();
                    } else {
                        ToastUtils.showToastResource(R.string.rights_get_fail_text);
                    }
                    break;
            }
        }
    };

    /**
     * Network errors are ignored, so a failed query leaves the layout defaults and a failed claim
     * shows nothing.
     */
    @Override
    public void onError(HttpError error) {

    }

    @Override
    public void onReady() {

    }

    public RightsReceiveBean getReceiveBean() {
        return receiveBean;
    }

    /**
     * Public, so other code can make dismissing the success popup finish this activity instead of
     * disabling the button.
     */
    public void setFinishOnDismiss(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }
}
