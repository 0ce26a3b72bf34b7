/*
 * Collects how an after-sale item goes back, either door pickup (code 4) or express return (code
 * 40), and writes every choice into the CSServiceTicketBean passed in through start: receive and
 * pickup regions, detail addresses, contact name and phone, and a pickup time slot. initViews
 * seeds the rows from that ticket and the order info, and the listeners copy user edits back into
 * the ticket. Pickup slots are requested by requestTakeTimes, parsed in onEnd and handed to
 * uiHandler, which filters them, preselects the first slot and fills the bottom dialog built by
 * initTakeTimeDialog. Submitting sends the ticket's fields through AfterSaleRequests, onEnd checks
 * the JSON reply and uiHandler opens the success screen. onPause saves the ticket through
 * AfsUtils, keyed by order id and ware id.
 */
package com.jd.toplife.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.app.MyApp;
import com.jd.toplife.R;
import com.jd.toplife.adapter.AreaDataProvider;
import com.jd.toplife.adapter.CSReturnModeAdapter;
import com.jd.toplife.adapter.CSTakeTimeAdapter;
import com.jd.toplife.adapter.CSTakeTimeDateAdapter;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CSRequestTakeTimeBean;
import com.jd.toplife.bean.CSReturnModeBean;
import com.jd.toplife.bean.CSServiceTicketBean;
import com.jd.toplife.bean.CSTakeTimeBean;
import com.jd.toplife.bean.CSTakeTimeDateBean;
import com.jd.toplife.bean.CSTypeAndOrderInfoBean;
import com.jd.toplife.request.AfterSaleRequests;
import com.jd.toplife.api.CsTakeTimeDateListResponse;
import com.jd.toplife.component.GridSpaceItemDecoration;
import view.SpacesItemDecoration;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.widget.BottomDialog;
import com.jd.toplife.widget.CSReturnModeRowView;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing HttpGroup.FullCallback routes both the slot request and the submit request back to
 * onEnd and onError here, which tell them apart by the request code.
 */
public class CSReturnModeActivity extends BaseActivity implements HttpGroup.FullCallback {
    /*退换货方式列表*/
    private List<CSReturnModeBean> returnModes;

    private RecyclerView returnModeList;

    private TextView explainText;

    private GridLayoutManager gridLayoutManager;

    private CSReturnModeAdapter returnModeAdapter;

    private TextView submitButton;

    /**
     * The ticket being edited: every listener writes into it, submitReturnMode sends its fields,
     * and onPause saves it.
     */
    private CSServiceTicketBean serviceTicket;

    /**
     * Receives the pickup region ids chosen with the pickup-area picker.
     */
    private CSRequestTakeTimeBean requestTakeTime;

    private TextView topLabel;

    //取件时间选择对话框
    private BottomDialog takeTimeDialog;

    //底部对话框布局
    private View timeBottomView;

    //取件时间列表
    private List<CSTakeTimeDateBean> takeTimeDates;

    //取件时间列表适配器
    private CSTakeTimeDateAdapter takeTimeDateAdapter;

    private LinearLayoutManager dateLayoutManager;

    /**
     * Slots of the currently selected day, the list the time adapter shows; it is refilled in
     * place with clear and addAll, and the adapter is notified after each refill.
     */
    private List<CSTakeTimeBean> takeTimes;

    private LinearLayoutManager timeLayoutManager;

    private CSTakeTimeAdapter takeTimeAdapter;

    private RecyclerView dateRecyclerView;

    private RecyclerView timeRecyclerView;

    private ImageView confirmImage;

    private CSTitleView titleView;

    //收货地址
    private CSReturnModeRowView receiveAreaRow;

    //上门取件地址
    private CSReturnModeRowView fetchAreaRow;

    private CSReturnModeRowView receiveAddressDetailRow;

    //收货人姓名
    private CSReturnModeRowView contactNameRow;

    //收货人联系方式
    private CSReturnModeRowView contactPhoneRow;

    //快递收货详细地址
    private CSReturnModeRowView returnAddressRow;

    //取件时间
    private CSReturnModeRowView takeTimeRow;

    //处理后的订单数据
    private CSTypeAndOrderInfoBean orderInfo;

    /**
     * Rebuilt on every area-row tap; AddressPickListener acts only while this dialog is showing.
     */
    private com.jd.toplife.widget.BottomDialog addressDialog;

    //标示确认收货区域
    private LinearLayout confirmReceiveArea;

    //标示取件区域
    private LinearLayout takeAreaLayout;

    /* 订单详情*/
    private OrderDetailPopup orderMenu;

    /**
     * Set when the user taps the pickup-time row; uiHandler opens the dialog only after fresh
     * slots arrive and then clears the flag, so the load started in onCreate does not pop the
     * dialog open on its own.
     */
    private boolean showTimeDialogPending = false;

