/*
 * Renders the card completion form, binds its inputs to a custom security keyboard and a date
 * picker, and sends the entered values to the presenter. onCreateView inflates the layout, and the
 * view fields are null until initViews looks them up, so initViews has to run before any show or
 * init method. showCardInfo sets up the title, tip, card number, phone, protocol links and focus
 * chain. showBankCardInfo shows the bank name and decides whether the validity date and CVV rows
 * appear. The visibility of those rows then decides which values collectInput and collectCardInfo
 * pick up. Tapping the next button, or the keyboard's finish key, pushes the current input to the
 * presenter and then calls submit.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.browser.GeneralBrowserActivity;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CertInfo2;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.credit.CreditPayment;
import com.quanotor.payment.generalflow.util.FormValidator;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.CPTextView;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.dialog.ControlInfoListener;
import com.quanotor.payment.generalflow.widget.dialog.TipDialog;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;
import com.quanotor.payment.generalflow.widget.edit.TipContent;
import com.quanotor.payment.generalflow.widget.image.CPImageView;
import com.quanotor.payment.generalflow.widget.input.CPBankCardInput;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;
import com.quanotor.payment.generalflow.widget.input.CPValidDateInput;
import com.quanotor.payment.generalflow.widget.input.CPXInput;
import com.quanotor.payment.generalflow.widget.input.JDPCertNumInput;
import com.quanotor.payment.generalflow.widget.KeyboardMode.InputType;
import com.quanotor.payment.generalflow.widget.picker.PickerDialog;
import com.quanotor.payment.generalflow.widget.picker.ValidDatePicker;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

/**
 * 卡片信息完善页面
 */
public class CardInfoFragment extends BaseFragment2 implements CardInfoContract.View2 {

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 卡号输入
     */
    private CPBankCardInput bankCardInput;

    /**
     * 标题
     */
    private CPTitleBar titleBar;

    /**
     * 协议
     */
    private CPTextView addCardProtocolText;

    /**
     * 有效期
     */
    private CPValidDateInput validDateInput;

    /**
     * 手机号输入
     */
    private CPPhoneInput phoneInput;

    /**
     * 卡CVV 向导输入
     */
    private CPCVVInput cvvInput;

    /**
     * cvv layout
     */
    private RelativeLayout cvvLayout;

    /**
     * 证件输入(身份证)
     */
    private JDPCertNumInput certNumInput;

    /**
     * 银行名称
     */
    private TextView cardTypeText;

    /**
     * 银行卡信息
     */
    private LinearLayout cardNumLayout;

    /**
     * 银行名称
     */
    private LinearLayout cardTypeLayout;


    /**
     * 协议
     */
    private CPTextView bankProtocolText;

    /**
     * 下一步对象
     */
    private CPButton nextButton;

    /**
     * layout
     */
    private LinearLayout cardInfoRootLayout;

    /**
     * 缺省提示信息
     */
    private TextView cardInfoTipText;

    /**
     * 自定义键盘
     */
    private CPSecurityKeyBoard keyBoard;

    /**
     * 日期选择器
     */
    private ValidDatePicker datePicker;

    /**
     * cvv提示
     */
    private View cvvTipImg;

    /**
     * 手机号提示
     */
    private View phoneTipImg;

    /**
     * 过期日期
     */
    private RelativeLayout validDateLayout;

    /**
     * 过期日期提示
     */
    private View validDateTipImg;

    /**
     * 卡提示
     */
    private CPImageView cardNumTipImg;

    /**
     * 持有presenter
     */
    private CardInfoContract.Presenter presenter;

    /**
     * 卡操作
     */
    private void initCardNumber(CertInfo2 certInfo, BankCardInfo2 payInfoSignData) {
        // When the cert info hides the card number, the whole row is hidden and no keyboard
        // binding or watcher is added, so this screen never triggers a card BIN query.
        if (!certInfo.isShowCardNo) {
            cardNumLayout.setVisibility(View.GONE);
        } else {
            bankCardInput.setKeyText(activity.getResources().getString(R.string.general_jdpay_counter_card_num_key));
            bankCardInput.setEnabled(true);
            if (null != bankCardInput.getEdit()) {
                // The card number edit uses the custom keyboard in numeric mode; the binding is
                // skipped when the input has no edit.
                keyBoard.bindEdit(bankCardInput.getEdit(), InputType.NUMBER);
            }

            if (certInfo.isEditCardNo) {
                cardNumTipImg.setVisibility(View.GONE);
            } else {
                cardNumTipImg.setVisibility(View.GONE);
            }

            bankCardInput.setTextColor(activity.getResources().getColor(R.color.jdpay_cp_text_main_color));

            // The watcher is attached only in the visible branch, so BIN lookups run only when the
            // number is shown.
            bankCardInput.addTextWatcher(cardNumWatcher);
        }
    }


