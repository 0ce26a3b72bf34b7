/*
 * Defines the two halves of the pay-way settings screen: a view that PaySetPayWayFragment
 * implements and a presenter that PaySetPayWayPresenter implements, each holding the other once
 * setPresenter has run.
 */
package com.talrinor.payment.quanotor.payway;

import com.talrinor.payment.quanotor.ViewListener;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;

public interface PaySetPayWayContract {
  interface View2 extends com.talrinor.payment.quanotor.Presenter<PaySetPayWayContract.Presenter> {
        void hideLoading();

    PayBaseFragment getBaseFragment();

    /**
     * 获取宿主
     */
    CPActivity getHostActivity();

    void initTitleBar();

    void initViews();

    /**
     * The fragment opens this URL through CounterActivity.openAccessPage, as it also does for
     * showToast.
     */
    void showErrorMessage(String webUrl);

    void showLogo(String payBottomDesc);

    void showToast(String feedbackUrl);
  }

  interface Presenter extends ViewListener {
    void bindBottomPayWayAdapter(PayWayAdapter adapter);

    void bindPayWayAdapter(PayWayAdapter adapter);

    void onFeedbackClick();

    void onHelpClick();

    void onPayWayClick(PayWayInfo payWayInfo);

    void refreshPayWay();

    /**
     * True only when the presenter was built from data flagged as coming from settings; the
     * fragment's back handling branches on it.
     */
    boolean isFromSetting();
  }
}
