/*
 * Shows the apply-for-service screen for one order. launch puts the order id into the intent.
 * onCreate binds the title bar, builds a CSItemFragment filtered to that id with mode 2, places it
 * in the content area and wires the title buttons, whose right button toggles an order-detail
 * popup for the same order id.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.fragment.CSItemFragment;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

/**
 * 申请服务界面
 */
public class CSApplyActivity extends BaseActivity {
    private CSTitleView titleView;
    private CSItemFragment itemFragment;
    private OrderDetailPopup popupWindow;

    //界面跳转入口，传入订单号
    public static void launch(BaseActivity activity, Long orderId) {
        Intent intent = new Intent(activity, CSApplyActivity.class);

        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_apply_activity);
        // initTitle must run before initTitleListener, which dereferences titleView.
        initTitle();
        initFragment();
        initTitleListener();
    }

    public void initTitle() {
        titleView = (CSTitleView) findViewById(R.id.cs_apply_activity_title);
    }

    public void initFragment() {
        itemFragment = new CSItemFragment();
        // If the extra is missing, the fragment is filtered with 0.
        itemFragment.setFilterOrderId(getIntent().getLongExtra("orderId", 0));
        itemFragment.setMode(2);
        addFragment();

    }

    public void initTitleListener() {
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (popupWindow == null) {
                    // Created once and reused; the order id is read from the intent again, with
                    // the same default of 0.
                    popupWindow = new OrderDetailPopup(CSApplyActivity.this, true, getIntent().getLongExtra("orderId", 0));
                }
                popupWindow.toggleAnchored(titleView.getRightView());
            }
        });


    }

    public void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in the container, so a second call to addFragment
        // leaves one item fragment rather than stacking two.
        transaction.replace(R.id.cs_apply_content_layout, itemFragment);
        // commitAllowingStateLoss commits even after the activity state has been saved, and the
        // transaction may be lost if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

}
