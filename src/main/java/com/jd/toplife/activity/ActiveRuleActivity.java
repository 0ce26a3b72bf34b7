/*
 * Shows an activity's rule page. start packs four time strings into the intent, and onCreate binds
 * the views and then fills them. Each time is formatted by StringUtils.formatTimestamp and
 * suffixed with 开始 or 结束; the coupon rule title and text come from preferences, not from the
 * intent. Any null or empty value leaves its view with the layout text.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.StringUtils;

public class ActiveRuleActivity extends BaseActivity {

    private TextView buyStartTimeView;
    private TextView buyEndTimeView;
    private TextView orderStartTimeView;
    private TextView orderEndTimeView;

    private TextView couponRuleTitleView;
    private TextView couponRuleContentView;

    /**
     * Any of the four values may be null; populateViews skips each view whose string is null or
     * empty.
     */
    public static void start(BaseActivity context, String buyStartTime, String buyEndTime, String orderDoneStartTime, String orderDoneEndTime) {
        Intent intent = new Intent();
        intent.putExtra("buyStartTime", buyStartTime);
        intent.putExtra("buyEndTime", buyEndTime);
        intent.putExtra("orderDoneStartTime", orderDoneStartTime);
        intent.putExtra("orderDoneEndTime", orderDoneEndTime);
        intent.setClass(context, ActiveRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execirse);
        // findViews must run first, since populateViews writes to the fields it assigns.
        findViews();
        populateViews();
    }

    private void populateViews() {
        setTitleRes(R.string.active_rule_title);
        String buyStartTime = getIntent().getStringExtra("buyStartTime");
        String buyEndTime = getIntent().getStringExtra("buyEndTime");
        String orderStartTime = getIntent().getStringExtra("orderDoneStartTime");
        String orderEndTime = getIntent().getStringExtra("orderDoneEndTime");

        if (!StringUtils.isNullOrEmpty(buyStartTime)) {
            buyStartTimeView.setText(StringUtils.formatTimestamp(buyStartTime) + "开始");
        }
        if (!StringUtils.isNullOrEmpty(buyEndTime)) {
            buyEndTimeView.setText(StringUtils.formatTimestamp(buyEndTime) + "结束");
        }
        if (!StringUtils.isNullOrEmpty(orderStartTime)) {
            orderStartTimeView.setText(StringUtils.formatTimestamp(orderStartTime) + "开始");
        }
        if (!StringUtils.isNullOrEmpty(orderEndTime)) {
            orderEndTimeView.setText(StringUtils.formatTimestamp(orderEndTime) + "结束");
        }
        // These two texts are read from preferences under fixed keys, so they show whatever was
        // last stored there and not anything passed to start.
        String couponRuleTitle = PrefUtils.getString("manFanTitle");
        String couponRuleContent = PrefUtils.getString("manFanDesc");

        if (!StringUtils.isNullOrEmpty(couponRuleTitle)) {
            couponRuleTitleView.setText(couponRuleTitle);
        }
        if (!StringUtils.isNullOrEmpty(couponRuleContent)) {
            couponRuleContentView.setText(couponRuleContent);
        }
    }

    private void findViews() {
        buyStartTimeView = (TextView) findViewById(R.id.tv_buy_start_time);
        buyEndTimeView = (TextView) findViewById(R.id.tv_buy_end_time);
        orderStartTimeView = (TextView) findViewById(R.id.tv_end_order_start_time);
        orderEndTimeView = (TextView) findViewById(R.id.tv_end_order_time);

        couponRuleTitleView = (TextView) findViewById(R.id.tv_coupon_active_rule_title);
        couponRuleContentView = (TextView) findViewById(R.id.tv_coupon_active_rule_content);
    }
}
