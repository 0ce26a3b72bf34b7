/*
 * Drives the after-sale screen where a buyer picks a service type for one ordered product, fills
 * in quantity, reason, description and pictures, and then moves on to the return-mode step. A
 * draft CSServiceTicketBean, keyed by the order id joined with the SKU id, is loaded through
 * AfsUtils when the screen starts and saved again in onPause, so earlier input comes back. On
 * create, the views are bound, the draft and lists are set up, a service-type request is sent, and
 * listeners are attached. Responses arrive through the FullCallback methods and are passed to
 * uiHandler, which fills orderInfo and the lists. Each edit goes into the ticket, and canSubmit
 * checks the ticket against orderInfo to decide whether the next button is enabled and whether the
 * ticket is forwarded.
 */
package com.jd.toplife.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.adapter.CSApplyReasonAdapter;
import com.jd.toplife.adapter.CSTypeAdapter;
import com.jd.toplife.adapter.CSUploadPicAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSApplyReasonBean;
import com.jd.toplife.bean.CSServiceTicketBean;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;
import com.jd.toplife.bean.CsNeedBean;
import com.jd.toplife.component.GridSpaceItemDecoration;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.api.CsApplyReasonListResponse;
import com.jd.toplife.api.CsTypeAndOrderInfoResponse;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.BottomDialog;
import com.jd.toplife.widget.CSNumView;
import com.jd.toplife.widget.CSReturnModeRowView;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.DialogHelper;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：售后里选择类型界面
 */

public class CSSelectTypeActivity extends BaseActivity implements HttpGroup.FullCallback {
    private CSTitleView titleView;//头部标题控件

    private GridLayoutManager typeLayoutManager;//服务类型列表管理器
    /**
     * The same list instance is given to typeAdapter, so the handler refreshes it with clear and
     * addAll rather than replacing it.
     */
    private List<CSTypeAndOrderInfoBean.CSProductAfsTypesBean> afsTypes;//服务类型bean集合
    private CSTypeAdapter typeAdapter;//服务类型适配器

    /**
     * Shared with reasonAdapter in the same way; each reason dialog shows whatever this list
     * holds.
     */
    private List<CSApplyReasonBean> reasons;//申请原因集合
    private CSApplyReasonAdapter reasonAdapter;//申请原因适配器

    private GridLayoutManager picLayoutManager;//图片上传列表管理器
    /**
     * Local paths of picked images, shown by picAdapter and handed to the ticket after each pick
     * and again when next is pressed.
     */
    private List<String> picUrls;//图片本地url集合
    private CSUploadPicAdapter picAdapter;//图片上传适配器

    /**
     * The draft built on this screen: the listeners write into it, canSubmit reads it, and onPause
     * saves it under the order id joined with the SKU id.
     */
    private CSServiceTicketBean ticket;//售后单
    private Long orderId;//订单号
    private CsNeedBean.DatasBean.SkuInfoListBean sku;//售后申请商品
    /**
     * Null until the service-type response is handled in uiHandler; while it is null, canSubmit
     * returns false.
     */
    private CSTypeAndOrderInfoBean orderInfo;//商品拥有的售后类型列表和订单信息

    private RelativeLayout serviceTypeLayout;//服务类型布局
    private LinearLayout refundWayLayout;//退款方式布局

    private ImageView productImg;//商品大图
    private TextView productName;//商品名称
    private TextView productAttribute;//商品属性：尺码，颜色
    private TextView productPrice;//商品单价
    private TextView productNum;//商品数量
    private TextView serviceTypeText;//售后服务类型
    private TextView applyNumText;//申请数量
    private CSNumView numView;//申请数量修改控件
    private TextView uploadPicText;//上传图片
    private TextView maxNumText;//最大申请数量提示
    private RecyclerView picRecyclerView;//图片上传列表
    private TextView refundWayText;//退款方式
    private RecyclerView typeRecyclerView;//服务类型列表
    private Button nextButton;//下一步按钮
    private TextView giftNameText;//礼品名称
    private TextView giftContentText;//礼品的描述
    private TextView giftTextView;//礼品提示文字
    private LinearLayout giftNameLayout;//礼品名称布局
    private LinearLayout giftInfoLayout;//礼品布局

