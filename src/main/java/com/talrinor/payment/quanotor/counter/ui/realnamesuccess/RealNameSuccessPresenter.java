/*
 * Fills the real-name success view from the model in the fixed order of onUpdate. Widgets are
 * bound first because every later step uses them, then come the title bar, success text, auth
 * name, bottom logo and button. showAuthName also writes into the shared PayData, and this happens
 * on every update. onBack hands off to CounterActivity.loadAccessUserInfo when a host activity is
 * available.
 */
package com.talrinor.payment.quanotor.counter.ui.realnamesuccess;

import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

public class RealNameSuccessPresenter implements RealNameContract.Presenter {
    private RealNameContract.View2 view;
    private RealNameSuccessModel model;

    public RealNameSuccessPresenter(RealNameContract.View2 view, RealNameSuccessModel model) {
        this.view = view;
        this.model = model;

        view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        bindViews();
        setupTitleBar();
        showSuccessText();
        showAuthName();
        showBottomDesc();
        showButton();
    }

    @Override
    public void onBack() {
        // When the view has no host activity, onBack does nothing.
        if (null != view.getHostActivity()) {
            ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null, null);
        }
    }

    public void setupTitleBar() {
        view.showTitleBar();
    }

    public void bindViews() {
        view.bindViews();
    }

    public void showSuccessText() {
        if (model.hasPayResultTitle()) {
            view.showSuccessText(model.getPayResultTitle());
        } else {
            view.hideSuccessText();
        }
    }

    public void showAuthName() {
        if (model.hasAuthInfo()) {
            view.showAuthName(model.getAuthName(), model.getAuthDesc());
        } else {
            view.hideAuthName();
        }

        //存储PayData
        model.getPayFragment().orderId = model.getAuthName();
        model.getPayFragment().bankCardNo = "REAL_NAME_SUCCESS";
    }

    public void showBottomDesc() {
        // The logo URL is taken from the pay bottom description, which create copies only when the
        // pay data was complete.
        if (model.isPayBottomDescReady()) {
            view.setLogoUrl(model.getPayBottomDesc().payBottomDesc);
        }
    }

    public void showButton() {
        // Uses the configured button text only when there is a PaySetInfo with button text and the
        // page is marked as needing a success page; otherwise the button gets the known text from
        // resources.
        if (model.hasButtonAndSucPage()) {
            view.setButtonText(model.getButtonText());
        } else {
            view.showKnownButton();
        }
    }
}
