/*
 * Renders the partial-success payment result: up to two payment rows, a description line and a
 * button whose action the presenter chooses. The layout is inflated and its views are looked up in
 * onCreateView. The presenter, attached through setPresenter, is asked on every resume to redraw,
 * which runs showTitleBar, showResult and loadBottomLogo in turn. The system back key opens a
 * confirm dialog whose two buttons hand control back to the presenter, either to carry on or to
 * end the payment. Tracking events are recorded on resume, on pause and on each button press.
 */
package com.talrinor.payment.quanotor.counter.ui.payresult;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessData;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessDisplay;
import com.talrinor.payment.quanotor.counter.entity.PayResultItem;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

import java.util.List;

public class PayResultPartFragment extends PayBaseFragment implements PayResultContract.PayResultView {

    /**
     * Package-private, unlike the other view fields; it is filled in initViews and configured in
     * showTitleBar.
     */
    CPTitleBar titleBar;

    // item下的detail
    private TextView orderDescText;

    // 继续支付按钮
    private CPButton payAgainButton;

    /**
     * Set only through setPresenter, which ignores null, so once a presenter is set it is never
     * cleared.
     */
    private PayResultContract.PayResultPresenter presenter;

    private CPImageView footerLogo;

    // 第一笔支付结果的item
    private CPImageView resultTopLogo = null;
    private TextView resultTopInfo = null;
    private TextView resultTopRemark = null;