    private BottomDialog reasonDialog;//售后申请原因类型对话框
    private CSReturnModeRowView applyReasonRow;//申请原因区域
    private CSReturnModeRowView problemDescRow;//问题描述区域

    private OrderDetailPopup menuPopup;//右上角订单菜单
    /**
     * Used as the tag sent with the service-type request, which onEnd and onError parse back, and
     * also as the message code that uiHandler switches on.
     */
    private final int typeMsgWhat = 10001;//服务类型请求码
    /**
     * Plays the same double role for the reason-list request.
     */
    private final int reasonMsgWhat = 10002;//申请原因请求码

    private View divideLine;

    /**
     * 页面入口
     */
    public static void start(BaseActivity activity, Long orderId, CsNeedBean.DatasBean.SkuInfoListBean sku) {
        // Puts the order id and product into the intent; initData reads them back under the same
        // keys, the product through getSerializableExtra.
        Intent intent = new Intent(activity, CSSelectTypeActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("product", sku);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0038";
        setContentView(R.layout.cs_select_type);
        // The order matters: initData writes into the views bound here, and initListeners attaches
        // to the adapters that initData creates.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the ticket with the saved draft when one exists under the order-and-SKU key, so
        // later listener writes go into that loaded object.
        if (AfsUtils.loadTicket(this, orderId + "" + sku.getSkuId()) != null) {
            ticket = AfsUtils.loadTicket(this, orderId + "" + sku.getSkuId());

        }

    }

    public void initViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
        titleView = (CSTitleView) findViewById(R.id.cs_select_type_title);
        serviceTypeLayout = (RelativeLayout) findViewById(R.id.cs_service_type_layout);
        productImg = (ImageView) findViewById(R.id.cs_select_type_product_img);
        productName = (TextView) findViewById(R.id.cs_select_type_productname);
        productAttribute = (TextView) findViewById(R.id.cs_select_type_product_attribute);
        productPrice = (TextView) findViewById(R.id.cs_select_type_product_price);
        productNum = (TextView) findViewById(R.id.cs_select_type_product_num);
        serviceTypeText = (TextView) findViewById(R.id.cs_service_type_tv);
        // The labels come from HTML string resources rendered with Html.fromHtml.
        serviceTypeText.setText(Html.fromHtml(getResources().getString(R.string.cs_select_type_servicetype_html)));
        applyNumText = (TextView) findViewById(R.id.cs_select_type_apply_num_tv);
        applyNumText.setText(Html.fromHtml(getResources().getString(R.string.cs_select_type_apply_num_html)));
        refundWayText = (TextView) findViewById(R.id.cs_select_type_refund_way_tv);
        refundWayText.setText(Html.fromHtml(getResources().getString(R.string.cs_select_type_refund_way_html)));
        uploadPicText = (TextView) findViewById(R.id.cs_select_type_upload_pic_tv);
        maxNumText = (TextView) findViewById(R.id.cs_apply_maxnum_tv);
        refundWayLayout = (LinearLayout) findViewById(R.id.cs_select_type_refund_way_layout);
        applyReasonRow = (CSReturnModeRowView) findViewById(R.id.cs_apply_reason_layout);
        applyReasonRow.getmLabel().setText(Html.fromHtml(getResources().getString(R.string.cs_select_type_applyreason_html)));
        problemDescRow = (CSReturnModeRowView) findViewById(R.id.cs_problem_desc_layout);
        problemDescRow.getmLabel().setText(Html.fromHtml(getResources().getString(R.string.cs_select_type_problemdesc_html)));
        typeRecyclerView = (RecyclerView) findViewById(R.id.cs_select_type_recycleview);
        numView = (CSNumView) findViewById(R.id.cs_service_type_num_view);
        picRecyclerView = (RecyclerView) findViewById(R.id.cs_upload_report_img_recyclerview);
        nextButton = (Button) findViewById(R.id.cs_select_type_nextbtn);
        giftNameLayout = (LinearLayout) findViewById(R.id.cs_selectType_gift_name_layout);
        giftInfoLayout = (LinearLayout) findViewById(R.id.cs_selectType_gift_good_info_layout);
        giftNameText = (TextView) findViewById(R.id.cs_selectType_gift_name_tv);
        giftContentText = (TextView) findViewById(R.id.cs_selectType_gift_good_content_tv);
        giftTextView = (TextView) findViewById(R.id.cs_selectType_gift_good_text_tv);
        divideLine = findViewById(R.id.cs_select_divide_line);
    }

