/*
 * A base fragment for payment counter pages that ties itself to its host CPActivity and passes
 * progress, title, navigation and dynamic-skin calls on to it. onAttach and onCreate cache the
 * host, its UIData (also held as PayData) and, when the host implements it, the dynamic view
 * callback. onCreate also registers a title listener on the host. onResume pushes the subclass's
 * page title to the host. A back press on the last fragment opens a cancel confirmation that marks
 * the payment cancelled and hands control to CounterActivity.
 */
package com.talrinor.payment.quanotor.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.branorio.skinlibrary.callback.DynamicViewCallback;
import com.branorio.skinlibrary.attr.DynamicAttr;
import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;

import java.lang.reflect.Field;
import java.util.List;

public class PayBaseFragment extends Fragment implements DynamicViewCallback {

    /**
     * Host UI data, set in onAttach and read again in onCreate; shared with subclasses.
     */
    protected UIData uiData = null;
    /**
     * Every helper below dereferences this, so they need onAttach or onCreate to have run first,
     * or they throw NullPointerException.
     */
    protected CPActivity activity = null;
    protected String title = null;
    /**
     * Set to true by the title listener that onCreate registers on the host.
     */
    private boolean titleChanged = false;
    /**
     * The host when it implements DynamicViewCallback, otherwise null, which makes dynamicAddView
     * throw.
     */
    private DynamicViewCallback dynamicViewHandler;
    /**
     * uiData viewed as PayData; the cancel dialog writes the payment status into it.
     */
    private PayData counterData;
    private String pendingValue = null;
    private boolean pendingFlag = true;

    // ======================= 给外部使用的工具函数 ======================= //

    public boolean showProgress(String message) {
        // The host's result is returned as is; checkInput depends on it.
        return activity.showNetProgress(message);
    }

    protected boolean showCustomProgress(String message) {
        return activity.showCustomNetProgress(message);
    }

    @Override
    public void dynamicAddView(View v, List<DynamicAttr> itemInfos) {
        if (dynamicViewHandler != null) {
            dynamicViewHandler.dynamicAddView(v, itemInfos);
        } else {
            throw new RuntimeException("DynamicViewCallback should be implements !");
        }
    }

    public boolean showCancelDialog() {

        // The dialog cannot be cancelled, so the user must pick a button; the OK button only
        // dismisses it and the payment continues.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setOkButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                counterData.payStatus = "JDP_PAY_CANCEL";//此处为取消状态
                ((CounterActivity) activity).loadAccessUserInfo(null, null);
            }
        });

        dialog.show();
        // Always true, so handleBackPress reports the back press as consumed.
        return true;
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // Inflates with the host activity's inflater instead of the fragment's own.
        return getActivity().getLayoutInflater();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a CPActivity.
        this.activity = (CPActivity) activity;
        uiData = this.activity.mUIData;

        try {
            dynamicViewHandler = (DynamicViewCallback) activity;
        } catch (ClassCastException e) {
            dynamicViewHandler = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again here as well as in onAttach, so the fields follow the current host.
        activity = (CPActivity) getActivity();
        uiData = activity.mUIData;

        try {
            // When uiData is not PayData, the exception is swallowed and counterData keeps its
            // previous value, which is null on first creation.
            counterData = (PayData) uiData;
        } catch (Exception e) {
        }

        // Copies every title the host sets into title and sets titleChanged.
        activity.setOnTitleChangeListener(new CPActivity.OnTitleChangeListener() {
            @Override
            public void onSetTitle(String title) {
                titleChanged = true;
                PayBaseFragment.this.title = title;
            }
        });

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空mChildFragmentManager
        try {
            // If the field is missing or cannot be set, the exception is rethrown as a
            // RuntimeException, so detaching crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {

            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {

            throw new RuntimeException(e);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set title when resumed.
        String pageTitle = getPageTitle();
        // A null or empty title leaves the host's title unchanged; the default getPageTitle
        // returns null.
        if (!TextUtils.isEmpty(pageTitle)) {
            activity.setSimpleTitle(pageTitle);
        }
    }

    protected String getPageTitle() {
        // do noting and return null.
        return null;
    }

    public void dismissProgress() {
        activity.dismissProgress();
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    protected void dismissCustomProgress() {
        activity.dismissCustomProgress();
    }

    protected boolean handleBackPress() {
        // Only the last fragment shows the cancel dialog and returns true; otherwise false leaves
        // the back press to the caller.
        if (activity.isLastFragment()) {
            return showCancelDialog();
        }
        return false;
    }

    /** A page is valid while it is added to its activity. */
    public boolean isValid() {
        return isAdded();
    }

    /** Shows the progress with the message; false when it cannot be shown (no network). */
    public boolean checkInput(String message) {
        return showProgress(message);
    }

    /** A request of the page has finished: the progress goes. */
    public void onUpdate() {
        dismissProgress();
    }

    /** Whether the page is added to its activity. */
    public boolean isAttached() {
        return isAdded();
    }

    public CPActivity getAttachedActivity() {
        // Returns the cached host, which is null until onAttach runs.
        return activity != null ? activity : null;
    }
}
