/*
 * Shows the certification screen: a list of identity entries, a tip, a submit button and a link to
 * another identity. Every user action is forwarded to the presenter. The presenter comes in
 * through setPresenter and its execute runs in onResume, after which it calls back into the View2
 * methods here. Every view lookup reads from the root view inflated in onCreateView, so those
 * calls need onCreateView to have run first. Both the back press and the title's cancel icon open
 * a dialog that asks whether to continue or quit. Tracking events are recorded at view creation,
 * on pause, on dialog display, on item clicks and when submit is bound.
 */
package com.quanotor.payment.generalflow.counter.ui.certification;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.CheckErrorInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.AuthInfo;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.widget.CPButton;
import com.quanotor.payment.generalflow.widget.dialog.ControlInfoListener;
import com.quanotor.payment.generalflow.widget.dialog.CommonDialog;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.title.CPTitleBar;

/**
 * 认证Fragment（银行信息列表和认证接口）
 */
public class CertificationFragment extends BaseFragment2 implements CertificationContract.View2 {

    /**
     * Set through setPresenter; the button and dialog handlers check it for null before calling
     * it.
     */
    private CertificationContract.Presenter presenter;

    private ListView listView;
    private CPButton submitButton;
    private TextView tipText;
    private View rootView;
    private TextView otherIdentityText;
    private CPTitleBar titleBar;

    public static CertificationFragment newInstance() {
        return new CertificationFragment();
    }

    /**
     * The continue button only dismisses the dialog, so the user stays on this screen; the quit
     * button passes the decision to presenter.onQuit.
     */
    private void showNotFinishDialog() {
        JDPayBury.onEvent("REAL_NAME_GUIDE1");
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage(getResources().getString(R.string.general_jdpay_certification_not_finish));
        // Not cancelable, so back and outside touches cannot close it and one of the two buttons
        // must be chosen.
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.general_jdpay_certification_not_finish_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.setCancelButton(getResources().getString(R.string.general_jdpay_certification_not_finish_quit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null)
                            presenter.onQuit();
                    }
                });

        dialog.show();
    }

    @Override
    public void showCardList(CertificationAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cast holds because CertificationAdapter.getItem returns the AuthInfo at that
                // position.
                AuthInfo certInfo = (AuthInfo) adapterView.getAdapter().getItem(i);
                JDPayBury.onEvent("REAL_NAME_GUIDE2");
                presenter.selectUserInfo(certInfo);
            }
        });
        // Redraws the rows, so the selected check mark updates after the adapter is set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(CertificationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showTitle(String title) {
        // The title bar is looked up here rather than in findViews, so this also requires the root
        // view to exist.
        titleBar = rootView.findViewById(R.id.jdpay_certification_title);
        titleBar.getTitleTxt().setText(title);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        // The cancel icon does not close the screen directly; it asks the user through the
        // not-finish dialog.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotFinishDialog();
            }
        });
        // Hands the configured title bar to the host activity.
        activity.setTitleBar(titleBar);
    }

    @Override
    public void showControlError(String msg, final ControlInfo info) {
        // Three cases: if the info has a control list, a control dialog is shown even when the
        // message is empty; if there is no control list but there is a message, a toast is shown;
        // if neither is present, nothing happens.
        if (TextUtils.isEmpty(msg) || (info != null && !ListUtils.isEmpty(info.controlList))) {
            if (info != null && !ListUtils.isEmpty(info.controlList)) {
                ControlInfoListener controlListener = new ControlInfoListener(activity);
                controlListener.setCallback(new ControlInfoListener.Callback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onButtonClick(CheckErrorInfo errorInfo) {
                        // A click in the control dialog sends both the original ControlInfo and
                        // the clicked CheckErrorInfo back to the presenter.
                        if (presenter != null) presenter.onControlClick(info, errorInfo);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                ((GeneralFlowActivity) activity).applyControlInfo(msg, info, controlListener);
            }
        } else {
            TipToast.makeText(msg).show();
        }
    }

    @Override
    public boolean isEmpty() {
        //是否添加Fragment
        return isAdded();
    }

    /**
     * 设置提示说明
     *
     * @param commonTip
     */
    @Override
    public void showTip(String commonTip) {
        // An empty tip leaves the text the layout already shows.
        if (!StringUtils.isEmpty(commonTip))
            tipText.setText(commonTip);
    }

    @Override
    protected boolean handleBackPress() {
        // The back press opens the dialog instead of leaving the screen, and true is always
        // returned.
        showNotFinishDialog();
        return true;
    }

    @Override
    public CPActivity getCPActivity() {
        return getHostActivity();
    }

    @Override
    public BaseFragment2 asBaseFragment() {
        return this;
    }

    @Override
    public void findViews() {
        // Every lookup reads from rootView, which is set in onCreateView.
        tipText = rootView.findViewById(R.id.jdypay_certification_tip_text);
        otherIdentityText = rootView.findViewById(R.id.user_other_identity_text_view);
        listView = rootView.findViewById(R.id.jdpay_certification_listview);
        submitButton = rootView.findViewById(R.id.jdpay_certification_btn);
    }

    @Override
    public void bindSubmit() {
        // The event is recorded when the button is wired, not when it is pressed.
        JDPayBury.onEvent("REAL_NAME_GUIDE3");
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    public void bindOtherIdentity() {
        otherIdentityText.setOnClickListener(otherIdentityListener);
    }

    /**
     * The listeners are created once with the fragment and look up the presenter at click time, so
     * a presenter set later is still used.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter != null) presenter.onSubmit();
        }
    };

    private View.OnClickListener otherIdentityListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (presenter != null) presenter.onBindCard();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The start event is recorded each time the view is created.
        JDPayBury.onEvent("REAL_NAME_GUIDE_START");
        rootView = inflater.inflate(R.layout.jdpay_general_certification_fragment, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The end event is recorded on every pause, so pausing and resuming the same view records
        // another end event with no new start event.
        JDPayBury.onEvent("REAL_NAME_GUIDE_END");
    }

    @Override
    public void onResume() {
        super.onResume();
        // execute runs on the first resume and again on every later resume, each time the
        // presenter is already set.
        if (presenter != null) presenter.execute();
    }

}