    private static final MediaType PNG_MEDIA_TYPE = MediaType.parse("image/png");

    /**
     * These codes tag the requests passed to AfterSaleRequests; onEnd parses
     * DownloadInfo.getMessage and matches it against them, and they are reused as uiHandler
     * message codes.
     */
    private final int msgSubmitSuccess = 10001;

    private final int msgTakeTimeLoaded = 10002;

    private final int msgShowLoading = 10003;

    /**
     * Non-null while the loading dialog exists; onEnd's submit branch and onError dismiss it and
     * set it back to null so the next submit builds a new one.
     */
    private Dialog loadingDialog;
    /**
     * The caller's bundle is wrapped under the key initViews reads; it must hold the ticket under
     * csServiceTicketBean and may hold the order info under csTypeAndOrderInfoBean.
     */
    public static void start(BaseActivity activity, Bundle data) {
        Intent intent = new Intent(activity, CSReturnModeActivity.class);
        intent.putExtra("toThisBundle", data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.trackPage = "0039";
        setContentView(R.layout.activity_return_mode);
        // The order matters: initViews loads the ticket that requestTakeTimes builds its query
        // from, and initTakeTimeDialog creates the lists and adapters that uiHandler fills when
        // the reply arrives.
        initViews();
        initTakeTimeDialog();
        requestTakeTimes();
    }

    /**
     * Performs all list and view updates for replies and the loading dialog; a Handler built
     * without a Looper binds to the thread that creates the activity, which is the main thread.
     */
    Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /*提交成功*/
                case msgSubmitSuccess:
                    // The success screen receives the same ticket under the key csServiceTicket.
                    Bundle data = new Bundle();
                    data.putSerializable("csServiceTicket", serviceTicket);
                    CSSubmitSuccessActivity.start(CSReturnModeActivity.this, data);
                    break;
                case msgTakeTimeLoaded:
                    List<CSTakeTimeDateBean> datelist = (List<CSTakeTimeDateBean>) msg.obj;
                    // A null or empty reply leaves the dialog's previous dates untouched.
                    if (datelist != null && datelist.size() > 0) {
                        takeTimeDates.clear();
                        for (CSTakeTimeDateBean dateBean : (List<CSTakeTimeDateBean>) msg.obj) {
                            // Dates other than today are kept whole; today keeps only its enabled
                            // slots and is dropped when none are left. For example, today with
                            // slot A disabled and slot B enabled, followed by tomorrow, gives
                            // [today with B, tomorrow].
                            if (!dateBean.isToday()) {
                                takeTimeDates.add(dateBean);
                                continue;
                            }
                            List<CSTakeTimeBean> timeList = new ArrayList<CSTakeTimeBean>();
                            for (CSTakeTimeBean csTakeTimeBean : dateBean.getTimeList()) {
                                if (csTakeTimeBean.isEnable()) timeList.add(csTakeTimeBean);
                            }
                            if (timeList.size() > 0) {
                                // Today's own slot list is trimmed in place, so the bean itself
                                // then holds only its enabled slots.
                                dateBean.getTimeList().clear();
                                dateBean.getTimeList().addAll(timeList); // 可用的时间段
                                takeTimeDates.add(dateBean);
                            }

                        }
                        // When no usable date or slot remains, only the date list is refreshed,
                        // and the break leaves the whole switch. No slot is preselected, the
                        // ticket keeps its reservation fields, and a pending dialog request stays
                        // set.
                        if (takeTimeDates.isEmpty() || takeTimeDates.get(0).getTimeList() == null || takeTimeDates.get(0).getTimeList().isEmpty()) {
                            takeTimeDateAdapter.notifyDataSetChanged();
                            break;
                        }
                        // Preselects the first date and its first slot and mirrors them into the
                        // row and the ticket, so a reservation is filled in even if the dialog is
                        // never opened. The ticket gets the raw day (oldDay), while the row shows
                        // the formatted day.
                        takeTimeDates.get(0).setSelect(true);
                        takeTimeDates.get(0).getTimeList().get(0).setSelect(true);
                        //显示到行显示并初始化
                        takeTimeRow.getInput().setText(takeTimeDates.get(0).getDay() + " " + takeTimeDates.get(0).getTimeList().get(0).getTimeRange());
                        serviceTicket.setBatchId(takeTimeDates.get(0).getTimeList().get(0).getBatchId());
                        serviceTicket.setReserveDay(takeTimeDates.get(0).getOldDay());
                        serviceTicket.setReserveDateBegin(takeTimeDates.get(0).getTimeList().get(0).getStartTime());
                        serviceTicket.setReserveDateEnd(takeTimeDates.get(0).getTimeList().get(0).getEndTime());
                        serviceTicket.setReserveDateStr(takeTimeDates.get(0).getDay() + " " + takeTimeDates.get(0).getTimeList().get(0).getTimeRange());
                        takeTimeDateAdapter.notifyDataSetChanged();
                        /*绑定时间段列表*/
                        takeTimes.clear();
                        // The slot list starts with the first date's slots, which matches the
                        // preselection.
                        takeTimes.addAll(takeTimeDates.get(0).getTimeList());
                        takeTimeAdapter.notifyDataSetChanged();
                        //显示时间窗口
                        if (showTimeDialogPending && takeTimeDialog != null) {
                            takeTimeDialog.show();
                            showTimeDialogPending = false;
                        }
                    }
                    break;
                case msgShowLoading:
                    // One dialog is built per submit; further msgShowLoading messages while it
                    // exists are ignored.
                    if (loadingDialog == null) {
                        View loadingView = LayoutInflater.from(CSReturnModeActivity.this).inflate(R.layout.loading_layout, null);
                        // A fixed 140 by 84 dp box, centred in a full-size vertical LinearLayout.
                        loadingView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(MyApp.instance.getApplicationContext(), 140.0F), DensityUtils.dip2px(MyApp.instance.getApplicationContext(), 84.0F)));
                        LinearLayout layout = new LinearLayout(MyApp.instance);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setGravity(Gravity.CENTER);
                        layout.addView(loadingView);

