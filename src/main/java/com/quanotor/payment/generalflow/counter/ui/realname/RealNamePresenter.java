/*
 * Drives the real-name success screen. execute fills the view, and both the next click and the
 * back press report the stored pay result to the host activity's onRealNameSuccess.
 */
package com.quanotor.payment.generalflow.counter.ui.realname;

import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;

/**
 * 实名认证成功逻辑实现
 */
public class RealNamePresenter implements RealNameContract.Presenter {

    //当前支付界面
    private PayUIData payView;

    //默认支付逻辑界面功能
    private RealNameContract.View2 view;

    //当前支付信息
    private RealNameParams params;

    /**
     * @param payView    当前支付界面
     * @param view       支付的ui层实现
     * @param params     当前支付
     */
    public RealNamePresenter(PayUIData payView, RealNameContract.View2 view, RealNameParams params) {
        this.payView = payView;
        this.view = view;
        this.params = params;
        view.setPresenter(this);
    }

    @Override
    public void execute() {
        // bindViews comes first, because the title, name and button calls all use widgets it looks
        // up.
        bindViews();
        showSuccessTitle();
        fillAuthName();
        view.showConfirmText();
    }

    @Override
    public void onNextClick() {
        // The host must be a GeneralFlowActivity; any other CPActivity makes the cast below throw
        // ClassCastException. The same holds in onBackPressed.
        if (view.getHostActivity() != null) {
            //整体流程完成，做关闭处理
            ((GeneralFlowActivity) view.getHostActivity()).onRealNameSuccess(params.getPayResult());
        }
    }

    @Override
    public void onBackPressed() {
        if (view.getHostActivity() != null) {
            //整体流程完成，做关闭处理
            ((GeneralFlowActivity) view.getHostActivity()).onRealNameSuccess(params.getPayResult());
        }
    }

    public void showSuccessTitle() {
        view.showSuccessTitle();
    }

    public void bindViews() {
        view.bindViews();
    }

    public void fillAuthName(){
        // Decrypts the stored name with a fixed key through DesCipher.decryptHex and shows it with
        // an empty suffix.
        view.showAuthName("", DesCipher.decryptHex(params.getAuthName(), "GU/lQAsAme"));
    }
}
