/*
 * Binds each payment channel to a recycled list row: the row is first reset to a disabled, blank
 * state and then filled from the channel, so nothing a reused view showed before carries over to a
 * new position. The icon on the right shows a check for the preselected id or an arrow on the
 * add-new-card entry. The arrow can be suppressed by a flag fixed at construction.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

import java.util.List;

/**
 * 支付方式列表适配
 */
public class PaymentOptionAdapter extends BaseAdapter {
    private final List<PayChannel> channels;
    private final String selectedId;
    private final Context context;
    /**
     * Read only while binding, so changing it needs a new adapter, which is how the fragment
     * applies it.
     */
    private boolean hideArrow;

    /**
     * @param selectedId 当前默认选中的支付方式
     */
    public PaymentOptionAdapter(Context context, List<PayChannel> channels,
                                String selectedId, boolean hideArrow) {
        this.channels = channels;
        this.selectedId = selectedId;
        this.context = context;
        this.hideArrow = hideArrow;
    }

    /**
     * Returns every view the binder may touch to its default state, because getView reuses holders
     * across positions. A row becomes enabled or shows optional parts only when bindHolder turns
     * them on again.
     */
    private void resetHolder(ViewHolder holder) {
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setTag(null);
        holder.itemLayout.setEnabled(false);
        holder.logoView.setVisibility(View.GONE);
        holder.mainText.setText("");
        holder.mainText.setEnabled(false);
        holder.mainText.setTextColor(context.getResources().
                getColor(R.color.common_text_color_not_modify));
        holder.secondText.setText("");
        holder.tipIcon.setVisibility(View.GONE);
        holder.needCombinText.setText("");
        holder.promotionFrame.setVisibility(View.GONE);
        holder.secondText.setVisibility(View.GONE);
        holder.needCombinText.setText("");
        holder.needCombinText.setVisibility(View.GONE);
        holder.tipIcon.setVisibility(View.GONE);
        holder.secondText.setEnabled(false);
        holder.logoView.setEnable(false);
    }

    /**
     * A null channel leaves the row blank and disabled. Otherwise the channel is also kept as the
     * item layout's tag.
     */
    private void bindHolder(ViewHolder holder, PayChannel channel) {
        resetHolder(holder);
        if (channel == null) {
            return;
        }
        holder.itemLayout.setTag(channel);
        if (!TextUtils.isEmpty(channel.logo)) {
            holder.logoView.setImageUrl(channel.logo);
            holder.logoView.setVisibility(View.VISIBLE);
        }

        holder.mainText.setText(channel.desc);
        // The reset does not clear the promotion text and only hides its frame, so the frame
        // reappears only when this channel has promotion text of its own.
        if (!TextUtils.isEmpty(channel.getPromotionDesc())) {
            holder.promotionText.setText(channel.getPromotionDesc());
            holder.promotionFrame.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(channel.remark)) {
            holder.secondText.setVisibility(View.VISIBLE);
            holder.secondText.setText(channel.remark);
        }
        if (channel.needCombin) {
            holder.needCombinText.setText(channel.needCombinDesc);
            holder.needCombinText.setVisibility(View.VISIBLE);
        }
        // Rows start disabled with the muted color. Only channels with canUse get the table color
        // and enabled views, which gives unusable channels a greyed look.
        if (channel.canUse) {
            holder.mainText.setEnabled(true);
            holder.mainText.setTextColor(context.getResources()
                    .getColor(R.color.common_text_color_table));
            holder.secondText.setEnabled(true);
            holder.logoView.setEnable(true);
            holder.itemLayout.setEnabled(true);
        }
        // The selection check takes precedence over the arrow: if the default id were the
        // add-new-card id, the check would be shown. Any other id keeps the icon hidden from the
        // reset.
        if (!TextUtils.isEmpty(channel.id)) {
            if (channel.id.equals(selectedId)) {
                holder.tipIcon.setImageResource(R.drawable.jdpay_select_icon_blue);
                holder.tipIcon.setVisibility(View.VISIBLE);
            } else if (channel.id.equals("JDP_ADD_NEWCARD")) {
                if (hideArrow) holder.tipIcon.setVisibility(View.GONE);
                else {
                    holder.tipIcon.setImageResource(R.drawable.jdpay_common_select_arrow);
                    holder.tipIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return ListUtil.size(channels);
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public PayChannel getChannel(int position) {
        // Returns null when the list is empty. A position outside a non-empty list is passed
        // straight to List.get.
        return ListUtil.isEmpty(channels) ? null : channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id given to click listeners carries no meaning; the
        // fragment looks up the item by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a freshly inflated row runs the view lookups. The holder is stored as the view tag
        // and read back for recycled rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.jdpay_option_item, parent, false);
            holder = new PaymentOptionAdapter.ViewHolder();
            holder.itemLayout = (ViewGroup) convertView.findViewById(R.id.layout_common_item);
            holder.logoView = (CPImageView) convertView.findViewById(R.id.jdpay_img_paychennellogo);
            holder.mainText = (TextView) convertView.findViewById(R.id.txt_main);
            holder.secondText = (TextView) convertView.findViewById(R.id.txt_second);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.img_tip);
            holder.divider = convertView.findViewById(R.id.view_line);
            holder.promotionText = (TextView) convertView.findViewById(R.id.txt_promation);
            holder.promotionFrame = (FrameLayout) convertView.findViewById(R.id.txt_promation_frame);
            holder.needCombinText = (TextView) convertView.findViewById(R.id.need_combin_text);
            convertView.setTag(holder);
        } else {
            holder = (PaymentOptionAdapter.ViewHolder) convertView.getTag();
        }
        bindHolder(holder, getChannel(position));
        return convertView;
    }

    public static class ViewHolder {
        public ViewGroup itemLayout = null;
        public CPImageView logoView = null;
        public TextView mainText = null;
        public TextView secondText = null;
        public ImageView tipIcon = null;
        public View divider = null;
        public TextView promotionText = null;
        public FrameLayout promotionFrame;
        public TextView needCombinText;
    }
}
