/*
 * Adapts a PlanInfo's installment plans to list rows. Each row shows a plan's logo, text and
 * remark, is greyed out when the plan cannot be used, and shows the selection icon when its pid
 * equals the PlanInfo's defaultPlanId. Tapping a row writes that pid into the plan info of the
 * first combination channel that has one, then navigates back.
 */
package com.talrinor.payment.quanotor.counter.ui.continuepay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

public class PlanAdapter extends BaseAdapter {

    /**
     * Stored in each row's tag, so recycled rows skip the view lookups.
     */
    public static class ViewHolder {
        public ViewGroup itemLayout = null;
        public CPImageView logoView = null;
        public TextView mainText = null;
        public TextView secondText = null;
        public ImageView tipIcon = null;
        public View dividerLine = null;
        public TextView promotionText = null;

    }

    protected Context context = null;

    private PayData payData;

    private PlanInfo planInfoData;

    /**
     * 组合渠道中的分期信息，点击条目时写入选中的方案
     */
    private PlanInfo defaultPlanInfo = null;

    /**
     * Reads the plan from the row tag set in setPresenter, writes its pid and goes back to the
     * earlier fragment. The context must be a CPActivity.
     */
    protected View.OnClickListener itemClick = new View.OnClickListener() {

        public void onClick(View v) {
            CPActivity activity = (CPActivity) context;
            ChannelInstallment plan = (ChannelInstallment) v.getTag();
            defaultPlanInfo.defaultPlanId = plan.pid;
            activity.backToFragment();
        }
    };

    /**
     * Binds one row. Both branches set every enabled and clickable property, so a recycled row
     * never keeps the state of its earlier plan. For a null plan, only the layout visibility, tag,
     * click listener and logo visibility are set.
     */
    protected void setPresenter(ViewHolder holder, ChannelInstallment plan) {
        holder.itemLayout.setVisibility(View.VISIBLE);

        holder.itemLayout.setTag(plan);
        holder.itemLayout.setOnClickListener(itemClick);

        holder.logoView.setVisibility(View.VISIBLE);
        if (plan != null) {
            holder.logoView.setImageUrl(plan.logo);

            // 主要提示文字
            holder.mainText.setText(plan.info);
            holder.secondText.setVisibility(View.VISIBLE);
            holder.secondText.setText(plan.remark);

            holder.tipIcon.setVisibility(View.VISIBLE);
            // Sets the selected-state icon; the branches below decide whether it shows.
            holder.tipIcon.setImageResource(R.drawable.jdpay_select_icon_blue);
            if (plan.canUse) {
                updateEnabledState(holder, plan);
            } else {
                holder.itemLayout.setClickable(false);
                holder.itemLayout.setEnabled(false);
                holder.logoView.setEnable(false);
                holder.mainText.setEnabled(false);
                holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                holder.secondText.setEnabled(false);

                // 如果没有使用，没有提示信息
                holder.tipIcon.setVisibility(View.GONE);
            }
        }

    }

    private void updateEnabledState(ViewHolder holder, ChannelInstallment plan) {
        if (holder == null || plan == null) {
            return;
        }

        holder.itemLayout.setClickable(true);
        holder.itemLayout.setEnabled(true);
        holder.logoView.setEnable(true);
        holder.mainText.setEnabled(true);
        holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
        holder.secondText.setEnabled(true);

        // 选中按钮
        if (!TextUtils.isEmpty(planInfoData.defaultPlanId) && plan.pid.equals(planInfoData.defaultPlanId)) {
            holder.tipIcon.setVisibility(View.VISIBLE);

        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

    }

    // @param context 上下文
    // @param planInfoData 当前展示的方案列表
    // @param data 支付数据
    public PlanAdapter(Context context, PlanInfo planInfoData, PayData data) {
        this.context = context;
        this.planInfoData = planInfoData;

        this.payData = data;
        //取组合渠道中第一个带分期信息的渠道
        if (data  != null && data.channelInfo != null){
            for (CombinChannel comb : data.channelInfo.combinList) {
                if (comb.planInfo != null) {
                    defaultPlanInfo = comb.planInfo;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null PlanInfo or an empty plan list gives zero rows.
        if (planInfoData == null || ListUtil.isEmpty(planInfoData.planList)) {
            return 0;
        }
        return planInfoData.planList.size();
    }

    public ChannelInstallment getPlan(int position) {
        if (planInfoData == null || ListUtil.isEmpty(planInfoData.planList))
            return null;

        return planInfoData.planList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches views only when no recycled row is given.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_fenqi_item, parent, false);

            holder = new ViewHolder();

            holder.itemLayout = (ViewGroup) view.findViewById(R.id.jdpay_pay_fenqi_layout_common_item);

            holder.logoView = (CPImageView) view.findViewById(R.id.jdpay_pay_fenqi_logo);

            holder.mainText = (TextView) view.findViewById(R.id.jdpay_pay_fenqi_txt_main);

            holder.secondText = (TextView) view.findViewById(R.id.jdpay_pay_fenqi_txt_second);

            holder.tipIcon = (ImageView) view.findViewById(R.id.jdpay_pay_fenqi_img_tip);

            holder.dividerLine = view.findViewById(R.id.jdpay_pay_fenqi_view_line);

            holder.promotionText = (TextView) view.findViewById(R.id.jdpay_pay_fenqi_txt_promation);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        setPresenter(holder, getPlan(position));
        return view;
    }
}
