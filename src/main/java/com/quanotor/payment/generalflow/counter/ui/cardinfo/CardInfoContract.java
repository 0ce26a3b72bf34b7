/*
 * Defines the two sides of the screen where the user completes bank card details: a presenter and
 * a view. The presenter receives the user's input, either as values (card number, validity date,
 * CVV, phone) or as the widgets themselves. It also receives the screen's events: tips shown,
 * error controls chosen, back pressed and submit. The view renders the page from a CardInfoModel,
 * shows errors, moves focus and collects the entered values back into a BankCardInfo2. The view
 * holds its presenter through CallbackHolder, and the presenter extends Callback2.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinfo;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.widget.input.CPCVVInput;
import com.quanotor.payment.generalflow.widget.input.CPPhoneInput;

/**
 * 完善银行卡信息
 */
public interface CardInfoContract {
    /**
     * Receives field values and UI events from the view. queryCardBin is given the card number
     * typed so far so the card's bank and type can be looked up. setCvvInput and setPhoneInput
     * hand over the live widgets rather than their text. onBackPressed returns whether the
     * presenter consumed the back key.
     */
    interface Presenter extends Callback2 {

        /**
         * 单点参数获取
         *
         * @param controlInfo 控件信息
         * @param data        点击数据
         */
        void onControlSelected(ControlInfo controlInfo, CheckErrorInfo data);

        /**
         * 数据收集提交
         */
        void submit();

        /**
         * 卡信息展示完成
         */
        void onCardInfoShown();

        /**
         * Cvv 控件输入
         */
        void setCvv(String cvv);

        /**
         * 提示弹框展示
         */
        void onTipShown();

        /**
         * CVV输入
         */
        void setCvvInput(CPCVVInput cvv);

        /**
         * 手机号输入
         */
        void setPhoneNumber(String phone);

        /**
         * 年份月份
         */
        void setValidDate(String year, String month);

        /**
         * 银行卡输入控件
         */
        void setBankCardNumber(String bankCardNum);

        /**
         * 卡bin输入
         */
        void queryCardBin(String cardPrefix);

        /**
         * 手机号控件
         */
        void setPhoneInput(CPPhoneInput phoneInput);

        /**
         * 卡号提示点击
         */
        void onCardNumberTipClick();

        /**
         * 虚拟按键事件
         */
        boolean onBackPressed();
    }

    /**
     * Rendering side of the screen, driven by the presenter. collectCardInfo writes the entered
     * values into the model's BankCardInfo2. getHostActivity and getFragment expose the hosting
     * Android objects to the presenter.
     */
    interface View2 extends CallbackHolder<Presenter> {

        /**
         * 展示基础信息
         */
        void showBankCardInfo(BankCardInfo2 baseCardInfo);

        /**
         * 卡号提示点击事件
         */
        void initCardNumberTip();

        /**
         * 初始化控件
         */
        void initViews();

        /**
         * 展示错误信息
         */
        void showError(String errorStr, ControlInfo controlInfo);

        /**
         * 进行数据展示
         */
        void showCardInfo(CardInfoModel cardInfoModel);

        /**
         * 下一步按钮事件
         */
        void initNextButton();

        /**
         * activity
         */
        CPActivity getHostActivity();

        /**
         * 隐藏部分控件
         */
        void hideOptionalViews();

        /**
         * 键盘操作
         */
        void focusFirstInput();

        /**
         * fragment
         */
        BaseFragment2 getFragment();

        /**
         * 点击空白处收起键盘
         */
        void initKeyboardDismiss();

        /**
         * 获取填写信息
         */
        BankCardInfo2 collectCardInfo(CardInfoModel cardInfoModel);

    }
}
