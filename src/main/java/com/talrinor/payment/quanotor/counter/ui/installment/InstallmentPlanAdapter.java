/*
 * Feeds an AdapterView with one row per entry of planInfo.planList, reusing rows through a
 * ViewHolder stored as the row's tag. Each bind fills the logo, main text and second text, then
 * settles the enabled state and the tip icon. Rows are drawn enabled when selectable is true or
 * the plan's canUse is set, and greyed out otherwise. Only the plan whose pid equals
 * planInfo.defaultPlanId shows the tip.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

public class InstallmentPlanAdapter extends BaseAdapter {

    protected Context context;
    private PlanInfo planInfo;
    /**
     * When true, canUse is ignored and every plan row is drawn as enabled.
     */
    private boolean selectable;

    public InstallmentPlanAdapter(Context context, PlanInfo planInfo,boolean selectable) {
        this.context = context;
        this.planInfo = planInfo;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // A null planInfo or an empty list both give 0 rows.
        return (planInfo == null || ListUtil.isEmpty(planInfo.planList)) ? 0 : planInfo.planList.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views looked up once; a recycled row brings its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_pay_fenqi_item, parent, false);
            holder = new ViewHolder();

            holder.layout = (ViewGroup) convertView.findViewById(R.id.jdpay_pay_fenqi_layout_common_item);
            holder.logo = (CPImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_logo);
            holder.mainText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_main);
            holder.secondText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_second);
            holder.tipImage = (ImageView) convertView.findViewById(R.id.jdpay_pay_fenqi_img_tip);
            holder.line = convertView.findViewById(R.id.jdpay_pay_fenqi_view_line);
            holder.promotionText = (TextView) convertView.findViewById(R.id.jdpay_pay_fenqi_txt_promation);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        this.bindPlan(holder, getPlan(position));

        return convertView;
    }

    /**
     * Returns null when there is no list; otherwise position must lie within planList or List.get
     * throws.
     */
    public ChannelInstallment getPlan(int postion) {
        if (planInfo != null && !ListUtil.isEmpty(planInfo.planList)) {
            return planInfo.planList.get(postion);
        }
        return null;
    }

    private void markDefault(ViewHolder holder, ChannelInstallment plan) {
        if (holder == null || plan == null) {
            return;
        }

        // Everything is re-enabled explicitly because a recycled row may still carry the
        // greyed-out state of a plan it showed before.
        holder.layout.setEnabled(true);
        holder.logo.setEnable(true);
        holder.mainText.setEnabled(true);
        holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_table));
        holder.secondText.setEnabled(true);

        // Example: defaultPlanId "12" shows the tip only on the row whose pid is "12"; an empty
        // defaultPlanId hides it on every row.
        if (!TextUtils.isEmpty(planInfo.defaultPlanId) && plan.pid.equals(planInfo.defaultPlanId)) {
            holder.tipImage.setVisibility(View.VISIBLE);
        } else {
            holder.tipImage.setVisibility(View.GONE);
        }
    }

    protected void bindPlan(ViewHolder holder, ChannelInstallment plan) {
        holder.layout.setVisibility(View.VISIBLE);
        holder.layout.setTag(plan);
        holder.logo.setVisibility(View.VISIBLE);

        if (plan != null) {
            holder.logo.setImageUrl(plan.logo);
            holder.mainText.setText(plan.info);
            holder.secondText.setVisibility(View.VISIBLE);
            holder.secondText.setText(plan.remark);
            holder.tipImage.setVisibility(View.VISIBLE);
            // The selected-state icon is set and the tip made visible as a baseline, and the
            // branches below then decide its final visibility.
            holder.tipImage.setImageResource(R.drawable.jdpay_select_icon_blue);

            if(selectable){
                markDefault(holder,plan);
            } else {
                if (plan.canUse) { // 判断是否可选
                    markDefault(holder, plan);
                } else {
                    // Unusable plans are disabled, greyed with the not-modify colour and never
                    // show the tip.
                    holder.layout.setEnabled(false);
                    holder.logo.setEnable(false);
                    holder.mainText.setEnabled(false);
                    holder.mainText.setTextColor(context.getResources().getColor(R.color.common_text_color_not_modify));
                    holder.secondText.setEnabled(false);
                    holder.tipImage.setVisibility(View.GONE);
                }
            }
        }


    }

    public static class ViewHolder {
        public ViewGroup layout = null;
        public CPImageView logo = null;
        public TextView mainText = null;
        public TextView secondText = null;
        public TextView promotionText = null;
        public ImageView tipImage = null;
        public View line = null;
    }
}
