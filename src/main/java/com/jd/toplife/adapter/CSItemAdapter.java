/*
 * Binds after-sales service records to list rows and sends each row's actions either to the owning
 * CSItemFragment or to the after-sales screens. getView reuses a row's CSItemViewHolder through
 * the view tag. It resets every text field and optional button, fills them from one
 * AfsServiceResult, and attaches fresh click listeners that capture that record. The record list
 * is the shared state: setData swaps it and redraws, and getCount reports zero while it is null,
 * so the adapter can be built before any data arrives.
 */
package com.jd.toplife.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.CSActivity;
import com.jd.toplife.activity.CSDetailActivity;
import com.jd.toplife.activity.CSEvaluateActivity;
import com.jd.toplife.activity.CSFillRefundLogisticsActivity;
import com.jd.toplife.activity.CSProgressActivity;
import com.jd.toplife.activity.CSRefundDetailActivity;
import com.jd.toplife.bean.CSItemBean;
import com.jd.toplife.fragment.CSItemFragment;
import com.jd.toplife.utils.AfsUtils;

import java.util.List;

/**
 * @Description: 售后服务单列表Adapter
 */
public class CSItemAdapter extends BaseAdapter {
    /**
     * Created once from the activity in the constructor and reused to inflate every new row.
     */
    private LayoutInflater inflater;
    /**
     * Used for string templates and image loading, and as the Context passed to every screen
     * opened from a row.
     */
    private CSActivity activity;
    private List<CSItemBean.AfsServiceResult> items;
    /**
     * Gets the cancel and confirm taps, through showCancelDialog and showConfirmDialog, each
     * called with the row's service order id as text.
     */
    private CSItemFragment fragment;

