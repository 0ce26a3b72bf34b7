/*
 * Defines the two sides of the phone-number check screen. The view exposes its widgets, its host
 * activity and the entered number. The presenter is attached through setPresenter from
 * CallbackHolder, is started by the execute it inherits, and reacts to the confirm button through
 * onConfirm.
 */
package com.quanotor.payment.generalflow.counter.ui.phonecheck;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.CPActivity;

public interface PhoneCheckContract {

    /**
     * 展示层契约
     */
    interface View2 extends CallbackHolder<Presenter> {

        /**
         * 显示产品logo
         *
         * @param bottomLogoUrl 产品logo地址
         */
        void showLogo(String bottomLogoUrl);

        /**
         * 获取宿主Activity
         *
         * @return Activity
         */
        CPActivity getHostActivity();

        /**
         * 绑定控件监听
         */
        void bindViews();

        /**
         * 显示标题
         */
        void showTitle();

        /**
         * 获取输入手机号
         *
         * @return String
         */
        String getPhoneNumber();

    }

    /**
     * 展示层操作契约
     */
    interface Presenter extends Callback2 {

        /**
         * 点击手机号输入后确定按钮
         */
        void onConfirm();
    }
}
