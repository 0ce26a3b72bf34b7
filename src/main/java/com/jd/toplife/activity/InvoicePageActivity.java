/*
 * Lets the user edit the invoice settings passed in by start as the serializable "invoice" extra,
 * and returns the edited NewInvoiceBean under "obj" with RESULT_OK. refreshViews redraws three
 * sections from that bean: invoice type, invoice title and invoice content. Each option click
 * changes the bean and redraws only its own section. Company titles come from
 * OrderRequests.requestInvoiceList, and CompanyInvoiceCallback stores them in companyInvoices,
 * sets companyListLoaded, picks a selection after an add or edit, and asks uiHandler to redraw the
 * list. The company editor dialog reports back through editorListener, which starts that reload.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CompanyInvoiceBean;
import com.jd.toplife.bean.InvoiceParamBean;
import com.jd.toplife.bean.NewInvoiceBean;
import com.jd.toplife.request.OrderRequests;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.view.CompanyInvoiceEditor;
import com.jd.toplife.view.InvoiceCategoryDialog;
import com.jd.toplife.view.InvoiceOptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票填写页面
 */
public class InvoicePageActivity extends BaseActivity {
    private View addCompanyInvoiceButton;
    private ViewGroup invoiceOptionContainer;
    private TextView invoiceTypeDes;
    private ViewGroup invoiceTypeLayout;
    private ViewGroup peopleEditLayout;
    private EditText invoicePhoneEdit;
    private EditText invoiceEmailEdit;
    private ViewGroup companyInvoiceContainer;
    private ViewGroup titleNonCompanyContainer;
    private ViewGroup contentOptionContainer;
    private TextView contentOptionDes;
    private ViewGroup contentOptionDesLayout;
    private TextView contentOptionOperationBtn;
    private View shopCarOrderDetailBtn; // 确定按钮
    /**
     * The bean being edited. Every refresh method reads it and option clicks change it in place,
     * so the object confirmInvoice returns carries all the selections. It is null when the extra
     * is absent, and each reader checks for that.
     */
    private NewInvoiceBean invoiceBean;
    /**
     * False while a list request is pending or has not yet succeeded; refreshTitleSection reads it
     * to choose between drawing companyInvoices and requesting the list again.
     */
    private boolean companyListLoaded = false;
    /**
     * Only ADD and MODIFY confirmations start a reload; other operations and cancel leave the list
     * as it is. The operation and id are passed on so the callback can select the new or edited
     * title.
     */
    private CompanyInvoiceEditor.InvoiceEditListener editorListener = new CompanyInvoiceEditor.InvoiceEditListener() {
        @Override
        public void onConfirm(CompanyInvoiceEditor editor, CompanyInvoiceEditor.Operation operation, int companyId, String header, String companyNum) {
            switch (operation) {
                case ADD:
                case MODIFY:
                    loadCompanyInvoices(operation, companyId);
                    break;
            }
        }

        @Override
        public void onCancel(CompanyInvoiceEditor editor) {

        }
    };

    /**
     * Handles the company title list response; the operation and companyId it was built with
     * decide which title gets selected once the list arrives.
     */
    private class CompanyInvoiceCallback implements HttpGroup.FullCallback {

        private CompanyInvoiceEditor.Operation operation;
        private int companyId;

        public CompanyInvoiceCallback(CompanyInvoiceEditor.Operation operation, int companyId) {
            this.operation = operation;
            this.companyId = companyId;
        }

