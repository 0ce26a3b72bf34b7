/*
 * Declares the view and presenter pair for the result screen shown when only part of a combined
 * payment went through. The view renders a PartSuccessData, and the presenter decides what its
 * button does.
 */
package com.talrinor.payment.quanotor.counter.ui.payresult;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessData;

/**
 * 支付结果试下（含部分支付成功）
 */

public interface PayResultContract {
    /**
     * The presenter is handed over through setPresenter; getCPActivity can return null when no
     * activity is attached, so the presenter checks it before navigating.
     */
    interface PayResultView extends Presenter<PayResultPresenter> {
        // 结果展示
        void showResult(@NonNull PartSuccessData resultData);

        void setButtonEnabled(boolean enabled);

        CPActivity getCPActivity();

        void showTitleBar();

        void loadBottomLogo();

    }

    /**
     * onUpdate, inherited from ViewListener, is what the view calls on resume to have the screen
     * redrawn.
     */
    interface PayResultPresenter extends ViewListener {
        // 按支付按钮类型处理（续付、绑新卡或结束支付）
        void onConfirm();

        // 结束支付流程（结束收银台）
        void finishPayResult();

        /**
         * 返回底部desc
         */
        String getBottomDesc();
    }

}
