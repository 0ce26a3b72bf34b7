/*
 * Defines the two sides of the combined-pay card-info page. CombinePayView lists the user actions
 * a presenter handles. CombinePayHost lists what the page offers the presenter, from binding the
 * card model to showing errors and progress. CombinePayBackPresenter implements the view side and
 * uses handleBack, getCPActivity and getFragment from it.
 */
package com.talrinor.payment.quanotor.counter.ui.cardinfo;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

public interface CombinePayContract {

    interface CombinePayView extends ViewListener {
        void onControlInfoClick(ControlInfo next, CheckErrorInfo errorInfo);

        void onTelephoneChanged(String telephone);

        /**
         * 证件信息变更
         *
         * @param certType 证件类型
         * @param certNum  证件号码
         */
        void onCardInfoChanged(String certType, String certNum);

        /***
         * 立即支付按钮
         */
        void onConfirm();

        /**
         * 返回/退出
         */
        void onBackKey();

        /**
         * Reports whether the back press was consumed; CombinePayBackPresenter's onBackKey simply
         * calls this and ignores the result.
         */
        boolean handleBack();

        void startCountdown();
    }

    interface CombinePayHost extends Presenter<CombinePayView> {

        void bindCardModel(CombinePayCardModel cardModel);

        void showPayError(String msg, ControlInfo controlInfo);

        BankCardInfo buildBankCardInfo(CombinePayCardModel cardModel);

        void showLoading();

        boolean showProgress(String message);

        void hideLoading();

        CPActivity getCPActivity();

        void onCountdownFinished();

        void showNewCardPage();

        void refreshUi();

        /**
         * Lets a presenter remove the page's own fragment, as CombinePayBackPresenter does on
         * back.
         */
        PayBaseFragment getFragment();
    }
}
