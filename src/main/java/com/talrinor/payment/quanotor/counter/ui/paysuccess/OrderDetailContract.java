/*
 * Declares the contract for the payment-success page. The view exposes setters and show or hide
 * calls for the amount, real-name line, marketing block, order list and title bar. The presenter
 * answers has and get queries and handles finishing, skipping and link clicks.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccess;

import com.talrinor.payment.quanotor.Presenter;
import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;

import java.util.List;

public interface OrderDetailContract {
    // 支付结果页
    interface OrderDetailView extends Presenter<OrderDetailPresenter> {
        void showRealNameAuth(String nick, String realName);

        void hideRealName();

        void hideMarketing();

        void setPayDesc(String str);

        void setAmount(String str);

        void setPrizeAmount(String str);

        void setPrizeName(String str);

        void setPrizeDesc(String str);

        void showMarketing();

        void showOrderList(List<GoodsInfo> goodsInfoList);

        void showSetPwdButton(String title);

        void showMoreJump(String title, String desc);

        void initViews();

        void initTitleBar();

        void showBottomLogo(String url);

        CPActivity getCPActivity();

        /**
         * Receives PaySuccessData, but the implementation takes its texts from the presenter's has
         * and get pairs.
         */
        void showPayLoading(PaySuccessData data);

        void showMarketingInfo(String leftImg, String info);
    }

    /**
     * Each has method tells whether the matching get value should be shown; the view calls the
     * getter only after the check returns true.
     */
    interface OrderDetailPresenter extends ViewListener {

        void onFinish();

        void onSkip();

        void onLinkClick(String url);

        boolean hasTopTitle();

        boolean hasSubTitle();

        boolean hasPrizeContent();

        boolean hasMoreJump();

        boolean hasAmount();

        String getTopTitle();

        String getSubTitle();

        String getPrizeContent();

        String getAmount();

        String getMoreJumpUrl();

        String getFeedbackUrl();

        /**
         * Checked before getFeedbackUrl when the feedback text is tapped.
         */
        boolean canFeedback();
    }
}
