/*
 * Declares the view and presenter roles for the real-name success screen. The presenter, attached
 * through setPresenter, calls back into the view to bind widgets and to set the title, the button
 * text and the authenticated name. It also receives both the next click and the back press.
 */
package com.quanotor.payment.generalflow.counter.ui.realname;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.CPActivity;

public interface RealNameContract {

    /**
     * 展示层契约
     */
    interface View2 extends CallbackHolder<Presenter> {

        /**
         * 获取宿主Activity
         *
         * @return Activity
         */
        CPActivity getHostActivity();

        /**
         * 显示认证成功标题
         */
        void showSuccessTitle();

        /**
         * 绑定控件
         */
        void bindViews();

        /**
         * 显示下一步文字按钮
         */
        void showConfirmText();

        /**
         * 显示真实姓名
         *
         * @param positionName 显示在姓名后的文字
         * @param authName     认证的姓名
         */
        void showAuthName(String positionName, String authName);
    }

    /**
     * 展示层操作契约
     */
    interface Presenter extends Callback2 {

        /**
         * 点击下一步
         */
        void onNextClick();

        /**
         * 返回时关闭页面
         */
        void onBackPressed();
    }
}
