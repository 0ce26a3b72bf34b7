/*
 * Shows the limit-setting screen and forwards user input to its presenter. The presenter sets
 * itself through setPresenter in its own constructor, which must happen before onCreateView, since
 * with no presenter no view is created. onCreateView only inflates one of two layouts; the child
 * views are looked up later, when onResume calls presenter.onUpdate, which calls back into
 * initTitleBar, initViews and the show methods. Row taps go to selectItem and the open button to
 * submit, while resume, pause and the clicks each record an event through onEvent.
 */
package com.talrinor.payment.quanotor.smallfree;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.CPTextView;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;
import com.talrinor.payment.quanotor.widget.image.CPImageView;
import com.talrinor.payment.quanotor.widget.title.CPTitleBar;

/**
 * 小额免密额度设置页
 *
 */
public class SmallFreeFragment extends PayBaseFragment implements SmallFreeContract.View {
    /**
     * Set by SmallFreePresenter's constructor through setPresenter.
     */
    private SmallFreeContract.Presenter presenter;
    private SmallFreeAdapter adapter;

    /**
     * Inflated in onCreateView; initTitleBar and initViews look their views up in it, so they must
     * run after onCreateView.
     */
    private View rootView = null;
    private CPImageView logoView;
    private CPTitleBar titleBar = null;
    private ListView listView;
    private CPTextView limitDescView;
    private CPButton openButton;

    @Override
    public void setPresenter(SmallFreeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPayWayResult(PayWayResultData payWayResultData) {
        // adapter is created in initViews; the presenter calls reloadViews before updateView, so
        // it exists here.
        adapter.updateData(payWayResultData);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyInfoSelected(SmallFreeInfo info) {
        // Records the chosen option's pid with the event.
        if(info != null){
            JDPayBury.onEvent("NO_PASSWORD_ACCOUNT2", info.getPid());
        }
    }

    /**
     * The presenter's request callback calls this with null when a request starts and returns the
     * result from onStart; the progress shown here is dismissed in onUpdate.
     */
    @Override
    public boolean checkInput(String s) {
        return showCustomProgress(s);
    }

    @Override
    public void showLimitDesc(String mLimitDesc) {
        // An empty description leaves the previous text in place; otherwise it is put into a
        // formatted string resource.
        if(!StringUtil.isEmpty(mLimitDesc)){
            String content = activity.getResources().getString(R.string.jdpay_small_free_info_text_limit_desc, mLimitDesc);
            limitDescView.setText(content);
        }
    }

    @Override
    public boolean isValid() {
        // The presenter checks this before calling onUpdate, so a detached fragment is not
        // touched.
        return isAdded();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a presenter the layout choice cannot be made, so no view is created.
        if (presenter == null) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "mPresenter data exception");
            return null;
        }

        // isAvailable reports the full-screen state, which selects the full layout; otherwise the
        // half layout is used.
        if (presenter.isAvailable()) {
            rootView = inflater.inflate(R.layout.jdpay_pay_small_free_info_fragment, null);
        } else {
            rootView = inflater.inflate(R.layout.jdpay_pay_small_free_info_half_fragment, null);
        }

        return rootView;
    }

    @Override
    public void onUpdate() {
        // Unlike the presenter's onUpdate, this only hides the progress shown by checkInput.
        dismissCustomProgress();
    }

    @Override
    public void initTitleBar() {
        titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_small_free_info_titlebar);
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_free_info_set_amount_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setTextColor(activity.getResources().getColor(R.color.red));
        // The title bar is registered with the host activity before its click listeners are set.
        activity.setTitleBar(titleBar);
        titleBar.getTitleLeftImg().setOnClickListener(mTitleLeftListener);

        titleBar.getTitleRightBtn().setOnClickListener(mTitleRightListener);
    }

    @Override
    public void showLogo(String url) {
        // An empty URL leaves the logo view as it is.
        if (!TextUtils.isEmpty(url))
            logoView.setImageUrl(url);
    }

    @Override
    public void initViews() {
        logoView = (CPImageView)rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        listView = (ListView) rootView.findViewById(R.id.jdpay_small_free_listview);
        limitDescView = (CPTextView)rootView.findViewById(R.id.jdpay_small_free_info_txt);
        openButton = (CPButton)rootView.findViewById(R.id.jdpay_sdk_open_small_free_sure);

        // initViews runs on each reloadViews, on every resume and every row tap, so a fresh
        // adapter and fresh listeners are set each time; the new adapter shows no rows until
        // showPayWayResult passes it data.
        adapter = new SmallFreeAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);

        openButton.setOnClickListener(mOpenClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the end event in onPause.
        JDPayBury.onEvent("NO_PASSWORD_ACCOUNT_START");
        if(presenter != null){
            presenter.onUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JDPayBury.onEvent("NO_PASSWORD_ACCOUNT_END");
    }

    @Override
    public void showRiskError() {
        // Any exception while building or showing the dialog is logged and the dialog is skipped.
        try {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(activity.getResources().getString(R.string.jdpay_small_free_risk_sdk_erro));
            // The OK button requires the host to be a CounterActivity and reloads user info
            // through it.
            dialog.setOkButton(activity.getResources().getString(R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CounterActivity) activity).loadAccessUserInfo(null, null);
                }
            });
            dialog.show();
        } catch (Exception e) {
            QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage()); //风控sdk异常
        }
    }

    /* 选项列表选中监听 */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (presenter != null) {
                presenter.selectItem(position);
            }
        }
    };

    @Override
    public void refreshList() {
        // adapter is null until initViews has run.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener mTitleLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The left button records an event before going back; the right button only goes back.
            JDPayBury.onEvent("NO_PASSWORD_ACCOUNT1");
            ((CounterActivity) activity).onBackPressed();
        }
    };

    private View.OnClickListener mTitleRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CounterActivity) activity).onBackPressed();
        }
    };

    private View.OnClickListener mOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                // Submission runs only when a presenter is set.
                JDPayBury.onEvent("NO_PASSWORD_ACCOUNT5");
                presenter.submit();
            }
        }
    };

    @Override
    public CPActivity getHostActivity() {
        return getAttachedActivity();
    }

    @Override
    public void hideList() {
        // Relies on initViews having set listView; the presenter calls reloadViews before
        // updateView.
        listView.setVisibility(View.GONE);
    }
}