        @Override
        public void onEnd(DownloadInfo info) {
            // Set before the refreshes below so that refreshTitleSection draws the stored list
            // instead of starting another request; it is set even when the response turns out to
            // be unusable.
            companyListLoaded = true;
            try {
                JSONObject jsonObject = new JSONObject(info.getUrl());
                JSONArray dataObj = jsonObject.isNull("data") ? null : jsonObject.getJSONArray("data");
                boolean isSuccess = !jsonObject.isNull("success") && jsonObject.getBoolean("success");
                // The response must carry success true and a non-null data array; otherwise the
                // method returns without touching companyInvoices and without redrawing.
                if (!isSuccess || dataObj == null) {
                    return;
                }
                List<CompanyInvoiceBean> data = new Gson().fromJson(dataObj.toString(), new TypeToken<ArrayList<CompanyInvoiceBean>>() {}.getType());
                if (data != null) {

                    // Copy of the previous list, taken before companyInvoices is replaced, so the
                    // ADD case can tell which entries are new.
                    List<CompanyInvoiceBean> originList = new ArrayList<>();
                    originList.addAll(companyInvoices);

                    List<CompanyInvoiceBean> newList = new ArrayList<>();
                    newList.addAll(data);

                    // Filled in place rather than reassigned, so the field stays the same list
                    // object that the rest of the activity reads.
                    companyInvoices.clear();
                    companyInvoices.addAll(data);

                    // NORMAL, used for the first load, matches no case and changes no selection;
                    // it only gets the redraw posted below.
                    switch (operation) {
                        case MODIFY:
                            if (companyInvoices.size() > 0) {
                                // Selects the entry whose id equals the edited companyId, taking
                                // the fresh header and tax number from the server; if no entry
                                // matches, the selection stays as it was.
                                for (CompanyInvoiceBean item : companyInvoices) {
                                    if (item != null && item.getId() == companyId) {
                                        invoiceBean.getInvoiceTitle().setOptionSelected(true, toInvoiceCompany(item));
                                        break;
                                    }
                                }
                                refreshTitleSection();
                            }
                            break;
                        case ADD:
                            // removeAll relies on CompanyInvoiceBean equality (by id), so only
                            // the title just added remains and it gets selected.
                            newList.removeAll(originList);
                            if (newList.size() > 0) {
                                // Only the first new entry is selected. If the diff is empty, for
                                // example because the list did not grow, nothing is selected here
                                // and only the posted redraw follows.
                                for (CompanyInvoiceBean item : newList) {
                                    if (invoiceBean != null && invoiceBean.getInvoiceTitle() != null) {
                                        invoiceBean.getInvoiceTitle().setOptionSelected(true, toInvoiceCompany(item));
                                        break;
                                    }
                                }
                                refreshTitleSection();
                            }
                            break;
                    }

                    // Message 0 makes uiHandler redraw the company list from companyInvoices on
                    // the handler's thread.
                    uiHandler.obtainMessage(0).sendToTarget();
                } else {
                    // uiHandler acts only on message 0, so this message causes no redraw.
                    uiHandler.obtainMessage(2).sendToTarget();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onReady() {

        }

        @Override
        public void onError(HttpError error) {

        }
    }

    /**
     * Latest company titles from the server. CompanyInvoiceCallback fills it; refreshCompanyList
     * and the add button read it.
     */
    private List<CompanyInvoiceBean> companyInvoices = new ArrayList<>();

    /**
     * 启动InvoicePageActivity
     *
     * @param context
     * @param invoiceBean 发票信息
     * @param code       请求码
     */
    public static void start(BaseActivity context, NewInvoiceBean invoiceBean, int code) {
        // The bean goes as a serializable extra under "invoice", the key readIntentData reads; the
        // edited bean comes back in the result under "obj".
        Intent intent = new Intent(context, InvoicePageActivity.class);
        intent.putExtra("invoice", invoiceBean);
        context.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        setTitleRes(R.string.invoice_title);
        // Views must be found before readIntentData, because it draws into them straight away.
        initViews();
        readIntentData();
    }

    @Override
    protected void onResume() {
        // Pan mode keeps the focused phone or email field visible by shifting the window instead
        // of resizing the layout when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onResume();
    }

    private void initViews() {
        addCompanyInvoiceButton = findViewById(R.id.add_company_invoice);
        invoiceOptionContainer = (ViewGroup) findViewById(R.id.invoice_type_option_container);
        invoiceTypeDes = (TextView) findViewById(R.id.invoice_type_des);
        invoiceTypeLayout = (ViewGroup) findViewById(R.id.invoice_type_layout);
        peopleEditLayout = (ViewGroup) findViewById(R.id.people_edit_lay);
        invoicePhoneEdit = (EditText) findViewById(R.id.invoice_phone_edit);
        invoiceEmailEdit = (EditText) findViewById(R.id.invoice_email_edit);
        companyInvoiceContainer = (ViewGroup) findViewById(R.id.company_invoice_container);
        titleNonCompanyContainer = (ViewGroup) findViewById(R.id.invoice_title_non_company_container);
        contentOptionContainer = (ViewGroup) findViewById(R.id.invoice_content_option_container);
        contentOptionDes = (TextView) findViewById(R.id.invoice_content_option_des);
        contentOptionDesLayout = (ViewGroup) findViewById(R.id.invoice_content_option_des_layout);
        contentOptionOperationBtn = (TextView) findViewById(R.id.invoice_content_option_operation_btn);
        shopCarOrderDetailBtn = findViewById(R.id.btn_add_shop_car_order_detail);

        Button rightBtn = (Button) findViewById(R.id.navigation_right_btn);
        rightBtn.setText("发票须知");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice page URL is read from preferences; with no stored URL the button does
                // nothing.
                String cacheUrl = PrefUtils.getString("invoiceDesUrl");
                if (!TextUtils.isEmpty(cacheUrl)) {
                    WebViewActivity.startWithLogin(InvoicePageActivity.this, cacheUrl, "", 0);
                }
            }
        });
        rightBtn.setVisibility(View.VISIBLE);
        // 确定按钮
        shopCarOrderDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmInvoice();
            }
        });

        invoicePhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the phone field. Because the field is then empty, a later
                // redraw of the type section fills it again from the bean's phone.
                if (hasFocus) {
                    invoicePhoneEdit.setText("");
                }
            }
        });

    }

    private void readIntentData() {
        if (getIntent() != null) {
            // If the extra is absent, invoiceBean stays null: the refresh methods skip all drawing
            // that needs the bean, and confirmInvoice returns a new empty bean.
            invoiceBean = (NewInvoiceBean) getIntent().getSerializableExtra("invoice");
            refreshViews();
        }
    }

    private void refreshViews() {
        // The title refresh may start the company list request, so the type and content sections
        // can appear before the company titles do.
        refreshInvoiceType();
        refreshTitleSection();
        refreshContent();
    }

    private void refreshInvoiceType() {
        // Option views are rebuilt from scratch on every call, including after each option click.
        invoiceOptionContainer.removeAllViews();
        if (invoiceBean != null) {
            final NewInvoiceBean.InvoiceType invoiceType = invoiceBean.getInvoiceType();
            if (invoiceType != null) {
                invoiceTypeDes.setText(invoiceType.getTypeDesc());
                if(!TextUtils.isEmpty(invoiceType.getTypeDesc())) {
                    invoiceTypeDes.setVisibility(View.VISIBLE);
                } else {
                    invoiceTypeDes.setVisibility(View.GONE);
                }
                // isShowOption controls the section, but an empty option list hides it further
                // down in any case.
                if (invoiceType.isShowOption()) {
                    invoiceTypeLayout.setVisibility(View.VISIBLE);
                } else {
                    invoiceTypeLayout.setVisibility(View.GONE);
                }
                List<Long> condIds = invoiceType.getShowReceiverCond();
                // The receiver fields show only when the selected option id is in
                // showReceiverCond. For example, with [2, 3], selected id 2 shows them and id 1
                // hides them.
                boolean showReceiverEdit = ListUtils.isNotEmpty(condIds) && condIds.contains(Long.valueOf(invoiceType.getSelectedOptionId()));
                if (showReceiverEdit) {
                    peopleEditLayout.setVisibility(View.VISIBLE);
                } else {
                    peopleEditLayout.setVisibility(View.GONE);
                }
                // Phone and email are copied from the bean only into empty fields, so text the
                // user typed survives the redraw after each option click.
                if (TextUtils.isEmpty(invoicePhoneEdit.getText())) {
                    invoicePhoneEdit.setText(invoiceType.getPhone());
                }
                if (TextUtils.isEmpty(invoiceEmailEdit.getText())) {
                    invoiceEmailEdit.setText(invoiceType.getEmail());
                }
                List<NewInvoiceBean.OptionModel> optionList = invoiceType.getOptions();
                if (ListUtils.isNotEmpty(optionList)) {
                    int i = 0;
                    for (final NewInvoiceBean.OptionModel option : optionList) {
                        InvoiceOptionView invoiceOptionView = new InvoiceOptionView(this);
                        invoiceOptionView.setData(option);
                        invoiceOptionContainer.addView(invoiceOptionView);
                        // The first option sits flush; each later one gets a left margin of
                        // invoice_option_horizontal_spacing.
                        if (i > 0) {
                            // 微调params
                            invoiceOptionView.setMargins(getResources().getDimensionPixelSize(R.dimen.invoice_option_horizontal_spacing), 0, 0, 0);
                        }
                        // Read after addView, since the container supplies default layout params
                        // then; weight 1 spreads the options evenly across the row.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) invoiceOptionView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.weight = 1.0f;
                        }
                        invoiceOptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click records the choice in the bean and redraws the whole
                                // type section, which also checks again whether the receiver
                                // fields show.
                                invoiceType.setSelectOption(option);
                                refreshInvoiceType();
                            }
                        });
                        i++;
                    }
                } else {
                    invoiceTypeLayout.setVisibility(View.GONE);
                }
            } else {
                invoiceTypeLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Non-company options are redrawn every time. Company titles are drawn from companyInvoices
     * once loaded; otherwise a NORMAL request starts and the callback draws them later.
     */
    private void refreshTitleSection() {
        refreshNonCompanyTitle();

        if (companyListLoaded) {
            refreshCompanyList(companyInvoices);
        } else {
            loadCompanyInvoices(CompanyInvoiceEditor.Operation.NORMAL, -1);
        }
    }

    private void refreshNonCompanyTitle() {
        // 清空原有视图
        titleNonCompanyContainer.removeAllViews();
        if (invoiceBean != null) {
            final NewInvoiceBean.InvoiceTitle invoiceTitle = invoiceBean.getInvoiceTitle();
            if (invoiceTitle != null) {
                List<NewInvoiceBean.OptionModel> optionList = invoiceTitle.getOptions();
                if (ListUtils.isNotEmpty(optionList)) {
                    for (final NewInvoiceBean.OptionModel option : optionList) {
                        // Options whose id is in showCompanyCond are left out here; company titles
                        // appear through refreshCompanyList instead.
                        if (!invoiceTitle.getShowCompanyCond().contains(option.getId())) {
                            InvoiceOptionView invoiceOptionView = new InvoiceOptionView(this);
                            invoiceOptionView.setData(option);
                            titleNonCompanyContainer.addView(invoiceOptionView);
                            invoiceOptionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every option in this container does the same thing on click,
                                    // whichever one was tapped: it passes false with no company,
                                    // then redraws the title section.
                                    invoiceTitle.setOptionSelected(false, null);
                                    refreshTitleSection();
                                }
                            });
                        }
                    }
                }
            }
        }
        if (titleNonCompanyContainer.getChildCount() > 0) {
            titleNonCompanyContainer.setVisibility(View.VISIBLE);
        } else {
            titleNonCompanyContainer.setVisibility(View.GONE);
        }
    }

    private void refreshCompanyList(List<CompanyInvoiceBean> data) {
        companyInvoiceContainer.removeAllViews();
        // Null or unavailable entries are skipped, but i still counts them. For example, if the
        // first entry is unavailable, the first visible item has i = 1 and gets the extra top
        // spacing.
        if (data != null && data.size() > 0) {
            int i = 0;
            NewInvoiceBean.InvoiceTitle invoiceTitle;
            for (final CompanyInvoiceBean bean : data) {
                if (bean != null && bean.isAvailable()) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.view_item_company_invoice, null);
                    InvoiceOptionView optionView = (InvoiceOptionView) itemView.findViewById(R.id.invoice_company_option);
                    View editBtn = itemView.findViewById(R.id.invoice_company_edit);
                    boolean selected = false;
                    // An item is marked selected only when the title is in company mode and its
                    // chosen company has the same id as this entry.
                    if (invoiceBean != null && (invoiceTitle = invoiceBean.getInvoiceTitle()) != null &&
                            invoiceTitle.isShowCompany() && invoiceTitle.getInvoiceCompany() != null) {
                        selected = invoiceTitle.getInvoiceCompany().getId() == bean.getId();
                    }
                    optionView.setCompanyData(bean.getHeader(), bean.getTaxNum(), selected);

                    editBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the editor in MODIFY mode, filled with this entry's id, header
                            // and tax number; confirming reloads the list and selects this id
                            // again.
                            showEditor(CompanyInvoiceEditor.Operation.MODIFY, bean.getId(), bean.getHeader(), bean.getTaxNum());
                        }
                    });

                    companyInvoiceContainer.addView(itemView);
                    if (i > 0) {
                        // 微调params
                        optionView.setMargins(-257, getResources().getDimensionPixelSize(R.dimen.invoice_container_vertical_spacing), -257, -257);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (invoiceBean != null && invoiceBean.getInvoiceTitle() != null) {
                                // Tapping the row selects this company, converted with
                                // toInvoiceCompany, then redraws the title section from the list
                                // already loaded.
                                invoiceBean.getInvoiceTitle().setOptionSelected(true, toInvoiceCompany(bean));
                                refreshTitleSection();
                            }
                        }
                    });
                }
                i++;
            }

        }

        // The container is hidden when no available entry was added, which includes data being
        // null or empty.
        if (companyInvoiceContainer.getChildCount() > 0) {
            companyInvoiceContainer.setVisibility(View.VISIBLE);
        } else {
            companyInvoiceContainer.setVisibility(View.GONE);
        }

        // The listener is attached again on every redraw.
        addCompanyInvoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only while fewer than 10 titles are loaded; with 10 or more, a
                // toast explains the limit and no editor opens.
                if (companyInvoices == null || companyInvoices.size() < 10) {
                    openEditor(CompanyInvoiceEditor.Operation.ADD);
                } else {
                    ToastUtils.showToastResource(R.string.invoice_company_max_num_tip);
                }
            }
        });

    }

    /**
     * ADD uses -1 as the company id, with no header or tax number; the new title is found later by
     * comparing the reloaded list with the old one, not by id.
     */
    private void openEditor(CompanyInvoiceEditor.Operation operation) {
        showEditor(operation, -1, null, null);
    }

    private void showEditor(CompanyInvoiceEditor.Operation operation, int companyId, String header, String taxNum) {
        // Operations other than ADD and MODIFY show nothing.
        CompanyInvoiceEditor editor = new CompanyInvoiceEditor(this);
        if (!editor.isShowing()) {
            switch (operation) {
                case ADD:
                    editor.showAdd(this, editorListener);
                    break;
                case MODIFY:
                    editor.showModify(this, companyId, header, taxNum, editorListener);
                    break;
            }
        }
    }


    private void refreshContent() {
        contentOptionContainer.removeAllViews();
        if (invoiceBean != null) {
            final NewInvoiceBean.InvoiceContent invoiceContent = invoiceBean.getInvoiceContent();
            if (invoiceContent != null) {
                // The description is looked up by the selected option id turned into a string; for
                // example, selected id 3 reads key "3". A missing key or an empty map hides both
                // the description layout and its text.
                Map<String, String> descMap = invoiceContent.getDetailDescMap();
                String desc = "";
                if (descMap != null && !descMap.isEmpty()) {
                    desc = descMap.get(String.valueOf(invoiceContent.getSelectedOptionId()));
                }
                if(TextUtils.isEmpty(desc)) {
                    contentOptionDesLayout.setVisibility(View.GONE);
                } else {
                    contentOptionDesLayout.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(desc)) {
                    contentOptionDes.setVisibility(View.VISIBLE);
                    contentOptionDes.setText(desc);
                } else {
                    contentOptionDes.setVisibility(View.GONE);
                }
                String operationBtnName = invoiceContent.getDetailTitle();
                // The category button appears only with a non-empty detail title and when the
                // current option shows categories; it opens InvoiceCategoryDialog with the
                // content's category list.
                if (!TextUtils.isEmpty(operationBtnName) && invoiceContent.willCurrentOptionShowCategory()) {
                    contentOptionOperationBtn.setText(operationBtnName);
                    contentOptionOperationBtn.setVisibility(View.VISIBLE);
                    contentOptionOperationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCategoryDialog(invoiceContent.getInvoiceCategoryList());
                        }
                    });
                } else {
                    contentOptionOperationBtn.setVisibility(View.GONE);
                }
                List<NewInvoiceBean.OptionModel> optionList = invoiceContent.getOptions();
                if (ListUtils.isNotEmpty(optionList)) {
                    int i = 0;
                    for (final NewInvoiceBean.OptionModel option : optionList) {
                        InvoiceOptionView invoiceOptionView = new InvoiceOptionView(this);
                        invoiceOptionView.setData(invoiceContent, option, true);
                        // Width 0 with weight 1 gives each content option an equal share of the
                        // row. The first has no left margin; later ones get
                        // invoice_option_horizontal_spacing.
                        invoiceOptionView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                        contentOptionContainer.addView(invoiceOptionView);
                        if (i > 0) {
                            invoiceOptionView.setMargins(getResources().getDimensionPixelSize(R.dimen.invoice_option_horizontal_spacing), 0, 0, 0);
                        }
                        invoiceOptionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selecting an option redraws the content section, which also
                                // updates the description and the category button for the new
                                // choice.
                                invoiceContent.setSelectOption(option);
                                refreshContent();
                            }
                        });
                        i++;
                    }
                }
            }
        }
    }

    private void showCategoryDialog(List<NewInvoiceBean.InvoiceCategory> category) {
        InvoiceCategoryDialog dialog = new InvoiceCategoryDialog(this);
        dialog.showCategories(category);
    }

    /**
     * 确定事件
     */
    private void confirmInvoice() {
        if (invoiceBean != null) {
            NewInvoiceBean.InvoiceType invoiceType = invoiceBean.getInvoiceType();
            // Receiver data is saved only when isShowReceiver is true. That is a different test
            // from the showReceiverCond check that decides whether the fields are visible.
            if (invoiceType != null && invoiceType.isShowReceiver()) {
                // An empty email is stored as an empty string, but an empty phone blocks
                // confirmation with a toast and keeps the page open with nothing returned.
                if (!TextUtils.isEmpty(invoiceEmailEdit.getText())) {
                    invoiceType.setEmail(invoiceEmailEdit.getText().toString());
                } else {
                    invoiceType.setEmail("");
                }
                if (!TextUtils.isEmpty(invoicePhoneEdit.getText())) {
                    invoiceType.setPhone(invoicePhoneEdit.getText().toString());
                } else {
                    ToastUtils.showToastResource(R.string.invoice_phone_null_err);
                    return;
                }
            }
        } else {
            // Without an incoming bean, an empty one is returned, so the caller still gets an
            // "obj" extra.
            invoiceBean = new NewInvoiceBean();
        }
        Intent intent = new Intent();
        intent.putExtra("obj", invoiceBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Maps id, header (as name) and tax number into the form the invoice title stores; a null
     * input yields an empty company object, not null.
     */
    private InvoiceParamBean.InvoiceCompany toInvoiceCompany(CompanyInvoiceBean companyInvoiceBean) {
        InvoiceParamBean.InvoiceCompany data = new InvoiceParamBean.InvoiceCompany();
        if (companyInvoiceBean != null) {
            data.setId(companyInvoiceBean.getId());
            data.setName(companyInvoiceBean.getHeader());
            data.setTaxNum(companyInvoiceBean.getTaxNum());
        }
        return data;
    }

    private void loadCompanyInvoices(CompanyInvoiceEditor.Operation operation, int companyId) {
        // Cleared before the request so that title refreshes during the wait request again instead
        // of drawing the old list. It stays false if the request fails, since onError does
        // nothing.
        companyListLoaded = false;
        OrderRequests.requestInvoiceList(InvoicePageActivity.this, new CompanyInvoiceCallback(operation, companyId));
    }

    /**
     * Created as a field on the thread that builds the activity, so its messages run on that
     * thread's looper. It acts only on what 0 and reports every message as handled.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    refreshCompanyList(companyInvoices);
                    break;
            }
            return true;
        }
    });
}