    public CSItemAdapter(CSActivity context, CSItemFragment fragment, List<CSItemBean.AfsServiceResult> items) {
        this.activity = context;
        this.fragment = fragment;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no row is bound until setData supplies a list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setData replaces or reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CSItemViewHolder holder;
        // Only a newly inflated row looks up its child views. It stores them in the tag, so
        // recycled rows skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cs_pager_already_item, null);
            holder = new CSItemViewHolder();
            holder.productImg = (ImageView) convertView.findViewById(R.id.cs_product_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.cs_product_title);
            holder.applyProgressTv = (TextView) convertView.findViewById(R.id.cs_apply_progress_tv);
            holder.noTv = (TextView) convertView.findViewById(R.id.cs_no_tv);
            holder.stepTv = (TextView) convertView.findViewById(R.id.cs_step_tv);
            holder.applyTypeTv = (TextView) convertView.findViewById(R.id.cs_apply_type_tv);
            holder.applyTimeTv = (TextView) convertView.findViewById(R.id.cs_apply_time_tv);
            holder.confirmBtn = (Button) convertView.findViewById(R.id.order_confirm_btn);
            holder.cancelBtn = (Button) convertView.findViewById(R.id.order_cancel_btn);
            holder.detailBtn = (Button) convertView.findViewById(R.id.order_detail_btn);
            holder.refundMoneyBtn = (Button) convertView.findViewById(R.id.order_refund_money_btn);
            holder.expressBtn = (Button) convertView.findViewById(R.id.order_express_btn);
            holder.evaluationBtn = (Button) convertView.findViewById(R.id.after_sales_evaluation_btn);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.cs_progress_layout);
            convertView.setTag(holder);
        } else {
            holder = (CSItemViewHolder) convertView.getTag();
        }
        // The list is read without a null check because getView only runs after getCount returned
        // a positive count, which implies a non-null list.
        final CSItemBean.AfsServiceResult item = items.get(position);
        ImageLoader.loadUrl(activity, holder.productImg, item.getWarePic() + "");
        // Text fields are cleared first and set only when a value is present, so a recycled row
        // never keeps the text of the previous item bound to that view.
        holder.titleTv.setText("");
        holder.noTv.setText("");
        holder.applyProgressTv.setText("");
        holder.applyTypeTv.setText("");
        holder.applyTimeTv.setText("");
        if (!TextUtils.isEmpty(item.getWareName())) {
            holder.titleTv.setText(item.getWareName());
        }
        if (item.getServiceOrderId() != null) {
            holder.noTv.setText(String.format(activity.getString(R.string.cs_evaluate_service_order_no), item.getServiceOrderId() + ""));
        }
        // The colour comes from the numeric state and is applied even when the state text below is
        // empty, in which case the earlier text stays.
        AfsUtils.setStatusColor(item.getAfsServiceState(), holder.stepTv);
        if (!TextUtils.isEmpty(item.getAfsServiceStateStr())) {
            holder.stepTv.setText(item.getAfsServiceStateStr());
        }
        if (!TextUtils.isEmpty(item.getStatusHint())) {
            holder.applyProgressTv.setText(item.getStatusHint());
        }
        if (!TextUtils.isEmpty(item.getCustomerExpectStr())) {
            holder.applyTypeTv.setText(String.format(activity.getString(R.string.cs_evaluate_apply_type), item.getCustomerExpectStr()));
        }
        // A null apply time leaves the field blank. Otherwise AfsUtils.formatApplyTime formats the
        // time before it goes into the template.
        if (item.getAfsApplyTime() != null) {
            holder.applyTimeTv.setText(String.format(activity.getString(R.string.cs_evaluate_apply_time), AfsUtils.formatApplyTime(item.getAfsApplyTime())));
        }
        // Every optional action button is hidden first and shown again only if its own flag is
        // true, so a recycled row never shows a button from a previous record. Several flags can
        // be true at once and show several buttons. The detail button is never hidden here.
        holder.evaluationBtn.setVisibility(View.GONE);
        holder.refundMoneyBtn.setVisibility(View.GONE);
        holder.expressBtn.setVisibility(View.GONE);
        holder.cancelBtn.setVisibility(View.GONE);
        holder.confirmBtn.setVisibility(View.GONE);
        if (item.isCancelApply()) {
            holder.cancelBtn.setVisibility(View.VISIBLE);
        }
        if (item.isVote()) {
            holder.evaluationBtn.setVisibility(View.VISIBLE);
        }
        if (item.isRefundMoney()) {
            holder.refundMoneyBtn.setVisibility(View.VISIBLE);
        }
        if (item.isExprss()) {
            holder.expressBtn.setVisibility(View.VISIBLE);
        }
        if (item.isConfirm()) {
            holder.confirmBtn.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so each one captures the current item; the old
        // listener on a recycled row would otherwise act on the record bound to that view before.
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showCancelDialog(item.getServiceOrderId() + "");
            }
        });
        holder.evaluationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSEvaluateActivity.start(activity, item);
            }
        });
        holder.detailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSDetailActivity.open(activity, item);
            }
        });
        // The whole progress area opens the progress screen with the values it shows: id, time
        // formatted by formatProgressTime (not the list's formatApplyTime), state text, hint,
        // numeric state and order id.
        holder.progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSProgressActivity.start(activity, item.getServiceOrderId() + "",
                        AfsUtils.formatProgressTime(item.getAfsApplyTime()),
                        item.getAfsServiceStateStr(),
                        item.getStatusHint(),
                        item.getAfsServiceState(),
                        item.getOrderId());
            }
        });
        holder.refundMoneyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString is called directly on the service order id, so this handler and the
                // express one need the id to be non-null, unlike the + "" conversions used by the
                // other handlers.
                CSRefundDetailActivity.start(activity, item.getOrderId(), item.getServiceOrderId().toString());
            }
        });
        holder.expressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSFillRefundLogisticsActivity.start(activity, item.getServiceOrderId().toString(), item.getOrderId());
            }
        });
        holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showConfirmDialog(item.getServiceOrderId() + "");
            }
        });
        return convertView;
    }

    /**
     * Keeps the given list reference rather than copying it; notifyDataSetChanged makes the list
     * view rebind its visible rows from it.
     */
    public void setData(List<CSItemBean.AfsServiceResult> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views once they are looked up, so rebinding a recycled row needs only
     * the tag.
     */
    public class CSItemViewHolder {
        ImageView productImg;
        TextView titleTv;
        TextView applyProgressTv;
        TextView noTv;
        TextView stepTv;
        TextView applyTypeTv;
        TextView applyTimeTv;
        Button evaluationBtn;
        Button refundMoneyBtn;
        Button expressBtn;
        Button cancelBtn;
        Button confirmBtn;
        Button detailBtn;
        RelativeLayout progressLayout;
    }
}