                        loadingDialog = new Dialog(CSReturnModeActivity.this, R.style.progress_dialog);
                        loadingDialog.setContentView(layout);
                        loadingDialog.show();
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Values set later in this method override earlier ones. The ticket's own saved strings
     * replace the region text and addresses taken from the order, and a saved return type is
     * reapplied after the mode listener is wired.
     */
    private void initViews() {
        // The window pans when the keyboard opens instead of being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        serviceTicket = (CSServiceTicketBean) getIntent().getBundleExtra("toThisBundle").getSerializable("csServiceTicketBean");
        orderInfo = (CSTypeAndOrderInfoBean) getIntent().getBundleExtra("toThisBundle").getSerializable("csTypeAndOrderInfoBean");

        titleView = (CSTitleView) findViewById(R.id.cs_return_mode_title_view);
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The popup is created on the first tap and reused; toggleAnchored opens or closes
                // it at the title's right view.
                if (orderMenu == null) {
                    orderMenu = new OrderDetailPopup(CSReturnModeActivity.this, true, serviceTicket.getOrderId());
                }
                orderMenu.toggleAnchored(titleView.getRightView());
            }
        });

        //区域选择标题和值
        receiveAreaRow = (CSReturnModeRowView) findViewById(R.id.receive_area);
        receiveAddressDetailRow = (CSReturnModeRowView) findViewById(R.id.receive_address_detail_layout);
        //区域选择标题和值
        final AddressPickListener receiveAddressPicker = new AddressPickListener(this.receiveAreaRow.getInput(), 1);
        // Each tap builds a new address dialog bound to the receive picker (level 1), so a
        // selection lands in the ticket's receive fields.
        receiveAreaRow.getInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog = new com.jd.toplife.widget.BottomDialog(CSReturnModeActivity.this);
                addressDialog.setOnAddressSelectedListener(receiveAddressPicker);
                addressDialog.setAddressProvider(new AreaDataProvider(CSReturnModeActivity.this));
                addressDialog.show();
            }
        });

        //区域选择标题和值
        fetchAreaRow = (CSReturnModeRowView) findViewById(R.id.fetch_area);
        //区域选择标题和值
        final AddressPickListener fetchAddressPicker = new AddressPickListener(this.fetchAreaRow.getInput(), 2);
        // Works like the receive area but with level 2, which writes the ticket's return fields
        // and requestTakeTime and then refetches the pickup slots.
        fetchAreaRow.getInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressDialog = new com.jd.toplife.widget.BottomDialog(CSReturnModeActivity.this);
                addressDialog.setOnAddressSelectedListener(fetchAddressPicker);
                addressDialog.setAddressProvider(new AreaDataProvider(CSReturnModeActivity.this));
                addressDialog.show();
            }
        });
        View tipClosed = findViewById(R.id.top_tip_close_btn);
        final View topTipLayout = findViewById(R.id.top_return_mode_tip_layout);
        tipClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topTipLayout.setVisibility(View.GONE);
            }
        });

        //确认区域
        confirmReceiveArea = (LinearLayout) findViewById(R.id.cs_confirm_receive_area_layout);
        takeAreaLayout = (LinearLayout) findViewById(R.id.cs_take_area_layout);
        //订单寄回用户的详细地址
        returnAddressRow = (CSReturnModeRowView) findViewById(R.id.cs_return_detail_address);
        // Both area rows get the order's region names joined without separators. Receive and
        // return ticket fields are filled from the order only where the ticket has no value yet,
        // so values already in the ticket win. The town is appended and copied only when the order
        // has one.
        if (orderInfo != null && serviceTicket != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(orderInfo.getProvinceStr()).append(orderInfo.getCityStr()).append(orderInfo.getCountyStr());
            if (orderInfo.getTownStr() != null) {
                sb.append(orderInfo.getTownStr());
            }
            receiveAreaRow.getInput().setText(sb.toString());
            fetchAreaRow.getInput().setText(sb.toString());
            // The order's detail address fills both the return and the receive detail rows.
            returnAddressRow.getInput().setText(orderInfo.getAddress());
            receiveAddressDetailRow.getInput().setText(orderInfo.getAddress());

            if (serviceTicket.getReceiveProvince() == null) {
                serviceTicket.setReceiveProvince(orderInfo.getProvince());
            }
            if (serviceTicket.getReceiveCity() == null) {
                serviceTicket.setReceiveCity(orderInfo.getCity());
            }
            if (serviceTicket.getReceiveCounty() == null) {
                serviceTicket.setReceiveCounty(orderInfo.getCounty());
            }
            if (serviceTicket.getReceiveTown() == null && orderInfo.getTown() != null) {
                serviceTicket.setReceiveTown(orderInfo.getTown());
            }
            if (StringUtils.isBlank(serviceTicket.getReceiveAddress())) {
                serviceTicket.setReceiveAddress(orderInfo.getAddress());
            }
            if (serviceTicket.getReturnProvince() == null) {
                serviceTicket.setReturnProvince(orderInfo.getProvince());
            }
            if (serviceTicket.getReturnCity() == null) {
                serviceTicket.setReturnCity(orderInfo.getCity());
            }
            if (serviceTicket.getReturnTown() == null && orderInfo.getTown() != null) {
                serviceTicket.setReturnTown(orderInfo.getTown());
            }
            if (serviceTicket.getReturnCounty() == null) {
                serviceTicket.setReturnCounty(orderInfo.getCounty());
            }
            if (StringUtils.isBlank(serviceTicket.getReturnAddress())) {
                serviceTicket.setReturnAddress(orderInfo.getAddress());
            }
        }
        // Only non-blank text is copied, so clearing the field keeps the last address in the
        // ticket.
        returnAddressRow.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                /*详细收货地址判断*/
                if (!StringUtils.isBlank(returnAddressRow.getInput().getText().toString())) {
                    serviceTicket.setReturnAddress(returnAddressRow.getInput().getText().toString());
                }
            }
        });
        // The receive detail address follows the same non-blank rule.
        receiveAddressDetailRow.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(receiveAddressDetailRow.getInput().getText().toString())) {
                    serviceTicket.setReceiveAddress(receiveAddressDetailRow.getInput().getText().toString());
                }
            }
        });
        // customerExpect 10 hides both the receive area and the pickup area, and 20 or 30 shows
        // the receive area. Any other value keeps the layout's default visibility.
        if (serviceTicket.getCustomerExpect() == 10) {
            confirmReceiveArea.setVisibility(View.GONE);
            takeAreaLayout.setVisibility(View.GONE);
        }
        if (serviceTicket.getCustomerExpect() == 20 || serviceTicket.getCustomerExpect() == 30) {
            confirmReceiveArea.setVisibility(View.VISIBLE);
        }
        topLabel = (TextView) findViewById(R.id.top_return_mode_label);
        // Html.fromHtml renders the resource's markup as styled text.
        topLabel.setText(Html.fromHtml(getResources().getString(R.string.cs_return_mode_html)));
        //联系人姓名
        contactNameRow = (CSReturnModeRowView) findViewById(R.id.cs_return_mode_contact_name_layout);
        //联系电话
        contactPhoneRow = (CSReturnModeRowView) findViewById(R.id.cs_return_mode_contact_phone_layout);

        takeTimeRow = (CSReturnModeRowView) findViewById(R.id.cs_return_mode_take_time_layout);
        takeTimeRow.getInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots depend on the pickup region, so the tap is refused with a toast while the
                // pickup area row is empty. Otherwise it refetches and leaves opening the dialog
                // to uiHandler.
                if (!StringUtils.isBlank(fetchAreaRow.getInput().getText().toString())) {
                    showTimeDialogPending = true;
                    requestTakeTimes();
                } else {
                    ToastUtils.showAddCartResult("请填写取件地址信息");
                }
            }
        });
        contactPhoneRow.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text containing * is the masked number shown at startup, so it is never written
                // back; only a fully typed number reaches the ticket.
                if (!StringUtils.isBlank(contactPhoneRow.getInput().getText().toString()) && !contactPhoneRow.getInput().getText().toString().contains("*")) {
                    serviceTicket.setCustomerMobilePhone(contactPhoneRow.getInput().getText().toString());
                }
            }
        });
        contactPhoneRow.getInput().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch clears both the field and the ticket's phone, so the masked value gets
                // replaced by a fresh entry. Returning false leaves the touch unconsumed, so the
                // field still handles it.
                contactPhoneRow.getInput().setText("");
                serviceTicket.setCustomerMobilePhone("");
                return false;
            }
        });
        // The contact name follows the same non-blank rule as the address rows.
        contactNameRow.getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(contactNameRow.getInput().getText().toString())) {
                    serviceTicket.setCustomerName(contactNameRow.getInput().getText().toString());
                }
            }
        });

        // Two fixed modes: code 4 is door pickup and code 40 is express return. The two-column
        // grid shows them side by side.
        returnModes = new ArrayList<CSReturnModeBean>();
        CSReturnModeBean takeModeBean = new CSReturnModeBean();
        takeModeBean.setCode(4);
        takeModeBean.setReturnType("上门取件");
        CSReturnModeBean expressModeBean = new CSReturnModeBean();
        expressModeBean.setCode(40);
        expressModeBean.setReturnType("快递寄回");
        returnModes.add(takeModeBean);
        returnModes.add(expressModeBean);

        submitButton = (TextView) findViewById(R.id.cs_return_mode_submit);
        requestTakeTime = new CSRequestTakeTimeBean();


        explainText = (TextView) findViewById(R.id.cs_return_mode_explain_tv);
        returnModeList = (RecyclerView) findViewById(R.id.cs_return_mode_recyclerview);
        returnModeAdapter = new CSReturnModeAdapter(this, returnModes);
        //使用网格布局
        gridLayoutManager = new GridLayoutManager(this, 2);
        //加入分割线
        returnModeList.addItemDecoration(new GridSpaceItemDecoration(2, 30, false));
        returnModeList.setHasFixedSize(true);
        returnModeList.setLayoutManager(gridLayoutManager);
        returnModeList.setAdapter(returnModeAdapter);
        // Acts only when an unselected mode is tapped. That mode becomes the single selected one,
        // its code goes to the ticket, the pickup area is shown only for code 4, and the notice
        // text and submit button are enabled. Tapping the mode that is already selected changes
        // nothing.
        returnModeAdapter.setClickListener(new CSReturnModeAdapter.ReturnModeClickListener() {
            @Override
            public void onReturnModeClick(View view, CSReturnModeBean csReturnModeBean) {
                //退换货方式选中状态处理
                if (!csReturnModeBean.isSelect()) {
                    csReturnModeBean.setSelect(!csReturnModeBean.isSelect());
                    if (csReturnModeBean.isSelect()) {
                        if (csReturnModeBean.getCode() == 4) {
                            explainText.setText(getResources().getString(R.string.cs_return_mode_take_notice_content));
                            takeAreaLayout.setVisibility(View.VISIBLE);
                        } else {
                            explainText.setText(getResources().getString(R.string.cs_return_mode_express_notice_content));
                            takeAreaLayout.setVisibility(View.GONE);
                        }
                        for (CSReturnModeBean bean : returnModes) {
                            if (bean.getCode() != csReturnModeBean.getCode()) {
                                bean.setSelect(false);
                            }
                        }
                        serviceTicket.setReturnType(csReturnModeBean.getCode());
                        explainText.setVisibility(View.VISIBLE);
                        submitButton.setEnabled(true);
                    } else {
                        if (csReturnModeBean.getCode() == 4) {
                            takeAreaLayout.setVisibility(View.GONE);
                        }
                        explainText.setVisibility(View.GONE);
                        submitButton.setEnabled(false);
                    }
                }
                //通知刷新
                returnModeAdapter.notifyDataSetChanged();
            }
        });
        //处理serviceTicket初始化
        if (serviceTicket.getReturnType() != null) {
            // Restores a saved return type with the same effects as a tap. If the saved code
            // matches neither mode, nothing is selected and the submit button keeps its layout
            // state.
            for (CSReturnModeBean bean : returnModes) {
                if (bean.getCode() == serviceTicket.getReturnType()) {
                    bean.setSelect(true);
                    if (bean.getCode() == 4) {
                        explainText.setText(getResources().getString(R.string.cs_return_mode_take_notice_content));
                        takeAreaLayout.setVisibility(View.VISIBLE);
                    } else {
                        explainText.setText(getResources().getString(R.string.cs_return_mode_express_notice_content));
                        takeAreaLayout.setVisibility(View.GONE);
                    }
                    for (CSReturnModeBean tempBean : returnModes) {
                        if (tempBean.getCode() != bean.getCode()) {
                            tempBean.setSelect(false);
                        }
                    }
                    serviceTicket.setReturnType(bean.getCode());
                    explainText.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                }
            }
        }
        // Saved display strings and entries override the order-derived text set above.
        if (!StringUtils.isBlank(serviceTicket.getReceiveLocationStr())) {
            receiveAreaRow.getInput().setText(serviceTicket.getReceiveLocationStr());
        }
        if ((!StringUtils.isBlank(serviceTicket.getTakeLocationStr()))) {
            fetchAreaRow.getInput().setText(serviceTicket.getTakeLocationStr());
        }
        if (!StringUtils.isBlank(serviceTicket.getReceiveAddress())) {
            receiveAddressDetailRow.getInput().setText(serviceTicket.getReceiveAddress());
        }
        if (!StringUtils.isBlank(serviceTicket.getReturnAddress())) {
            returnAddressRow.getInput().setText(serviceTicket.getReturnAddress());
        }
        if (!StringUtils.isBlank(serviceTicket.getCustomerName())) {
            contactNameRow.getInput().setText(serviceTicket.getCustomerName());
        }
        // The phone is shown masked when it is long enough, which is why the phone watcher rejects
        // text containing *.
        if (!StringUtils.isBlank(serviceTicket.getCustomerMobilePhone())) {
            // Shows a number of at least seven characters masked, keeping the first three digits
            // and everything after the seventh. For example, 13812345678 is shown as 138****5678.
            if (serviceTicket.getCustomerMobilePhone().length() >= 7) {
                contactPhoneRow.getInput().setText(serviceTicket.getCustomerMobilePhone().substring(0, 3) + "****" + serviceTicket.getCustomerMobilePhone().substring(7));
            } else {
                contactPhoneRow.getInput().setText(serviceTicket.getCustomerMobilePhone());
            }
        }
    }

    /**
     * Writes one address pick into the ticket. addressLevel 2 targets the pickup-side return
     * fields and requestTakeTime, and any other level targets the receive fields.
     */
    private class AddressPickListener implements OnAddressSelectedListener {

        private int addressLevel;

        private TextView targetView;

        public AddressPickListener(TextView targetView, int addressLevel) {
            this.targetView = targetView;
            this.addressLevel = addressLevel;
        }

        @Override
        public void onAddressSelected(Province province, City city, County county, Street street) {
            /*地址选择完毕，回调进入此方法*/
            if (addressDialog != null && addressDialog.isShowing()) {
                // Builds the row text with the province first and each further non-null level
                // after a space. For example, province P, city C, county X and street S give "P C
                // X S".
                StringBuilder sb = new StringBuilder();
                if (province != null) {
                    sb.append(province.name);
                    if (addressLevel == 2) {
                        requestTakeTime.setProvinceId(province.id);
                        serviceTicket.setReturnProvince(province.id);
                    } else {
                        serviceTicket.setReceiveProvince(province.id);
                    }
                }
                if (city != null) {
                    if (addressLevel == 2) {
                        requestTakeTime.setCityId(city.id);
                        serviceTicket.setReturnCity(city.id);
                    } else {
                        serviceTicket.setReceiveCity(city.id);
                    }
                    sb.append(" ").append(city.name);
                }
                if (county != null) {
                    if (addressLevel == 2) {
                        requestTakeTime.setCountyId(county.id);
                        serviceTicket.setReturnCounty(county.id);
                    } else {
                        serviceTicket.setReceiveCounty(county.id);
                    }
                    sb.append(" ").append(county.name);
                }
                if (street != null) {
                    if (addressLevel == 2) {
                        requestTakeTime.setTownId(street.id);
                        // The street name is stored in the detailed-address field only while that
                        // side's detailed-address row is blank.
                        if (StringUtils.isBlank(returnAddressRow.getInput().getText().toString())) {
                            serviceTicket.setReturnAddress(street.name);
                        }
                        serviceTicket.setReturnTown(street.id);
                    } else {
                        if (StringUtils.isBlank(receiveAddressDetailRow.getInput().getText().toString())) {
                            serviceTicket.setReceiveAddress(street.name);
                        }
                        serviceTicket.setReceiveTown(street.id);
                    }
                    sb.append(" ").append(street.name);
                }
                if (addressLevel == 2) {
                    // A new pickup region changes which slots are available, so they are refetched
                    // right away.
                    requestTakeTimes();
                }
                targetView.setText(sb.toString());
                // Dismissing the dialog after a pick means a repeated callback fails the isShowing
                // guard.
                addressDialog.dismiss();
            }
        }
    }

    /**
     * Builds the pickup-time dialog. It shows days on one list and the selected day's slots on the
     * other, and both lists are backed by the fields filled in uiHandler.
     */
    public void initTakeTimeDialog() {
        timeBottomView = LayoutInflater.from(this).inflate(R.layout.cs_take_time_bottom_layout, null);
        takeTimeDialog = new BottomDialog(this, R.style.bottom_dialog);
        if (timeBottomView != null)
            takeTimeDialog.setContentView(timeBottomView);
        // These lists exist from this call on, and uiHandler refills them in place.
        takeTimes = new ArrayList<CSTakeTimeBean>();
        takeTimeDates = new ArrayList<CSTakeTimeDateBean>();
        confirmImage = (ImageView) timeBottomView.findViewById(R.id.cs_take_time_confirm_img);
        // The confirm icon's click goes to this activity's onClick.
        confirmImage.setOnClickListener(this);
        dateRecyclerView = (RecyclerView) timeBottomView.findViewById(R.id.cs_take_time_datelist);
        timeRecyclerView = (RecyclerView) timeBottomView.findViewById(R.id.cs_take_time_timelist);
        timeLayoutManager = new LinearLayoutManager(this);
        dateLayoutManager = new LinearLayoutManager(this);
        takeTimeAdapter = new CSTakeTimeAdapter(this, takeTimes);
        takeTimeDateAdapter = new CSTakeTimeDateAdapter(this, takeTimeDates);
        dateRecyclerView.setHasFixedSize(true);
        dateRecyclerView.setLayoutManager(dateLayoutManager);
        dateRecyclerView.setAdapter(takeTimeDateAdapter);
        //绑定时间列表
        timeRecyclerView.setHasFixedSize(true);
        timeRecyclerView.setLayoutManager(timeLayoutManager);
        timeRecyclerView.addItemDecoration(new SpacesItemDecoration(30));
        timeRecyclerView.setAdapter(takeTimeAdapter);
        takeTimeDateAdapter.setClickListener(new CSTakeTimeDateAdapter.TakeTimeDateClickListener() {
            @Override
            public void onDateClick(View view, CSTakeTimeDateBean csTakeTimeDateBean) {
                // Tapping a date toggles it. Selecting it clears every other date and all of their
                // slots, stores the raw day as the reserve day and shows that day's slots. Dates
                // are compared by display day, and deselecting only refreshes the list.
                csTakeTimeDateBean.setSelect(!csTakeTimeDateBean.isSelect());
                if (csTakeTimeDateBean.isSelect()) {
                    for (CSTakeTimeDateBean bean : takeTimeDates) {
                        if (!bean.getDay().equals(csTakeTimeDateBean.getDay())) {
                            bean.setSelect(false);
                            for (CSTakeTimeBean takeTimeBean : bean.getTimeList()) {
                                takeTimeBean.setSelect(false);
                            }
                        }
                    }
                    serviceTicket.setReserveDay(csTakeTimeDateBean.getOldDay());
                    takeTimes.clear();
                    takeTimes.addAll(csTakeTimeDateBean.getTimeList());
                    takeTimeAdapter.notifyDataSetChanged();
                }
                takeTimeDateAdapter.notifyDataSetChanged();
            }
        });
        takeTimeAdapter.setClickListener(new CSTakeTimeAdapter.TakeTimeClickListener() {
            @Override
            public void onTimeClick(View view, CSTakeTimeBean csTakeTimeBean) {
                // Slots toggle the same way and are compared by time range. A selected slot's
                // batch id goes to the ticket right away, while the begin time, end time and
                // display string are set only on confirm.
                csTakeTimeBean.setSelect(!csTakeTimeBean.isSelect());
                if (csTakeTimeBean.isSelect()) {
                    for (CSTakeTimeBean bean : takeTimes) {
                        if (!bean.getTimeRange().equals(csTakeTimeBean.getTimeRange())) {
                            bean.setSelect(false);
                        }
                    }
                    serviceTicket.setBatchId(csTakeTimeBean.getBatchId());
                }
                takeTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    //提交退换货信息
    public void submitReturnMode() {
        // The loading dialog is shown through uiHandler before the request starts, and onEnd or
        // onError closes it.
        Message message = uiHandler.obtainMessage();
        message.what = msgShowLoading;
        uiHandler.sendMessage(message);
        HashMap paramters = new HashMap();
        // Every ticket field is sent as a parameter through SessionUtils.toFieldMap, with the
        // ticket's question picture URLs passed alongside. msgSubmitSuccess tags the reply for
        // onEnd.
        paramters.putAll(SessionUtils.toFieldMap(serviceTicket));
        AfterSaleRequests.commitAfterSale(this, this, paramters, serviceTicket.getQuestionPicUrlList(), msgSubmitSuccess);
    }

    //请求取件时间
    public void requestTakeTimes() {
        //得到取件地址范围
        HashMap paramters = new HashMap();
        // The query uses the ticket's return region ids, filled either from the order defaults or
        // by the pickup-area picker. Because of the string concatenation, a null id is sent as the
        // text null.
        paramters.put("provinceId", "" + serviceTicket.getReturnProvince());
        paramters.put("cityId", "" + serviceTicket.getReturnCity());
        paramters.put("countyId", "" + serviceTicket.getReturnCounty());
        paramters.put("townId", "" + 0);
        paramters.put("orderId", "" + serviceTicket.getOrderId());
        // tid is the current time in Date.toString form.
        paramters.put("tid", "" + (new java.util.Date()));
        paramters.put("channel", "" + 2);
        paramters.put("deliveryType", "" + 1);
        paramters.put("calendarKey", "" + "0001");
        AfterSaleRequests.requestFetchGoodsTime(this,this,paramters,msgTakeTimeLoaded);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_take_time_confirm_img:
                StringBuffer sb = new StringBuffer();
                // The chosen slot is written back only if a selected date has a selected slot.
                // Otherwise the dialog just closes, and the row and ticket keep their previous
                // values.
                if (takeTimeDates != null && takeTimeDates.size() > 0) {
                    for (CSTakeTimeDateBean bean : takeTimeDates) {
                        if (bean.isSelect() && bean.getTimeList() != null && bean.getTimeList().size() > 0) {
                            for (CSTakeTimeBean timeBean : bean.getTimeList()) {
                                if (timeBean.isSelect()) {
                                    // The row text is the formatted day, a space, then the time
                                    // range.
                                    sb.append(bean.getDay()).append(" ").append(timeBean.getTimeRange());
                                    serviceTicket.setReserveDateBegin(timeBean.getStartTime());
                                    serviceTicket.setReserveDateEnd(timeBean.getEndTime());
                                    serviceTicket.setReserveDateStr(sb.toString());
                                    takeTimeRow.getInput().setText(sb.toString());
                                }
                            }
                        }
                    }
                }
                takeTimeDialog.dismiss();
                break;
            case R.id.cs_return_mode_submit:
                /* 提交相关数据*/
                serviceTicket.setReceiveLocationStr(receiveAreaRow.getInput().getText().toString());
                // The area texts are copied into the ticket just before sending so their display
                // strings go with it.
                serviceTicket.setTakeLocationStr(fetchAreaRow.getInput().getText().toString());
                submitReturnMode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the area texts into the ticket and saves it under the order id and ware id joined
        // as text. For example, order 123 and ware 45 give the key 12345.
        serviceTicket.setReceiveLocationStr(receiveAreaRow.getInput().getText().toString());
        serviceTicket.setTakeLocationStr(fetchAreaRow.getInput().getText().toString());
        AfsUtils.saveTicket(this, serviceTicket.getOrderId() + "" + serviceTicket.getWareId(), serviceTicket);
    }

    @Override
    public void onEnd(DownloadInfo downloadInfo) {
        // An empty message leaves what at 0, which matches no case, so the reply is ignored.
        int what = 0;
        if (!StringUtils.isBlank(downloadInfo.getMessage())) {
            what = Integer.parseInt(downloadInfo.getMessage());
        }
        switch (what) {
            case msgSubmitSuccess:
                if (!StringUtils.isBlank(downloadInfo.getUrl())) {
                    try {
                        // getUrl is parsed as the JSON reply. Success needs code 0 and success
                        // true; otherwise the server's message, or a generic failure text, is
                        // shown as a toast.
                        JSONObject jsonObject = new JSONObject(downloadInfo.getUrl());
                        int result = jsonObject.getInt("code");
                        if (result == 0 && jsonObject.getBoolean("success")) {
                            Message message = uiHandler.obtainMessage();
                            message.what = msgSubmitSuccess;
                            uiHandler.sendMessage(message);
                        } else if (!jsonObject.isNull("message")) {
                            ToastUtils.showAddCartResult(jsonObject.getString("message"));
                        }
                        else
                            ToastUtils.showAddCartResult("提交失败！");
                        // The loading dialog is dismissed and cleared on every parsed reply,
                        // success or not.
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case msgTakeTimeLoaded:
                // The list is handed to uiHandler only when parsing yields a non-null list.
                CsTakeTimeDateListResponse listResponse = new CsTakeTimeDateListResponse();
                listResponse.parseJson(downloadInfo.getUrl());
                if (listResponse.getCsTakeTimeDates() != null) {
                    for (CSTakeTimeDateBean bean : listResponse.getCsTakeTimeDates()) {
                        // Keeps the raw day in oldDay for the ticket and replaces day with its
                        // yyyy-MM-dd form for display. A day that formatDate cannot parse becomes
                        // an empty string.
                        bean.setOldDay(bean.getDay());
                        bean.setDay(formatDate(bean.getDay()));
                    }
                    Message message = uiHandler.obtainMessage();
                    message.what = msgTakeTimeLoaded;
                    message.obj = listResponse.getCsTakeTimeDates();
                    uiHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(HttpError httpError) {
        // Only the loading dialog is cleaned up; a failed slot request leaves the dialog's lists
        // as they were.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onReady() {

    }

    /**
     * Converts a "yyyy-MM-dd hh:mm:ss" string to its "yyyy-MM-dd" part. Any failure is caught and
     * returns an empty string, including null input or a string without the time part.
     */
    public static String formatDate(String intime) {
        String needTime = "";
        try {

            SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            SimpleDateFormat desFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date newTime = new Date(originFormat.parse(intime).getTime());
            needTime = desFormat.format(newTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return needTime;
    }
}
