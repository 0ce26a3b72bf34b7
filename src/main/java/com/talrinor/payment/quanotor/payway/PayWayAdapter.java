/*
 * List adapter for pay-way rows, used for both lists on the settings screen. The presenter
 * supplies the rows through setPayWays. getView binds each row's description, pay-way text and
 * remark using a reused ViewHolder, and every row tap goes back to the presenter's onPayWayClick.
 */
package com.talrinor.payment.quanotor.payway;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.util.ListUtil;

import java.util.ArrayList;

public class PayWayAdapter extends BaseAdapter {
  /**
   * Null until setPayWays is given a list; it holds the caller's list itself, not a copy.
   */
  private ArrayList<PayWayInfo> payWays;
  private Context context;
  private LayoutInflater inflater;

  private PaySetPayWayContract.Presenter presenter;

  public PayWayAdapter(Context context, PaySetPayWayContract.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
    }

    public static class ViewHolder {
        public TextView payWayDesc;
        public TextView desc;
        public TextView remark;
        public LinearLayout container;
    }

    public void setPayWays(ArrayList<PayWayInfo> payWayInfoList) {
        // A null argument is ignored, and the previous rows stay.
        if (payWayInfoList != null) {
            this.payWays = payWayInfoList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero while no list is set or the list is empty, so the ListView draws nothing before
        // binding.
        return ListUtil.isEmpty(payWays) ? 0 : payWays.size();
    }

    @Override
    public Object getItem(int position) {
        return ListUtil.isEmpty(payWays) ? null : payWays.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused: a new view is inflated only when convertView is null, and its
        // ViewHolder is kept as the view's tag for later calls.
        final PayWayInfo payWayInfo = payWays.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.jdpay_pay_set_payway_listview_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.jdpay_paysetpayway_item);
            holder.desc = (TextView) convertView.findViewById(R.id.jdpay_paysetpayway_item_des);
            holder.payWayDesc = (TextView) convertView.findViewById(R.id.jdpay_paysetpayway_item_paywaydesc);
            holder.remark = (TextView) convertView.findViewById(R.id.jdpay_pay_set_payway_item_remark);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(payWayInfo.getDesc())) {
            holder.desc.setText(payWayInfo.getDesc());
        }
        if (!TextUtils.isEmpty(payWayInfo.getPayWayDesc())) {
            // The pay-way text is hidden when empty, so a reused row doesn't keep an old value
            // visible.
            holder.payWayDesc.setVisibility(View.VISIBLE);
            holder.payWayDesc.setText(payWayInfo.getPayWayDesc());
        } else {
            holder.payWayDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payWayInfo.getRemark())) {
            holder.remark.setText(payWayInfo.getRemark());
        } else {
            // Cleared when empty so a reused row doesn't show the previous item's remark.
            holder.remark.setText("");
        }
        // Rebound on every call so a reused row reports the item now at its position.
        bindClickListener(holder, payWayInfo);
        return convertView;
    }

    private void bindClickListener(final ViewHolder holder , final PayWayInfo payWayInfo) {
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPayWayClick(payWayInfo);
            }
        });
    }
}
