/*
 * Shows the detail of one after-sale service request and lets the user act on it. The entry passed
 * to open supplies the service order id and five action flags; initViews reads them before
 * requestDetail posts the detail call, so the bottom buttons are decided before any server data
 * arrives. Every reply comes back through onEnd, which routes it by the integer tag given to
 * postRequest (1021 detail, 1022 cancel, 1034 confirm). The detail bean is handed to
 * messageHandler, which stores it in detailBean and fills the views in bindDetail. Cancel and
 * confirm each go through a dialog and then a post, and on success open the after-sale list two
 * seconds later.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSItemBean;
import com.jd.toplife.bean.CsDetailBean;
import com.jd.toplife.api.CsDetailRequest;
import com.jd.toplife.api.PostRequests;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 售后服务--售后详情页面
 * 
 * @ClassName : CSDetailActivity
 */
public class CSDetailActivity extends BaseActivity implements HttpGroup.FullCallback {
    private ScrollView scrollView;
    private RelativeLayout progressLayout, fetchAddressLayout, fetchTimeLayout, reasonLayout, receiveAddressLayout;
    private LinearLayout bottomLayout, picGalleryLayout;
    private CSTitleView titleView;
    private OrderDetailPopup rightPopup;// 右上角弹出框
    private Button confirmButton, cancelButton, refundMoneyButton, expressButton, evaluationButton;
    private TextView orderNumberText, stateText, noticeText, saleTypeText, applyReasonText, applyNumText, descriptionText, submitTimeText, returnModeText,
            fetchAddressText, fetchTimeText, receiveAddressText, contactInfoText, auditMsgText;
    private HorizontalScrollView picScrollView;

    /**
     * Action flags copied from the entry in initViews; they stay false when the extra or its
     * service order id is missing.
     */
    private boolean canCancel = false, canEvaluate = false, canRefund = false, canExpress = false, canConfirm = false;

    /**
     * True when at least one action flag is set; it decides whether the bottom bar is shown.
     */
    private boolean hasAnyAction = false;

    /**
     * Set only by messageHandler once a non-null detail arrives; onClick checks it so progress and
     * refund detail do nothing until the detail has loaded.
     */
    private CsDetailBean detailBean;

    /**
     * String form of the entry's service order id; it stays null if the entry has none, and is
     * then put into every request map as null.
     */
    private String serviceOrderId = null;