    // 第二笔支付结果的item
    private CPImageView resultBottomLogo = null;
    private TextView resultBottomInfo = null;
    private TextView resultBottomRemark = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.jdpay_pay_success_combination_part_fragment, container, false);
        // All view fields are looked up here, so showResult, showTitleBar and loadBottomLogo
        // depend on onCreateView having run first.
        initViews(v);
        return v;
    }


    private void initViews(View v) {
        footerLogo = (CPImageView) v.findViewById(R.id.jdpay_bottom_logo_imageview);
        //titlebar
        titleBar = (CPTitleBar) v.findViewById(R.id.jdpay_combin_continue_title);
        //最上面的两个item
        resultTopLogo = (CPImageView) v.findViewById(R.id.jdpay_combin_result_top_logo);
        resultTopInfo = (TextView) v.findViewById(R.id.jdpay_combin_result_top_info);
        resultTopRemark = (TextView) v.findViewById(R.id.jdpay_combin_result_top_remark);

        resultBottomLogo = (CPImageView) v.findViewById(R.id.jdpay_combin_result_bottom_logo);
        resultBottomInfo = (TextView) v.findViewById(R.id.jdpay_combin_result_bottom_info);
        resultBottomRemark = (TextView) v.findViewById(R.id.jdpay_combin_result_bottom_remark);

        //仍支付desc
        orderDescText = (TextView) v.findViewById(R.id.jdpay_combin_result_orderDesc);
        //继续支付按钮
        payAgainButton = (CPButton) v.findViewById(R.id.jdpay_combin_continu_pay_btn);
    }

    public static PayResultPartFragment newInstance() {
        return new PayResultPartFragment();
    }

    /**
     * 返回时弹窗提示
     */
    public boolean showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        // Not cancelable, so tapping outside or pressing back does not dismiss it; the user has to
        // choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // The OK button runs the same presenter action as the main result
                            // button.
                            presenter.onConfirm();
                        }
                    }
                });
        dialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // The cancel button ends the cashier through the presenter, which
                            // records partial-success status.
                            presenter.finishPayResult();
                        }
                    }
                });
        dialog.show();
        // Always returns true, so handleBackPress can report the back press as consumed.
        return true;
    }

    @Override
    public void onUpdate() {
        // Called when the page refreshes; it hides any progress indicator started by checkInput.
        dismissProgress();
    }

    /**
     * 展示接口
     */
    @Override
    public void showResult(@NonNull PartSuccessData partData) {
        // A null result, or one without continue-pay results, leaves every view as it was laid
        // out.
        if (partData == null)
            return;
        //检查是否有续付结果
        if (!partData.isContinuePayResultNonEmpty())
            return;

        // The same resultInfo object supplies the item list and, through display, the description
        // and button text.
        PartSuccessDisplay display = partData.resultInfo;
        List<PayResultItem> contents = partData.resultInfo.resultInfo;
        //获取前两笔支付结果item
        PayResultItem topItem = null;
        PayResultItem bottomItem = null;
        // Keeps element 0 as top and element 1 as bottom and ignores the rest. With items A, B and
        // C the loop ends with top A and bottom B. With one item, bottom stays null and its row is
        // not touched. An empty list leaves both null.
        for (int i = 0; i < contents.size(); i++) {
            topItem = i == 0 ? contents.get(i) : topItem;
            bottomItem = i == 1 ? contents.get(i) : bottomItem;
        }
        //展示第一笔支付结果
        if (topItem != null) {
            resultTopLogo.setImageUrl(topItem.logo);
            // Only failures change colour; a successful item keeps whatever colour the text views
            // already have.
            if (!topItem.success) {
                //若支付结果失败，文案展示文字变成红色
                resultTopInfo.setTextColor(activity.getResources().getColor(R.color.jdpay_fail_red));
                resultTopRemark.setTextColor(activity.getResources().getColor(R.color.jdpay_fail_red));
            }
            resultTopInfo.setText(topItem.info);
            resultTopRemark.setText(topItem.remark);
        }

        if (bottomItem != null) {
            resultBottomLogo.setImageUrl(bottomItem.logo);
            if (!bottomItem.success) {
                resultBottomInfo.setTextColor(activity.getResources().getColor(R.color.jdpay_fail_red));
                resultBottomRemark.setTextColor(activity.getResources().getColor(R.color.jdpay_fail_red));
            }
            resultBottomInfo.setText(bottomItem.info);
            resultBottomRemark.setText(bottomItem.remark);
        }
        //detail desc
        orderDescText.setText(display.orderDesc);
        //继续支付btn文案
        payAgainButton.setText(display.payBtnText);
        // The listener reads the presenter field at click time, so a presenter set after
        // showResult is still used.
        payAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按钮埋点
                JDPayBury.onEvent("PART_FAIL_TO_PAY_AGAIN2");
                if (presenter != null)
                    presenter.onConfirm();
            }
        });
    }


    @Override
    public void setPresenter(PayResultContract.PayResultPresenter presenter) {
        // A null argument is ignored, keeping any presenter set earlier.
        if (null != presenter)
            this.presenter = presenter;
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Does nothing if the view has not been created yet.
        if (payAgainButton != null)
            payAgainButton.setEnabled(enabled);
    }

    @Override
    public boolean checkInput(String explain) {
        // Shows a progress indicator with the given text and returns showProgress's result;
        // onUpdate dismisses it later.
        return showProgress(explain);
    }

    @Override
    public boolean isValid() {
        // The view counts as usable only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public CPActivity getCPActivity() {
        return getAttachedActivity();
    }

    /**
     * 展示标题栏
     */
    @Override
    public void showTitleBar() {
        titleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_result_title));
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // Passes an empty URL together with the local back-arrow drawable.
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the left-button event, then hands the press to the activity's back
                // handling.
                JDPayBury.onEvent("PART_FAIL_TO_PAY_AGAIN1");//左侧按钮埋点
                ((CounterActivity) activity).onBackPressed();
            }
        });
        // Registers the configured bar with the activity.
        activity.setTitleBar(titleBar);
    }

    @Override
    public void loadBottomLogo() {
        // The presenter returns null when the pay info has no bottom description, and in that case
        // the footer image keeps its layout default.
        if (presenter.getBottomDesc() != null) {
            footerLogo.setImageUrl(presenter.getBottomDesc());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The END event pairs with the START event recorded in onResume.
        JDPayBury.onEvent("PART_FAIL_TO_PAY_AGAIN_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        JDPayBury.onEvent("PART_FAIL_TO_PAY_AGAIN_START");
        // Every resume redraws the whole screen through the presenter, so coming back from another
        // page refreshes the title, the results and the logo.
        if (presenter != null)
            presenter.onUpdate();
    }

    @Override
    protected boolean handleBackPress() {
        //返回拦截
        showCancelDialog();
        return true;
    }

}