    /**
     * 卡号变化监控
     */
    private final TextWatcher cardNumWatcher = new TextWatcher() {
        /**
         * 每两次变化触发一次卡bin查询
         */
        boolean toggle = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // toggle starts false, so only every second text change is checked. Typing "6", "2",
            // "2" skips the first change, checks the second and skips the third. Empty text is
            // never queried, but toggle still flips for it. The number sent is the input's
            // getBankCardNumber(), not the raw Editable, and only when
            // FormValidator.isValidCardBin accepts it.
            if (toggle &&  !TextUtils.isEmpty(s.toString())) {
                if (FormValidator.isValidCardBin(bankCardInput.getBankCardNumber())) {
                    presenter.queryCardBin(bankCardInput.getBankCardNumber());
                }
            }
            // The flip is unconditional, so the alternation counts every change, including ones
            // that were skipped or not queried.
            toggle = !toggle;
        }

    };


    /**
     * 注册scrollView 滚动器
     *
     * @param cpxInput 输入框
     * @param nextview 滚动目标
     */
    private void bindScrollProcessor(CPXInput cpxInput, final View nextview) {
        // A null input is ignored, so a missing widget adds no processor.
        if (cpxInput != null) {
            // When the input's edit asks its parent to scroll, the activity scrolls to the next
            // view in the chain, keeping that view in sight.
            cpxInput.setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
                @Override
                public void process() {
                    activity.scrollToView(nextview);
                }
            });
        }
    }


    /**
     * 注册每个对象的scrollView 滚动器
     */
    private void bindInputFocusChain() {

        // The scroll chain runs card number, validity date, CVV, certificate number, phone and
        // then the next button; each input scrolls to the one after it.
        bindScrollProcessor(bankCardInput, validDateInput);

        bindScrollProcessor(validDateInput, cvvInput);

        bindScrollProcessor(cvvInput, certNumInput);

        bindScrollProcessor(certNumInput, phoneInput);

        bindScrollProcessor(phoneInput, nextButton);
    }

    /**
     * 展示提示
     *
     * @param tip 提示文案
     */
    private void showTip(String tip) {
        // A null or empty tip hides the text view instead of leaving a blank row.
        if (TextUtils.isEmpty(tip)) {
            cardInfoTipText.setVisibility(View.GONE);
        } else {
            cardInfoTipText.setText(tip);
            cardInfoTipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 数据收集
     */
    private void collectInput() {
        // Without a presenter nothing is collected. Phone and card number are always sent, even
        // when the card number row is hidden.
        if (null != presenter) {
            presenter.setPhoneNumber(phoneInput.getPhoneNumber());
            presenter.setBankCardNumber(bankCardInput.getBankCardNumber());
            // Here the input widget's own visibility is checked, while collectCardInfo checks the
            // surrounding layout's visibility.
            if (validDateInput.getVisibility() == View.VISIBLE) {
                presenter.setValidDate(validDateInput.getYear(), validDateInput.getMonth());
            }
            if (cvvInput.getVisibility() == View.VISIBLE) {
                presenter.setCvv(cvvInput.getText());
            }
        }
    }


    /**
     * 信用卡 CVV
     *
     * @param signData 卡信息
     */
    private void initCvv(BankCardInfo2 signData) {
        // CVV is shown only when bankCardType is non-null, CreditPayment.isCredit accepts it and
        // the card's isCVV flag is set; every other card hides the whole CVV row.
        if (null != signData.bankCardType && CreditPayment.isCredit(signData.bankCardType) && signData.isCVV) {
            // 信用卡
            cvvLayout.setVisibility(View.VISIBLE);
            cvvInput.setShowTipStatus(true);
            cvvInput.setDialogTipEnable(true);
            cvvInput.setTextChangeListener(cvvListener);
            if (null != cvvInput.getEdit()) {
                // The CVV edit uses the custom numeric keyboard; the binding is skipped when the
                // input has no edit.
                keyBoard.bindEdit(cvvInput.getEdit(), InputType.NUMBER);
            }
            // Registers the CVV input with the next button's observed inputs.
            nextButton.observe(cvvInput);
            if (null != presenter) {
                // The presenter receives the widget itself, not just its text.
                presenter.setCvvInput(cvvInput);
            }
            // 处理事件
            cvvTipImg.setVisibility(View.VISIBLE);
            // Clicking the tip icon builds a security-number tip dialog and notifies the presenter
            // before showing it.
            cvvTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.iconRes = R.drawable.jdpay_tip_icon_safenum;
                    tipContent.titleRes = R.string.tip_security_num;
                    TipDialog p = new TipDialog(activity, tipContent);
                    if (null != presenter) {
                        presenter.onTipShown();
                    }
                    p.show();
                }
            });
        } else {
            // Non-credit cards, or cards that need no CVV, hide the row, and collectInput and
            // collectCardInfo then skip the CVV.
            cvvLayout.setVisibility(View.GONE);
        }

    }

    /**
     * CVV输入监听
     */
    private CPXInput.TextChangeListener cvvListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String tag) {
            // The CVV tip icon is hidden while the field has focus and comes back when focus
            // leaves.
            if (hasFocus) {
                cvvTipImg.setVisibility(View.GONE);
            } else {
                cvvTipImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence text, int start, int count, int after, String tag) {

        }

        @Override
        public void onAfterTextChanged(Editable editable, String tag) {

        }
    };

    /**
     * 有效期输入监听
     */
    private CPXInput.TextChangeListener validDateListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count, String tag) {
            // Any text change, focus change or after-change event resets the validity date's icon.
            resetValidDateIcon();
        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String tag) {
            resetValidDateIcon();
        }

        @Override
        public void onBeforeTextChanged(CharSequence text, int start, int count, int after, String tag) {

        }

        @Override
        public void onAfterTextChanged(Editable editable, String tag) {
            resetValidDateIcon();
        }
    };

    /**
     * 重置有效期的icon
     */
    private void resetValidDateIcon() {
        // Clears the input's right-side icon and shows the separate tip image again.
        validDateInput.setRightNullIcon();
        validDateTipImg.setVisibility(View.VISIBLE);
    }

    /**
     * 日期选择器监听
     */
    private PickerDialog.OnPickListener datePickerListener = new PickerDialog.OnPickListener() {

        @Override
        public void onCreated(PickerDialog dialog) {

        }

        @Override
        public void onPicked(int year, int month) {
            // Turns the picked year and month into the "MM/YY" text shown in the field.
            String yearStr;
            String monthStr;
            String yearValue = String.valueOf(year);
            String monthValue = String.valueOf(month);
            // Years longer than two digits keep only the characters after the first two: year 2027
            // becomes "27". Years of two digits or fewer are kept as they are.
            if (yearValue.length() > 2) {
                yearStr = yearValue.substring(2);
            } else {
                yearStr = yearValue;
            }

            // Single-digit months get a leading zero, so month 3 becomes "03"; with year 2027 the
            // field shows "03/27".
            if (monthValue.length() < 2) {
                monthStr = "0" + monthValue;
            } else {
                monthStr = monthValue;
            }

            validDateInput.setText(monthStr + "/" + yearStr);
            // After a pick, focus moves on to the CVV or phone input.
            focusNextInput();
        }

        @Override
        public boolean interceptPick(int year, int month) {
            // Returning false means no pick is ever intercepted.
            return false;
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onDismiss() {
            // Closing the picker also moves focus on, so focus advances even when nothing was
            // picked.
            focusNextInput();
        }
    };

    /**
     * phone
     */
    private CPXInput.TextChangeListener phoneListener = new CPXInput.TextChangeListener() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count, String tag) {

        }

        @Override
        public void onFocusChanged(View view, boolean hasFocus, String tag) {
            // The phone tip icon is hidden while the field has focus and comes back when focus
            // leaves.
            if (hasFocus) {
                phoneTipImg.setVisibility(View.GONE);
            } else {
                phoneTipImg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBeforeTextChanged(CharSequence text, int start, int count, int after, String tag) {

        }

        @Override
        public void onAfterTextChanged(Editable editable, String s) {
            if (s != null && s.length() == 13) {
                // 处理自动滚动
                activity.scrollToView(nextButton);
            }
        }
    };

    /**
     * 有效期信息读取
     *
     * @param signData 卡信息
     */
    private void initValidDate(BankCardInfo2 signData) {
        // The validity date is shown only when CreditPayment.isCredit accepts the card type and
        // isValidate is set. Unlike initCvv, there is no null check on bankCardType here.
        if (CreditPayment.isCredit(signData.bankCardType) && signData.isValidate) {
            //信用卡
            validDateLayout.setVisibility(View.VISIBLE);
            validDateInput.setDialogTipEnable(true);
            nextButton.observe(validDateInput);
            validDateInput.setTextChangeListener(validDateListener);
            // A new picker is created on each call. It is bound to the date edit, and its listener
            // fills the field and moves focus.
            datePicker = new ValidDatePicker(activity, datePickerListener);
            if (null != validDateInput.getEdit()) {
                datePicker.bindEdit(validDateInput.getEdit());
            }
            // 处理事件
            validDateTipImg.setVisibility(View.VISIBLE);
            // Clicking the validity date tip shows a tip dialog and notifies the presenter first,
            // the same way as the CVV tip.
            validDateTipImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipContent tipContent = new TipContent();
                    tipContent.titleRes = R.string.tip_validate;
                    tipContent.iconRes = R.drawable.quanotor_tip_icon_validate;
                    TipDialog p = new TipDialog(activity, tipContent);
                    if (null != presenter) {
                        presenter.onTipShown();
                    }
                    p.show();
                }
            });
        } else {
            validDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示银行名称
     *
     * @param signData 卡信息
     */
    private void showBankName(BankCardInfo2 signData) {
        // Makes the bank name row visible again after hideOptionalViews hid it, and shows the name
        // in the main text color.
        cardTypeLayout.setVisibility(View.VISIBLE);
        cardTypeText.setText(signData.bankName);
        cardTypeText.setTextColor(activity.getResources().getColor(R.color.jdpay_cp_text_main_color));
        cardTypeText.setHintTextColor(activity.getResources().getColor(R.color.jdpay_cp_text_main_color));
    }

    /**
     * 实例化
     */
    public static CardInfoFragment newInstance() {
        // Creates the fragment with an empty argument bundle; all page data arrives later through
        // the presenter.
        Bundle args = new Bundle();
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 协议信息展示
     *
     * @param model 页面数据
     */
    private void bindProtocolLinks(final CardInfoModel model) {
        // With no protocol name, the agreement link is hidden and gets no click handler.
        if (TextUtils.isEmpty(model.getProtocolName())) {
            addCardProtocolText.setVisibility(View.GONE);
        } else {
            addCardProtocolText.setText(model.getProtocolName());
            addCardProtocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click is ignored when the protocol URL is empty.
                    if (TextUtils.isEmpty(model.getProtocolUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("url", model.getProtocolUrl());
                    intent.setClass(activity, GeneralBrowserActivity.class);
                    // 收集数据
                    collectInput();
                    activity.startActivity(intent);
                }
            });
        }

        // Without support bank info, the support bank link is hidden.
        if (model.getSupportBankInfo() == null) {
            bankProtocolText.setVisibility(View.GONE);
        } else {
            // The URL is read once, when the link is bound.
            final String supportBankUrl = model.getSupportBankInfo().supportBankUrl;
            bankProtocolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes ahead only when the model's protocol URL is non-empty; the
                    // page that opens is supportBankUrl.
                    if (TextUtils.isEmpty(model.getProtocolUrl())) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("url", supportBankUrl);
                    intent.setClass(activity, GeneralBrowserActivity.class);
                    // 收集数据
                    collectInput();
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置标题
     */
    private void setTitle(String title) {
        // Sets the title text and shows a back arrow, loaded from an empty URL with a fallback
        // drawable, that calls the activity's back handling. It then registers the title bar with
        // the activity.
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public void showBankCardInfo(BankCardInfo2 baseCardInfo) {
        // Order of setup: the bank name first, then the validity date (which creates the picker),
        // then the CVV. focusFirstInput and focusNextInput rely on the visibility these steps set.
        showBankName(baseCardInfo);
        initValidDate(baseCardInfo);
        initCvv(baseCardInfo);
    }

    @Override
    public void showCardInfo(CardInfoModel dateModel) {
        // The keyboard is set up first because initCardNumber and initPhone bind edits to it.
        // bindInputFocusChain runs last, after all the inputs are configured.
        BankCardInfo2 signData = dateModel.getCardInfo();
        CertInfo2 certData = dateModel.getCertInfo();

        // 初始化键盘
        initKeyBoard();

        // 初始化标题
        setTitle(dateModel.getTitle());

        // 初始化提示
        showTip(dateModel.getTip());

        // 初始化卡信息
        initCardNumber(certData, signData);

        // 手机号
        initPhone(dateModel);

        // 协议
        bindProtocolLinks(dateModel);

        // 下一步按钮文本
        setNextButtonText(dateModel.getButtonText());

        // 注册输入框的跳转关系
        bindInputFocusChain();

        // The presenter is told the page is shown only after every widget has been configured.
        if (null != presenter) {
            presenter.onCardInfoShown();
        }
    }

    @Override
    public BankCardInfo2 collectCardInfo(CardInfoModel dateModel) {
        // Writes into the model's own BankCardInfo2 and returns that same object rather than a
        // copy.
        BankCardInfo2 baseCardInfo = dateModel.getCardInfo();

        // 卡号信息
        if (!TextUtils.isEmpty(dateModel.getCardNumber())) {
            // The card number is overwritten only when the model already holds one, and the new
            // value is the input's current number.
            baseCardInfo.bankCardNum = bankCardInput.getBankCardNumber();
        }

        // 有效期
        if (validDateLayout.getVisibility() == View.VISIBLE) {
            baseCardInfo.validYear = validDateInput.getYear();
            baseCardInfo.validMonth = validDateInput.getMonth();
        }

        // cvv
        if (cvvLayout.getVisibility() == View.VISIBLE) {
            baseCardInfo.cvv2 = cvvInput.getText();
        }

        // telephone
        baseCardInfo.telephone = phoneInput.getPhoneNumber();
        return baseCardInfo;
    }

    @Override
    public void setPresenter(CardInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isEmpty() {
        return (this.isAdded());
    }

    @Override
    protected boolean onBackPressed() {
        // Without a presenter this returns false, leaving the back key to the default handling.
        return (null != presenter) ? presenter.onBackPressed() : false;
    }

    @Override
    public void initCardNumberTip() {
        // Taps on the card number tip are forwarded to the presenter.
        cardNumTipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.onCardNumberTipClick();
                }

            }
        });
    }

    /**
     * 初始化布局
     */
    @Override
    public void initViews() {
        // /* xxx快捷支付 */页面 根布局
        cardInfoRootLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_root_layout);
        // 自定义键盘
        keyBoard = (CPSecurityKeyBoard) rootView.findViewById(R.id.jdpay_security_keyboard);
        // /* xxx快捷支付 */页面 确定按钮
        nextButton = (CPButton) rootView.findViewById(R.id.btn_next);
        // /* xxx快捷支付 */页面 标题
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_verify_cardinfo_bin_title);

        // 提示
        cardInfoTipText = (TextView) rootView.findViewById(R.id.jdypay_general_card_info_tip_text);
        // 卡信息
        cardNumLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_cardinfo_cardnum_layout);
        // 银行名称
        cardTypeLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_input_cardtype_layout);
        // Every view here is looked up in rootView, so this must run after onCreateView and before
        // any method that uses these fields.
        cardTypeText = (TextView) rootView.findViewById(R.id.jdpay_cardtype_txt_view);
        // 卡号输入
        bankCardInput = (CPBankCardInput) rootView.findViewById(R.id.jdpay_cardinfo_cardnum);
        cardNumTipImg = (CPImageView) rootView.findViewById(R.id.jdpay_input_counter_cardnum_tip_img);
        // 有效期
        validDateLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_valid_date_layout);
        validDateInput = (CPValidDateInput) rootView.findViewById(R.id.jdpay_input_validdata);
        validDateTipImg = rootView.findViewById(R.id.valid_date_tip_img);
        // cvv
        cvvTipImg = rootView.findViewById(R.id.general_flow_use_new_identity_cvv_tip_img);
        cvvInput = (CPCVVInput) rootView.findViewById(R.id.jdpay_input_cvv);
        cvvLayout = (RelativeLayout) rootView.findViewById(R.id.jdpay_cvv);
        // 手机号
        phoneTipImg = rootView.findViewById(R.id.id_phone_tip_img);
        phoneInput = (CPPhoneInput) rootView.findViewById(R.id.jdpay_input_mobile);
        // 协议
        addCardProtocolText = (CPTextView) rootView.findViewById(R.id.jdpay_addbankcard_protocol_url);
        bankProtocolText = (CPTextView) rootView.findViewById(R.id.jdpay_bank_protocol_url);
        // set ScrollView
        activity.setScrollView((ScrollView) rootView.findViewById(R.id.jdpay_cardinfo_scrollview));
    }

    /**
     * 确定事件相应
     */
    @Override
    public void initNextButton() {
        // The next button runs onNextClick, which collects the input and then submits.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    /**
     * 隐藏部分控件
     */
    @Override
    public void hideOptionalViews() {
        // 默认不可视
        cardTypeLayout.setVisibility(View.GONE);
        // The bank name, validity date and CVV rows start hidden; showBankCardInfo shows the ones
        // the card needs.
        validDateLayout.setVisibility(View.GONE);
        cvvLayout.setVisibility(View.GONE);
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }

    @Override
    public void focusFirstInput() {
        // Focus goes to the first usable field, in this priority. First, the card number, if its
        // row and input are visible, it is enabled and it has no tag. Otherwise the validity date,
        // where the custom keyboard is hidden and the picker is opened. Otherwise the CVV, but
        // only if the date row is also visible. Otherwise the phone, with the keyboard shown.
        if (cardNumLayout.getVisibility() == View.VISIBLE && bankCardInput.getVisibility() == View.VISIBLE && bankCardInput.isEnabled()
                && bankCardInput.getTag() == null) {
            bankCardInput.requestFocus();
        } else if (validDateLayout.getVisibility() == View.VISIBLE
                && validDateInput.getVisibility() == View.VISIBLE
                && validDateInput.isEnabled()) {
            keyBoard.hide();
            // datePicker is created only in initValidDate's credit branch, the same branch that
            // makes validDateLayout visible. The field is not focused again while the picker is
            // already open.
            if (!datePicker.isShowing()) {
                validDateInput.getEdit().requestFocus();
                // Simulates a click on the edit that the picker is bound to.
                validDateInput.getEdit().performClick();
            }
        } else if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE
                && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
            cvvInput.requestFocus();
            if (cvvInput.getEdit() != null) {
                keyBoard.bindEdit(cvvInput.getEdit(), InputType.NUMBER);
            }
        } else if (phoneInput.getVisibility() == View.VISIBLE
                && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            keyBoard.showKeyboard(phoneInput.getEdit());
        }
    }

    @Override
    public BaseFragment2 getFragment() {
        return this;
    }

    @Override
    public void initKeyboardDismiss() {
        // Tapping the title area or the blank root layout hides the custom keyboard; a view that
        // is null gets no handler.
        if (null != titleBar) {
            titleBar.getTitleLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }

            });
        }
        if (null != cardInfoRootLayout) {
            cardInfoRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                }

            });
        }
    }

    @Override
    public void showError(String msg, ControlInfo controlInfo) {
        // A non-empty message with no control list is shown as a toast. When there is a control
        // list, GeneralFlowActivity shows it with the message, whether or not the message is
        // empty. An empty message with no control list shows nothing.
        if (!TextUtils.isEmpty(msg) && (controlInfo == null || ListUtils.isEmpty(controlInfo.controlList))) {
            TipToast.makeText(msg).show();
        } else if (controlInfo != null && !ListUtils.isEmpty(controlInfo.controlList)) {
            ControlInfoListener controlInfoListener = new ControlInfoListener(activity);
            controlInfoListener.setCallback(new ControlInfoListener.Callback() {
                @Override
                public void onShow() {
                    // The custom keyboard is hidden while the control dialog is shown.
                    keyBoard.hide();
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onButtonClick(CheckErrorInfo data) {
                    if (null != presenter) {
                        // The chosen button's data is passed to the presenter together with the
                        // original controlInfo.
                        presenter.onControlSelected(controlInfo, data);
                    }
                }

            });
            ((GeneralFlowActivity) activity).applyControlInfo(msg, controlInfo, controlInfoListener);
        }
    }

    /**
     * 初始化键盘
     */
    private void initKeyBoard() {
        // The keyboard is bound to the host activity without animation.
        keyBoard.bindActivity(activity);
        keyBoard.setNeedAnim(false);
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBordFinishListener() {

            @Override
            public void onFinish() {
                // 点击键盘确定等同于点击确定按钮
                if (null != nextButton && nextButton.isEnabled()) {
                    // The keyboard's finish key works like the next button, but only while the
                    // button is enabled.
                    nextButton.performClick();
                }
            }
        });
    }

    /**
     * 收起自定义键盘
     */
    private void hideKeyboard() {
        // The keyboard is hidden only if it is currently shown.
        if (null != keyBoard && keyBoard.isShown()) {
            keyBoard.hide();
        }
    }

    /**
     * 有效期选择后将焦点移到下一个输入框
     */
    public void focusNextInput() {
        // The CVV gets focus only when both the CVV and validity date rows are visible. Otherwise
        // the phone gets focus with the custom keyboard shown, and if neither applies, focus stays
        // where it is.
        if (cvvLayout.getVisibility() == View.VISIBLE && validDateLayout.getVisibility() == View.VISIBLE
                && cvvInput.getVisibility() == View.VISIBLE && cvvInput.isEnabled()) {
            cvvInput.requestFocus();
            if (cvvInput.getEdit() != null) {
                keyBoard.bindEdit(cvvInput.getEdit(), InputType.NUMBER);
            }
        } else if (phoneInput.getVisibility() == View.VISIBLE
                && phoneInput.isEnabled()) {
            phoneInput.requestFocus();
            keyBoard.showKeyboard(phoneInput.getEdit());
        }
    }


    /**
     * 设置下一步按钮文案
     *
     * @param hintSting 按钮文案
     */
    private void setNextButtonText(String hintSting) {
        // An empty text keeps the button's default label from the layout.
        if (!StringUtils.isEmpty(hintSting)) {
            nextButton.setText(hintSting);
        }
    }

    /**
     * 跳转下一步
     */
    private void onNextClick() {
        // 收集信息
        collectInput();
        // 提交信息
        if (null != presenter) {
            // collectInput has already run, so the presenter holds the latest values when submit
            // is called.
            presenter.submit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching; the fragment machinery adds the view to the container.
        rootView = inflater.inflate(R.layout.jdpay_general_cardinfo_fragment, container, false);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // The window pans instead of resizing while this screen is shown; onStop restores
            // hidden input with resize.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            // execute runs on every resume, including a return from the protocol browser, and only
            // when a presenter is set.
            presenter.execute();
        }
    }


    /**
     * 初始化手机号
     *
     * @param dateModel 页面数据
     */
    private void initPhone(CardInfoModel dateModel) {
        // The phone field is always visible with tip status shown. The presenter receives the
        // widget itself.
        phoneInput.setShowTipStatus(true);

        if (null != presenter) {
            presenter.setPhoneInput(phoneInput);
        }

        phoneInput.setDialogTipEnable(true);
        phoneInput.setVisibility(View.VISIBLE);

        if (null != phoneInput.getEdit()) {
            // The phone edit uses the custom numeric keyboard; the binding is skipped when the
            // input has no edit.
            keyBoard.bindEdit(phoneInput.getEdit(), InputType.NUMBER);
        }

        nextButton.observe(phoneInput);
        phoneInput.setTextChangeListener(phoneListener);

        // This focus listener on the whole input is separate from phoneListener's focus callback;
        // on focus it scrolls the next button into view.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    activity.scrollToView(nextButton);
                }
            }
        });

        // 处理事件
        phoneTipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipContent tipContent = new TipContent();
                tipContent.titleRes = R.string.tip_mobile;
                tipContent.descRes = R.string.tip_mobile_desc;

                // Unlike the CVV and date tips, the phone tip dialog does not notify the
                // presenter.
                new TipDialog(activity, tipContent).show();
            }
        });
    }

    @Override
    public void onStop() {
        if (datePicker != null) {
            // The date picker is dismissed when the fragment stops, if it was ever created.
            datePicker.dismiss();
        }
        if (getActivity() != null && getActivity().getWindow() != null) {
            // The soft input mode is reset before super.onStop, undoing the pan mode set in
            // onCreateView.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        super.onStop();
    }

}
