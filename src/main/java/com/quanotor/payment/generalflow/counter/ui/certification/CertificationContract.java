/*
 * Defines the view and the presenter of the certification screen and how they call each other.
 * View2 gets its presenter through CallbackHolder and offers the rendering and view-wiring calls
 * that the presenter makes. Presenter extends Callback2 and takes the user's actions: selecting an
 * entry, pressing submit, choosing another identity, clicking a control in an error dialog, and
 * quitting.
 */
package com.quanotor.payment.generalflow.counter.ui.certification;

import com.quanotor.payment.generalflow.Callback2;
import com.quanotor.payment.generalflow.CallbackHolder;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.AuthInfo;

public interface CertificationContract {

    /**
     * In CertificationFragment, findViews must run before showTip, showCardList, bindSubmit and
     * bindOtherIdentity, because those use the views it looks up.
     */
    interface View2 extends CallbackHolder<Presenter> {

        /**
         * 渲染title
         *
         * @param title
         */
        void showTitle(String title);

        /**
         * 显示控件错误提示
         *
         * @param msg
         * @param info
         */
        void showControlError(String msg, ControlInfo info);

        /**
         * 渲染认证信息列表
         *
         * @param adapter
         */
        void showCardList(CertificationAdapter adapter);

        /**
         * 渲染提示信息
         *
         * @param commonTip
         */
        void showTip(String commonTip);

        /**
         * 获取承载此Fragment的Activity
         *
         * @return 宿主Activity
         */
        CPActivity getCPActivity();

        /**
         * 获取当前fragment
         *
         * @return BaseFragment2
         */
        BaseFragment2 asBaseFragment();

        /**
         * 绑定View
         */
        void findViews();

        /**
         * 绑定确认按钮
         */
        void bindSubmit();

        /**
         * 绑定其他身份入口
         */
        void bindOtherIdentity();
    }

    /**
     * Each of these methods is called by the fragment from a click, a list item or a dialog
     * button; execute, inherited from Callback2, is called on every resume.
     */
    interface Presenter extends Callback2 {
        /**
         * 认证列表中，控件点击处理
         *
         * @param info
         * @param errorInfo
         */
        void onControlClick(ControlInfo info, CheckErrorInfo errorInfo);

        /**
         * 选择某个列表项操作
         *
         * @param authInfo
         */
        void selectUserInfo(AuthInfo authInfo);

        /**
         * 确定进入下一步操作
         */
        void onSubmit();

        /**
         * 点击其他身份，进入绑卡流程
         */
        void onBindCard();

        /**
         * 返回操作
         */
        void onQuit();
    }
}
