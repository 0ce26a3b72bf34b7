package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;

public interface SetPwdGuideContract {
    interface View extends com.talrinor.payment.quanotor.Presenter<SetPwdGuideContract.Presenter>{

        /**
         * 设置标题栏
         *
         * @param title 标题
         * @param rightText 右侧按钮文字
         */
        void showTitle(String title, String rightText);

        /**
         * 底部Logo
         *
         * @param logo url
         */
        void showBottomLogo(String logo);

        /**
         * 链接的描述说明
         *
         * @param desc 描述
         * @param logo url
         */
        void showLinkDesc(String desc, String logo);

        /**
         * 显示描述信息
         *
         * @param info 描述内容
         */
        void showRemark(String info);

        /**
         * 显示按钮
         *
         * @param name 按钮名称
         * @param typeId 类型，用于点击跳转新页面
         */
        void showButton(String name, String typeId);

        /**
         * Tells the presenter which layout is active, so the password-setting page it opens next
         * uses the same full-screen or half-screen form.
         */
        boolean isFullScreen();

        CPActivity getHostActivity();

        void showLogo(String logo);

        /**
         * Highlights the first occurrence of head inside desc as a clickable link; nothing is
         * drawn if desc does not contain head.
         */
        void highlightText(String desc, String head);

        /**
         * Opens the in-app browser; an empty url is ignored.
         */
        void openBrowser(String protocolUrl);
    }

    interface Presenter extends ViewListener {
        /**
         * 类型选择
         *
         * @param key 点击的类型id
         */
        void onTypeSelected(final String key);

        /**
         * 点击协议链接
         */
        void onProtocolClick();

        /**
         * Called both from the title bar's right button and from the back key.
         */
        void onSkip();
    }
}