    /**
     * The list entry read from the "product" extra; onClick and the title popup read its order id.
     */
    private CSItemBean.AfsServiceResult afsResult = null;
    // 消息处理
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 1021 is handled, the same code onEnd uses when it forwards a parsed detail.
            switch (msg.what) {
            // 售后详情返回
            case 1021:
                detailBean = (CsDetailBean) msg.obj;
                // A null detail leaves the views as initViews left them.
                if (detailBean != null) {
                    bindDetail();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * The entry goes under the "product" key, which initViews reads back with
     * getSerializableExtra.
     */
    public static void open(BaseActivity activity, CSItemBean.AfsServiceResult afsServiceResult) {
        Intent intent = new Intent(activity, CSDetailActivity.class);
        intent.putExtra("product", afsServiceResult);
        activity.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jd.toplife.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0032";
        setContentView(R.layout.cs_list_detail);
        // initViews must run before requestDetail because it sets serviceOrderId, which the
        // request sends.
        initViews();
        requestDetail();
    }

    /**
     * Posts the detail call tagged 1021; the tag returns in the DownloadInfo message and routes
     * the reply in onEnd.
     */
    private void requestDetail() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("serviceOrderId", serviceOrderId);
        // Width and height are both the same 100 dp value converted by DensityUtils.
        paramMap.put("width", String.valueOf(DensityUtils.dpToPx(CSDetailActivity.this, 100.0F)));
        paramMap.put("height", String.valueOf(DensityUtils.dpToPx(CSDetailActivity.this, 100.0F)));
        PostRequests.postRequest(CSDetailActivity.this, this, 1, "afterSale/afsDetail", paramMap, false, 1021);
    }

    private void initViews() {
        titleView = (CSTitleView) findViewById(R.id.cs_detail_title);
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                CSDetailActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // The popup is built on the first tap and reused, so each later tap toggles the
                // same popup anchored to the title's right view.
                if (CSDetailActivity.this.rightPopup == null) {
                    CSDetailActivity.this.rightPopup = new OrderDetailPopup(CSDetailActivity.this, true, afsResult.getOrderId());
                }
                CSDetailActivity.this.rightPopup.toggleAnchored(titleView.getRightView());
            }
        });

        orderNumberText = (TextView) findViewById(R.id.service_order_number);
        stateText = (TextView) findViewById(R.id.service_list_state_tv);
        noticeText = (TextView) findViewById(R.id.service_list_notice_tv);
        progressLayout = (RelativeLayout) findViewById(R.id.search_progress_layout);
        saleTypeText = (TextView) findViewById(R.id.sale_type);
        applyReasonText = (TextView) findViewById(R.id.reason_of_apply);
        applyNumText = (TextView) findViewById(R.id.num_of_apply);
        descriptionText = (TextView) findViewById(R.id.problem_description);
        submitTimeText = (TextView) findViewById(R.id.submit_time_tv);
        returnModeText = (TextView) findViewById(R.id.return_mode);
        fetchAddressLayout = (RelativeLayout) findViewById(R.id.fetch_address_rl);
        fetchTimeLayout = (RelativeLayout) findViewById(R.id.fetch_time_rl);
        reasonLayout = (RelativeLayout) findViewById(R.id.reason_layout);
        receiveAddressLayout = (RelativeLayout) findViewById(R.id.receive_address_layout);
        fetchAddressText = (TextView) findViewById(R.id.fetch_address);
        fetchTimeText = (TextView) findViewById(R.id.fetch_time);
        receiveAddressText = (TextView) findViewById(R.id.receive_address);
        contactInfoText = (TextView) findViewById(R.id.contact_info);
        auditMsgText = (TextView) findViewById(R.id.audit_msg);
        picScrollView = (HorizontalScrollView) findViewById(R.id.cs_detail_pic_scrollview);
        picGalleryLayout = (LinearLayout) findViewById(R.id.cs_detail_pic_gallery);
        confirmButton = (Button) findViewById(R.id.order_confirm_btn);
        cancelButton = (Button) findViewById(R.id.order_cancel_btn);
        refundMoneyButton = (Button) findViewById(R.id.order_refund_money_btn);
        expressButton = (Button) findViewById(R.id.order_express_btn);
        evaluationButton = (Button) findViewById(R.id.after_sales_evaluation_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        scrollView = (ScrollView) findViewById(R.id.cs_scrollview);

        // The activity is the click listener for the progress row and all five buttons; onClick
        // switches on the view id.
        progressLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        refundMoneyButton.setOnClickListener(this);
        expressButton.setOnClickListener(this);
        evaluationButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // 初始化未处理数据
        afsResult  = (CSItemBean.AfsServiceResult) getIntent().getSerializableExtra("product");
        // Without an entry or its service order id, every flag stays false and serviceOrderId
        // stays null, so the bottom bar is hidden.
        if (afsResult != null && afsResult.getServiceOrderId() != null) {
            serviceOrderId = String.valueOf(afsResult.getServiceOrderId());
            canCancel = afsResult.isCancelApply();
            canEvaluate = afsResult.isVote();
            canRefund = afsResult.isRefundMoney();
            canExpress = afsResult.isExprss();
            canConfirm = afsResult.isConfirm();
            // Buttons are only made visible here; a false flag leaves its button at the visibility
            // set in the layout.
            if (canCancel) {
                cancelButton.setVisibility(View.VISIBLE);
            }
            if (canEvaluate) {
                evaluationButton.setVisibility(View.VISIBLE);
            }
            if (canRefund) {
                refundMoneyButton.setVisibility(View.VISIBLE);
            }
            if (canExpress) {
                expressButton.setVisibility(View.VISIBLE);
            }
            if (canConfirm) {
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
        // For example, if only isVote() is true, the bar is shown with just the evaluation button
        // made visible.
        hasAnyAction = canCancel || canEvaluate || canRefund || canExpress || canConfirm;
        setBottomVisible(hasAnyAction);
    }

    /**
     * The parameter shadows the field of the same name; it is called only from initViews.
     */
    private void setBottomVisible(boolean hasAnyAction) {
        if (hasAnyAction) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills each section from detailBean; a null or empty field usually leaves its view at the
     * layout text, while some sections hide their row or show the shared none text instead.
     */
    private void bindDetail() {
        if (detailBean != null) {
            // 售后订单号
            if (detailBean.getServiceOrderId() != null) {
                // Appending an empty string turns the id into its string form.
                orderNumberText.setText(detailBean.getServiceOrderId() + "");
            }
            // 状态
            AfsUtils.setStatusColor(detailBean.getStatus(), stateText);
            // 状态、通知
            if (!TextUtils.isEmpty(detailBean.getStatusStr())) {
                // The status text from the server goes into the view AfsUtils.setStatusColor has
                // just coloured.
                stateText.setText(detailBean.getStatusStr());
            }
            // An empty hint leaves the notice text as it was.
            if (!TextUtils.isEmpty(detailBean.getStatusHint())) {
                noticeText.setText(detailBean.getStatusHint());
            }
            // 售后类型
            String customerExpectStr = "";
            // Both parts default to empty, so the checks below only test for emptiness.
            String afsServiceProcessResultStr = "";
            if (!TextUtils.isEmpty(detailBean.getCustomerExpectStr())) {
                customerExpectStr = detailBean.getCustomerExpectStr();
            }
            if (!TextUtils.isEmpty(detailBean.getAfsServiceProcessResultStr())) {
                afsServiceProcessResultStr = detailBean.getAfsServiceProcessResultStr();
            }

            // With both texts the two-argument type format is used; with only the customer
            // expectation the one-argument format is used; with no expectation the type text is
            // left unchanged even if a process result exists.
            if (!TextUtils.isEmpty(customerExpectStr) && !TextUtils.isEmpty(afsServiceProcessResultStr)) {
                saleTypeText.setText(Html.fromHtml(String.format(getString(R.string.cs_detail_after_sale_type), customerExpectStr,
                        afsServiceProcessResultStr)));
            } else if (!TextUtils.isEmpty(customerExpectStr) && TextUtils.isEmpty(afsServiceProcessResultStr)) {
                saleTypeText.setText(Html.fromHtml(String.format(getString(R.string.cs_detail_after_sale_lose_type), customerExpectStr)));
            }
            // 申请理由有无判断
            if (!TextUtils.isEmpty(detailBean.getApplyReason())) {
                applyReasonText.setText(detailBean.getApplyReason());
            } else {
                // Hides the reason row when there is no reason; nothing here shows it again.
                reasonLayout.setVisibility(View.GONE);
            }
            // 申请数量
            if (detailBean.getApplyNum() != null) {
                // The apply count is inserted into the product number format string.
                applyNumText.setText(String.format(getString(R.string.cs_detail_product_num), detailBean.getApplyNum()));
            }
            // 问题描述
            if (!TextUtils.isEmpty(detailBean.getDesc())) {
                descriptionText.setText(detailBean.getDesc());
            } else {
                // A missing description shows the shared none text rather than keeping the layout
                // text.
                descriptionText.setText(getString(R.string.cs_detail_none_text));
            }
            // 提交时间
            if (!TextUtils.isEmpty(detailBean.getDescDate())) {
                submitTimeText.setText(detailBean.getDescDate());
            }
            // 返回方式
            if (!TextUtils.isEmpty(detailBean.getReturnMethodStr())) {
                returnModeText.setText(detailBean.getReturnMethodStr());
            }
            // 取件地址和时间判断
            if (detailBean.getReturnMethod() == 40) {
                fetchAddressLayout.setVisibility(View.GONE);
                fetchTimeLayout.setVisibility(View.GONE);
            } else {
                fetchAddressLayout.setVisibility(View.VISIBLE);
                fetchTimeLayout.setVisibility(View.VISIBLE);
            }
            // 取件地址
            if (!TextUtils.isEmpty(detailBean.getReturnAddress())) {
                fetchAddressText.setText(detailBean.getReturnAddress());
            }
            // The return time is checked only for null, so an empty string is still set.
            if (detailBean.getReturnTime() != null) {
                fetchTimeText.setText(detailBean.getReturnTime());
            }
            // 地址有无判断
            if (TextUtils.isEmpty(detailBean.getReceiveAddress()) || detailBean.getCustomerExpect() == 10) {
                receiveAddressLayout.setVisibility(View.GONE);
            } else {
                // 收货地址
                receiveAddressText.setText(detailBean.getReceiveAddress());
            }
            // 用户联系方式
            if (!TextUtils.isEmpty(detailBean.getCustomerContactName()) && !TextUtils.isEmpty(detailBean.getCustomerTel())) {
                contactInfoText.setText(String.format(getString(R.string.cs_detail_contact_info), detailBean.getCustomerContactName(), detailBean.getCustomerTel()));
            }
            // 审核意见
            if (!TextUtils.isEmpty(detailBean.getVerifyMsg())) {
                auditMsgText.setText(detailBean.getVerifyMsg());
            } else {
                auditMsgText.setText(getString(R.string.cs_detail_none_text));
            }
            // 售后图片
            List<String> imageStrList = detailBean.getDescImgs();
            // One inflated item per url, appended in list order to whatever the gallery already
            // holds.
            if (imageStrList != null && imageStrList.size() > 0) {
                for (String imageUrl : imageStrList) {
                    // Inflating with the gallery as parent but attachToRoot false applies the
                    // gallery's layout params, and addView then attaches the item.
                    LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cs_detail_image_item, picGalleryLayout, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.cs_detail_img_iv);
                    ImageLoader.loadUrl(this, imageView, imageUrl);
                    picGalleryLayout.addView(view);
                }
            } else {
                // With a null or empty list the whole picture strip is hidden.
                picScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routes each finished post by the tag read from the message; a blank message gives 0, which
     * matches no case and is ignored.
     */
    @Override
    public void onEnd(DownloadInfo info) {
        int msg = 0;
        if (!StringUtils.isBlank(info.getMessage())) {
            // A message that is not an integer makes parseInt throw here.
            msg = Integer.parseInt(info.getMessage());
        }
        switch (msg) {
        // 售后详情
        case 1021:
            CsDetailRequest mCsDetailRequest = new CsDetailRequest(this);
            // The value from getUrl is what gets parsed as JSON, here and in the cancel and
            // confirm cases.
            mCsDetailRequest.parseJson(info.getUrl());
            CsDetailBean csDetailBean = mCsDetailRequest.getDetail();
            // The bean is passed to messageHandler instead of being bound here, so bindDetail runs
            // on the handler's thread, which is the thread that built the activity.
            Message m = Message.obtain();
            m.what = 1021;
            m.obj = csDetailBean;
            messageHandler.sendMessage(m);
            break;
        // 取消申请
        case 1022:
            try {
                JSONObject jsonObject = new JSONObject(info.getUrl());
                // A missing or null success counts as failure; a missing message falls back to the
                // success or failure string resource.
                boolean success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                String message = jsonObject.isNull("message") ? "" : jsonObject.getString("message");
                if (success) {
                    ToastUtils.showAddCartResult(TextUtils.isEmpty(message) ? getString(R.string.cs_detail_cancel_success) : message);
                    // 2秒后跳转到售后列表
                    messageHandler.postDelayed(new Runnable() {
                        public void run() {
                            CSActivity.launch(CSDetailActivity.this);
                        }
                    }, 2000);
                } else {
                    ToastUtils.showAddCartResult(TextUtils.isEmpty(message) ? getString(R.string.cs_detail_cancel_failed) : message);
                }
            } catch (Exception e) {
                // A body that is not valid JSON, or a success value that is not boolean, is caught
                // and only logged, with no toast.
                e.printStackTrace();
            }
            break;
        // 确认收货
        case 1034:
            try {
                JSONObject jsonObject = new JSONObject(info.getUrl());
                boolean success = jsonObject.isNull("success") ? false : jsonObject.getBoolean("success");
                // Unlike cancel, confirm shows no toast either way; only success opens the list
                // after two seconds.
                if (success) {
                    // 2秒后跳转到售后列表
                    messageHandler.postDelayed(new Runnable() {
                        public void run() {
                            CSActivity.launch(CSDetailActivity.this);
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Errors are ignored, so a failed post leaves the page unchanged.
     */
    @Override
    public void onError(HttpError error) {
    }

    /**
     * Left empty; no work is tied to this callback.
     */
    @Override
    public void onReady() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 进度
        case R.id.search_progress_layout:
            // Progress opens only after the detail has loaded, since it passes the detail's date,
            // status texts and status code.
            if (detailBean != null) {
                CSProgressActivity.start(CSDetailActivity.this, serviceOrderId, detailBean.getDescDate(), detailBean.getStatusStr(), detailBean
                                .getStatusHint(), detailBean.getStatus(), afsResult.getOrderId());
            }
            break;
        // 确认收货--确认收货弹框
        case R.id.order_confirm_btn:
            showConfirmDialog();
            break;
        // 评价
         case R.id.after_sales_evaluation_btn:
            // The evaluation page gets the whole list entry, not the loaded detail.
            CSEvaluateActivity.start(CSDetailActivity.this, afsResult);
            break;
        // 退款明细
        case R.id.order_refund_money_btn:
            if (detailBean != null) {
                // The order id is converted with Long.valueOf; like progress, this does nothing
                // until detailBean is set.
                CSRefundDetailActivity.start(CSDetailActivity.this, Long.valueOf(afsResult.getOrderId()), serviceOrderId);
            }
            break;
        // 填写单号
        case R.id.order_express_btn:
            // Sends both the service order id and the entry's order id to the logistics page.
            CSFillRefundLogisticsActivity.start(CSDetailActivity.this, serviceOrderId, afsResult.getOrderId());
            break;
        // 取消申请
        case R.id.order_cancel_btn:
            // Cancel first asks for confirmation in a dialog; the request is sent only from its
            // positive button.
            showCancelDialog();
            break;
        }
    }

    /**
     * Tagged 1034 so onEnd handles the reply as a receipt confirmation; the only caller passes the
     * serviceOrderId field.
     */
    private void requestConfirm(String serviceOrderId) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("serviceOrderId", serviceOrderId);
        PostRequests.postRequest(CSDetailActivity.this, this, 1, "afterSale/userConfirm", paramMap, false, 1034);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap, so the user must pick a button;
     * the positive button dismisses and then sends the cancel request, and the negative button
     * only dismisses.
     */
    private void showCancelDialog() {
        DialogHelper.create(this)
            .setCancelable(false)
            .setTheme(R.style.alert)
            .setTitle(getString(R.string.cs_dialog_title))
            .setPositiveButton(R.string.cs_dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestCancel();
                }
            })
            .setNegativeButton(R.string.cs_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    /**
     * Built like the cancel dialog, with its own title and button texts; the positive button
     * dismisses and then posts the confirmation.
     */
    private void showConfirmDialog() {
        DialogHelper.create(this)
            .setCancelable(false)
            .setTheme(R.style.alert)
            .setTitle(getString(R.string.cs_confirm_title))
            .setPositiveButton(R.string.cs_confirm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 确认收货请求
                    requestConfirm(serviceOrderId);
                }
            })
            .setNegativeButton(R.string.cs_confirm_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    /**
     * Tagged 1022 so onEnd handles the reply as a cancellation and shows its toast.
     */
    private void requestCancel() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("serviceOrderId", serviceOrderId);
        PostRequests.postRequest(CSDetailActivity.this, this, 1, "afterSale/cancelAfs", paramMap, false, 1022);
    }
}