    public void initData() {
        sku = (CsNeedBean.DatasBean.SkuInfoListBean) getIntent().getSerializableExtra("product");
        orderId = getIntent().getLongExtra("orderId", 0);
        // The product and order id are read first because the draft key is orderId + "" + skuId;
        // for order 123 and SKU 45 the key is "12345".
        if (AfsUtils.loadTicket(this, orderId + "" + sku.getSkuId()) != null) {
            ticket = AfsUtils.loadTicket(this, orderId + "" + sku.getSkuId());
        } else {
            ticket = new CSServiceTicketBean();
        }
        // A saved service type means the quantity can be edited right away; otherwise numView is
        // left as it is until a type is picked.
        if (ticket.getCustomerExpect() != null) {
            numView.setChangAble(true);
        }
        // Restores the saved quantity, or starts at 1 for a new draft.
        if (ticket.getWareNum() != null) {
            numView.setCurrentNum(ticket.getWareNum());
        } else {
            numView.setCurrentNum(1);
        }
        ticket.setOrderId(orderId);
        // The empty lists are created before the adapters so each adapter holds the list that
        // later responses fill in place.
        afsTypes = new ArrayList<CSTypeAndOrderInfoBean.CSProductAfsTypesBean>();
        typeAdapter = new CSTypeAdapter(this, afsTypes);
        if (!StringUtils.isBlank(ticket.getQuestionTypeCid1Str())) {
            applyReasonRow.getInput().setText(ticket.getQuestionTypeCid1Str());
        }
        reasons = new ArrayList<CSApplyReasonBean>();
        reasonAdapter = new CSApplyReasonAdapter(this, reasons);
        picUrls = new ArrayList<String>();
        picAdapter = new CSUploadPicAdapter(this, picUrls, 5);
        // Pictures use a three-column grid and service types a two-column grid, each with a
        // spacing of 30.
        picLayoutManager = new GridLayoutManager(this, 3);
        picRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, 30, false));
        picRecyclerView.setHasFixedSize(true);
        picRecyclerView.setLayoutManager(picLayoutManager);
        picRecyclerView.setAdapter(picAdapter);
        typeLayoutManager = new GridLayoutManager(this, 2);
        typeRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, 30, false));
        typeRecyclerView.setHasFixedSize(true);
        typeRecyclerView.setLayoutManager(typeLayoutManager);
        typeRecyclerView.setAdapter(typeAdapter);


        // Caps the description at 500 characters to match the n/500 counter; a restored
        // description of 12 characters shows 12/500 with the cursor placed at its end.
        problemDescRow.getInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        if (!StringUtils.isBlank(ticket.getQuestionDesc())) {
            problemDescRow.getInput().setText(ticket.getQuestionDesc());
            problemDescRow.getRangeText().setText(ticket.getQuestionDesc().length() + "/500");
            problemDescRow.getInput().setSelection(ticket.getQuestionDesc().length());
        }
        // Without a chosen type the description cannot take focus; selecting a type in the type
        // listener, or restoring one in uiHandler, makes it focusable again.
        if (ticket.getCustomerExpect() == null) {
            problemDescRow.getInput().setFocusable(false);
        }
        // Restored picture paths are copied into picUrls, the list that picAdapter shows.
        if (ticket.getQuestionPicUrlList() != null) {
            picUrls.clear();
            picUrls.addAll(ticket.getQuestionPicUrlList());
        }
        // Writes the starting quantity back so the ticket holds the value numView begins with.
        ticket.setWareNum(numView.getCurrentNum());
        ticket.setRefundType(20);

        if (sku != null) {
            ImageLoader.loadUrl(this, productImg, sku.getImageUrl());
            productName.setText(sku.getSkuName());
            // Builds "key：value" for color, then size, with five spaces between them only when
            // both exist; color Color/Red and size Size/M give "Color：Red     Size：M", and a
            // missing color gives just "Size：M".
            StringBuilder s = new StringBuilder();
            CsNeedBean.DatasBean.SkuInfoListBean.ColorInfoBean colorInfo = sku.getColorInfo();
            if (colorInfo != null && !TextUtils.isEmpty(colorInfo.getKey()) && !TextUtils.isEmpty(colorInfo.getValue())) {
                String color = colorInfo.getKey() + "：" + colorInfo.getValue();
                s.append(color);
            }

            CsNeedBean.DatasBean.SkuInfoListBean.SizeInfoBean sizeInfo = sku.getSizeInfo();
            if (sizeInfo != null && !TextUtils.isEmpty(sizeInfo.getKey()) && !TextUtils.isEmpty(sizeInfo.getValue())) {
                String size = sizeInfo.getKey() + "：" + sizeInfo.getValue();
                if (!TextUtils.isEmpty(s)) {
                    s.append("     ");
                }
                s.append(size);
            }
            productAttribute.setText(s);
            productPrice.setText(StringUtils.buildSizedText(this, "¥" + sku.getPrice(), 0, 1, 10));
            productNum.setText(StringUtils.buildSizedText(this, "×" + sku.getNum(), 0, 1, 10));
            // The quantity still open for after-sale is the bought count minus the count already
            // applied for; with 3 bought and 1 applied, numView allows 2 and the hint says 2,
            // while 1 or less hides the hint.
            numView.setBuyNum(sku.getNum() - sku.getApplyNum());
            if (sku.getNum() - sku.getApplyNum() > 1) {
                maxNumText.setVisibility(View.VISIBLE);
                maxNumText.setText("(您最多可以申请" + (sku.getNum() - sku.getApplyNum()) + "件)");
            } else {
                maxNumText.setVisibility(View.GONE);
            }
            numView.setMinusImgBack();
            numView.setPlusImgBack();
            // The ware id set here, together with the order id, forms the key that onPause saves
            // under.
            ticket.setWareId(sku.getSkuId());
            ticket.setWareName(sku.getSkuName());
        }
        // Sent only after the ticket is set up, because the response handler merges order data
        // into it and restores the saved type.
        requestAfsTypes();
    }

    public void initListeners() {
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The order menu popup is built on the first tap and then toggled under the
                // title's right view.
                if (menuPopup == null) {
                    menuPopup = new OrderDetailPopup(CSSelectTypeActivity.this, true, orderId);
                }
                menuPopup.toggleAnchored(titleView.getRightView());
            }
        });

        reasonAdapter.setItemClickListener(new CSApplyReasonAdapter.ReasonClickListener() {
            @Override
            public void onReasonClick(View view, CSApplyReasonBean bean) {
                // Picking a reason closes the dialog and stores the reason text as both the reason
                // value and its display string; this listener only enables the button and does not
                // disable it.
                reasonDialog.dismiss();
                applyReasonRow.getInput().setText(bean.getReason());
                ticket.setQuestionTypeCid1(bean.getReason());
                ticket.setQuestionTypeCid1Str(bean.getReason());
                if (canSubmit()) {
                    nextButton.setEnabled(true);
                }
            }
        });
        // Tapping the reason row opens the reason dialog, which does nothing until a service type
        // is chosen.
        applyReasonRow.getInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReasonDialog();
            }
        });

        picAdapter.setClickListener(new CSUploadPicAdapter.PicClickListener() {
            @Override
            public void onPicClick(int position) {
                // Only the slot one past the last picked image starts a gallery pick, and only
                // when a service type is chosen; taps on existing images do nothing. The result
                // comes back to onActivityResult with request code 1.
                if (position == picUrls.size() && ticket.getCustomerExpect()!=null) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                }

            }
        });
        typeAdapter.setClickListener(new CSTypeAdapter.TypeClickListener() {
            @Override
            public void onTypeClick(View view, CSTypeAndOrderInfoBean.CSProductAfsTypesBean afsType) {
                // Tapping the type that is already selected changes nothing, so a selection is not
                // cleared by tapping it again; the seven-day dialog's negative button is what
                // clears it.
                if (!afsType.isSelected()) {
                    afsType.setSelected(!afsType.isSelected());
                    if (afsType.isSelected()) {
                        // Choosing a type unlocks the description and quantity, records the type
                        // code, sets the title, and clears the reason chosen before, since
                        // requestReasons asks for reasons per type.
                        problemDescRow.getInput().setFocusableInTouchMode(true);
                        problemDescRow.getInput().setFocusable(true);
                        problemDescRow.getInput().requestFocus();
                        numView.setChangAble(true);
                        ticket.setCustomerExpect(afsType.getCode());
                        applyReasonRow.getInput().setText("");
                        ticket.setQuestionTypeCid1("");
                        titleView.setTitleText("申请"+afsType.getName());
                        // Types whose code differs from the tapped one are deselected, so the grid
                        // marks only the new choice.
                        for (CSTypeAndOrderInfoBean.CSProductAfsTypesBean bean : afsTypes) {
                            if (bean.getCode() != afsType.getCode()) {
                                bean.setSelected(false);
                            }
                        }
                        // Code 10 shows the refund-way section; if orderInfo is loaded and its
                        // isSevenReturn is false, the seven-day dialog asks the user to confirm
                        // the choice.
                        if(afsType.getCode() == 10){
                            refundWayLayout.setVisibility(View.VISIBLE);
                            if(orderInfo != null && !orderInfo.isSevenReturn()){
                                showSevenReturnDialog(afsType);
                            }
                        }else {
                            refundWayLayout.setVisibility(View.GONE);
                        }
                        // Unlike the other listeners, this one also disables the button when the
                        // ticket is incomplete, for example right after the reason was cleared on
                        // a reason-required order.
                        if (canSubmit()) {
                            nextButton.setEnabled(true);
                        } else {
                            nextButton.setEnabled(false);
                        }
                    } else {
                        ticket.setCustomerExpect(null);
                        nextButton.setEnabled(false);
                    }
                }

                // Redraws the grid in every case so the selection marks follow the beans' selected
                // flags.
                typeAdapter.notifyDataSetChanged();

            }
        });

        problemDescRow.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-blank description is saved and counted, so typing "abc" shows 3/500; a
                // blank or whitespace-only text empties the stored description and disables the
                // button.
                if (!StringUtils.isBlank(problemDescRow.getInput().getText().toString())) {
                    ticket.setQuestionDesc(problemDescRow.getInput().getText().toString());
                    problemDescRow.getRangeText().setText(problemDescRow.getInput().getText().toString().length() + "/500");
                    if (canSubmit()) {
                        nextButton.setEnabled(true);
                    }
                } else {
                    nextButton.setEnabled(false);
                    ticket.setQuestionDesc("");
                }
            }
        });

        giftContentText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sizes the divider to the content text's height minus 5 pixels, so 60-pixel text
                // gives a 55-pixel divider, and swaps the tip background when the content wraps to
                // more than one line.
                int height = giftContentText.getHeight() - 5;
                ViewGroup.LayoutParams layoutParams = divideLine.getLayoutParams();
                layoutParams.height = height;
                divideLine.setLayoutParams(layoutParams);
                if (giftContentText.getLineCount() > 1) {
                    giftInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_tips_bg2));
                } else {
                    giftInfoLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.cs_tips_bg));
                }
            }
        });
    }

    /**
     * 七天无理由弹窗
     */
    private void showSevenReturnDialog(final CSTypeAndOrderInfoBean.CSProductAfsTypesBean afsType){
        // The positive button only closes the dialog and keeps the type. The negative button
        // undoes what the type listener did: it clears the type in the ticket, locks the
        // description and quantity, hides the refund section and resets the title.
        DialogHelper.create(this).setTheme(R.style.alert)
                .setMessage(getResources().getString(R.string.cs_seven_return_content)).setCancelable(true)
                .setMessageColor(R.color.font_A_assistant_color_black)
                .setPositiveButton(getResources().getString(R.string.cs_seven_return_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cs_seven_return_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        afsType.setSelected(false);
                        ticket.setCustomerExpect(null);
                        typeAdapter.notifyDataSetChanged();
                        problemDescRow.getInput().setFocusable(false);
                        numView.setChangAble(false);
                        refundWayLayout.setVisibility(View.GONE);
                        titleView.setTitleText(getResources().getString(R.string.cs_select_type_title));
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery pick started by the picture listener; a cancelled pick or
        // missing data is ignored. The picked URI is turned into a file path through
        // PhotoPathHelper.UriResolver and appended.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            picUrls.add(PhotoPathHelper.UriResolver.getPath(this, data.getData()));
            // The updated list is handed to the ticket so the draft saved in onPause includes the
            // new picture.
            ticket.setQuestionPicUrlList(picUrls);
            picAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_select_type_nextbtn:
                // Copies the latest quantity, description and pictures into the ticket before
                // checking, so canSubmit sees the current input.
                ticket.setWareNum(numView.getCurrentNum());
                ticket.setQuestionDesc(problemDescRow.getInput().getText().toString());
                ticket.setQuestionPicUrlList(picUrls);
                if (canSubmit()) {
                    // The ticket and orderInfo travel to CSReturnModeActivity in a Bundle under
                    // these two keys.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("csServiceTicketBean", ticket);
                    bundle.putSerializable("csTypeAndOrderInfoBean", orderInfo);
                    CSReturnModeActivity.start(this,bundle);
                } else {
                    showSubmitTips();
                }
                break;
        }
    }

    /**
     * 必填项是否都已填写
     */
    public boolean canSubmit() {
        // Nothing can be submitted before the service-type response has set orderInfo.
        if (orderInfo == null) {
            return false;
        }
        // Each order needs a type, a quantity and a non-blank description, and reason-required
        // order types also need a non-blank reason. For order type 22 with no reason this returns
        // false; for order type 20 the reason is not checked.
        return isReasonRequiredType(orderInfo.getOrderType())?
                ticket.getCustomerExpect() != null && !StringUtils.isBlank(ticket.getQuestionTypeCid1()) && ticket.getWareNum() != null && !StringUtils.isBlank(ticket.getQuestionDesc())
                : ticket.getCustomerExpect() != null && ticket.getWareNum() != null && !StringUtils.isBlank(ticket.getQuestionDesc());
    }

    public void showSubmitTips() {
        // Each missing field is checked separately, so several toasts can be shown in a row; the
        // reason message appears only for reason-required order types once orderInfo is known.
        if (ticket.getCustomerExpect() == null) {
            ToastUtils.showAddCartResult("请填写服务类型");
        }
        if (orderInfo != null && isReasonRequiredType(orderInfo.getOrderType()) && StringUtils.isBlank(ticket.getQuestionTypeCid1())) {
            ToastUtils.showAddCartResult("请填写申请原因");
        }
        if (ticket.getWareNum() == null) {
            ToastUtils.showAddCartResult("请填写申请数量");
        }
        if (StringUtils.isBlank(ticket.getQuestionDesc())) {
            ToastUtils.showAddCartResult("请填写问题描述");
        }

    }


    /**
     * 显示申请原因弹框
     */
    public void showReasonDialog() {
        // With no chosen type there are no reasons to ask for, since requestReasons sends the type
        // code.
        if(ticket.getCustomerExpect() == null){
            return;
        }
        // A new dialog and view are built on each open unless one is already showing; the reason
        // list is requested again each time and refills the shared reasons list through uiHandler,
        // which the dialog's adapter shows.
        if (reasonDialog == null || !reasonDialog.isShowing()) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.cs_apply_reason, null);
            initBottomView(contentView);
            requestReasons();
            reasonDialog = new BottomDialog(this, R.style.bottom_dialog);
            reasonDialog.setContentView(contentView);
            reasonDialog.show();
        }
    }


    /**
     * 初始化对话框视图内容
     */
    public void initBottomView(View view) {
        // Expects orderInfo to be set: the dialog title becomes the name of the selected type in
        // orderInfo's type list, and the list uses the single reasonAdapter shared by every dialog
        // opened.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cs_apply_reason_recyclerview);
        ImageView closeImg = (ImageView) view.findViewById(R.id.cs_apply_reason_close_img);
        TextView title = (TextView) view.findViewById(R.id.cs_apply_reason_title_label);
        if (orderInfo.getProductAfsTypes() != null && orderInfo.getProductAfsTypes().size() > 0) {
            List<CSTypeAndOrderInfoBean.CSProductAfsTypesBean> productAfsTypes = orderInfo.getProductAfsTypes();
            for (CSTypeAndOrderInfoBean.CSProductAfsTypesBean afsType : productAfsTypes) {
                if (afsType.isSelected()) {
                    title.setText(afsType.getName());
                }
            }
        }
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(reasonAdapter);
    }

    /**
     * 请求服务类型
     */
    public void requestAfsTypes() {
        // orderId, wareId and applyNum come from the start extras; typeMsgWhat rides along as the
        // tag that onEnd and onError parse back to route the response.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId + "");
        map.put("wareId", sku.getSkuId() + "");
        map.put("applyNum", sku.getApplyNum() + "");
        map.put("locale", "1");
        AfterSaleRequests.requestAfsType(this, this, map, typeMsgWhat);

    }

    /**
     * 请求申请原因列表
     */
    public void requestReasons() {
        HashMap<String, String> map = new HashMap<>();
        // The selected type code and product id decide which reasons come back; the reply is
        // routed by reasonMsgWhat.
        map.put("type", ticket.getCustomerExpect() + "");
        map.put("productId", sku.getSkuId() + "");
        AfterSaleRequests.requestApplyReasons(this, this, map, reasonMsgWhat);
    }

    /**
     * 展示提示框内容
     */
    public void showGiftTips(CSTypeAndOrderInfoBean bean) {
        // Each text is set only when it is non-blank, so a blank field keeps whatever the view
        // showed before; the name row is shown only when both name and content are non-blank.
        if (!StringUtils.isBlank(bean.getTipsName())) {
            giftNameText.setText(bean.getTipsName());
        }
        if (!StringUtils.isBlank(bean.getTipsContent())) {
            giftContentText.setText(bean.getTipsContent());
        }
        if (!StringUtils.isBlank(bean.getTipsText())) {
            giftTextView.setText(bean.getTipsText());
        }
        if (StringUtils.isBlank(bean.getTipsName()) || StringUtils.isBlank(bean.getTipsContent())) {
            giftNameLayout.setVisibility(View.GONE);
        } else {
            giftNameLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onReady() {

    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        // The request tag comes back as downloadInfo's message; a blank one leaves type 0, which
        // matches no case, so the response is ignored.
        int type = 0;
        if (!StringUtils.isBlank(downloadInfo.getMessage())) {
            type = Integer.parseInt(downloadInfo.getMessage());
        }
        switch (type) {
            /* * *******************请求售后类型的响应*********************** */
            case typeMsgWhat:
                CsTypeAndOrderInfoResponse afsResponse = new CsTypeAndOrderInfoResponse();
                afsResponse.parseJson(downloadInfo.getUrl());
                if (afsResponse.getCsTypeAndOrderInfo() != null) {
                    serviceTypeLayout.setVisibility(View.VISIBLE);
                    CSTypeAndOrderInfoBean orderInfo = afsResponse.getCsTypeAndOrderInfo();
                    // The parsed bean is handed to uiHandler so that the type list and the ticket
                    // are changed from the handler's thread, the same way as the reason list
                    // below.
                    Message message = uiHandler.obtainMessage();
                    message.what = typeMsgWhat;
                    message.obj = orderInfo;
                    uiHandler.sendMessage(message);
                }else {
                    // With no type data the type section is hidden and the type cleared, so
                    // canSubmit stays false and the reason dialog will not open.
                    serviceTypeLayout.setVisibility(View.GONE);
                    ticket.setCustomerExpect(null);
                }

                break;
            /* * *******************请求售后原因的响应*********************** */
            case reasonMsgWhat:
                CsApplyReasonListResponse reasonResponse = new CsApplyReasonListResponse();
                reasonResponse.parseJson(downloadInfo.getUrl());
                // A null reason list sends nothing, so the dialog keeps the reasons it had.
                if (reasonResponse.getCsApplyReasons() != null) {
                    // This reuses uiHandler with reasonMsgWhat, so one handler serves both requests
                    // and switches on msg.what.
                    Message message = uiHandler.obtainMessage();
                    message.what = reasonMsgWhat;
                    message.obj = reasonResponse.getCsApplyReasons();
                    uiHandler.sendMessage(message);
                }

                break;

        }

    }

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that constructs
     * the activity; both kinds of response are applied to the views and lists here.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /* * *******************更新售后类型的数据*********************** */
                case typeMsgWhat:
                    // Setting orderInfo here is what lets canSubmit and showSubmitTips start
                    // checking the order type; tips type 1 shows the gift box.
                    orderInfo = (CSTypeAndOrderInfoBean) msg.obj;
                    if (orderInfo != null && orderInfo.getTipsType() != null && orderInfo.getTipsType() == 1) {
                        giftInfoLayout.setVisibility(View.VISIBLE);
                        showGiftTips(orderInfo);
                    } else {
                        giftInfoLayout.setVisibility(View.GONE);
                    }
                    if (orderInfo != null && orderInfo.getProductAfsTypes() != null) {
                        // Order data is copied into the ticket; name and mobile are filled only
                        // when the draft has none, so values kept in a saved draft stay, while
                        // remark and product type are always replaced.
                        ticket.setCid(orderInfo.getCid());
                        ticket.setOrderType(orderInfo.getOrderType());
                        if (StringUtils.isBlank(ticket.getCustomerName())) {
                            ticket.setCustomerName(orderInfo.getCustomerName());
                        }

                        if (StringUtils.isBlank(ticket.getCustomerMobilePhone())) {
                            ticket.setCustomerMobilePhone(orderInfo.getMobile());
                        }
                        ticket.setOrderRemark(orderInfo.getOrderRemark());
                        ticket.setOrderProductType(orderInfo.getProductType());

                        // The reason row is shown only for order types that require a reason,
                        // matching the check in canSubmit.
                        if (!isReasonRequiredType(orderInfo.getOrderType())) {
                            applyReasonRow.setVisibility(View.GONE);
                        } else {
                            applyReasonRow.setVisibility(View.VISIBLE);
                        }
                        // Refills the adapter's list in place so typeAdapter sees the new types.
                        afsTypes.clear();
                        afsTypes.addAll(orderInfo.getProductAfsTypes());
                        // Restores a saved type: the matching bean is marked selected and gets the
                        // same unlocking as a tap, but the seven-day dialog is not shown again.
                        if (ticket.getCustomerExpect() != null) {
                            for (CSTypeAndOrderInfoBean.CSProductAfsTypesBean bean : afsTypes) {
                                if (bean.getCode() == ticket.getCustomerExpect()) {
                                    bean.setSelected(true);
                                    titleView.setTitleText("申请"+bean.getName());
                                    problemDescRow.getInput().setFocusableInTouchMode(true);
                                    problemDescRow.getInput().setFocusable(true);
                                    problemDescRow.getInput().requestFocus();
                                    numView.setChangAble(true);
                                    if(bean.getCode() == 10){
                                        refundWayLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        typeAdapter.notifyDataSetChanged();
                        // Only enables, so a restored complete draft can go to the next step
                        // straight away.
                        if (canSubmit()) {
                            nextButton.setEnabled(true);
                        }
                    }


                    break;
                /* * *******************更新申请原因的数据*********************** */
                case reasonMsgWhat:
                    // An empty or missing list keeps the reasons already shown.
                    if (msg.obj != null && ((List) msg.obj).size() > 0) {
                        reasons.clear();
                        reasons.addAll((List) msg.obj);
                        reasonAdapter.notifyDataSetChanged();
                    }

                    break;

            }
        }
    };


    @Override
    public void onError(HttpError error) {
        // Only a failed type request is handled, hiding the type section and clearing the type; a
        // failed reason request has no case and leaves the dialog's list as it was.
        int type = 0;
        if (!StringUtils.isBlank(error.getTag())) {
            type = Integer.parseInt(error.getTag());
        }
        switch (type){
            case typeMsgWhat:
                serviceTypeLayout.setVisibility(View.GONE);
                ticket.setCustomerExpect(null);
                break;

        }
    }

    /**
     * 是否原因必填类型
     */
    public boolean isReasonRequiredType(int t) {

        // Order types 21, 22, 23, 24, 25 and 112 require a reason; for example 22 returns true and
        // 20 returns false.
        return t == 21 || t == 22 || t == 25 || t == 112 || t == 23 || t == 24;
    }

    @Override
    protected void onPause() {
        // Stores the final quantity before saving; the key joins the ticket's order id and ware id
        // in the same form that initData and onResume use to load it, so the draft survives
        // leaving the screen.
        ticket.setWareNum(numView.getCurrentNum());
        AfsUtils.saveTicket(this, ticket.getOrderId() + "" + ticket.getWareId(), ticket);
        super.onPause();
    }


}
