/*
 * Lists taste coupon entries with the remaining count, the expiry date and an invite button. When
 * an entry's state is 1, its button is coloured and a tap opens sharing. Tapping the row opens the
 * detail screen for the entry's id. Both taps cast the context to BaseActivity, so it must be one.
 * setItems swaps the list and redraws it.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.ShareActivity;
import com.jd.toplife.activity.TasteDetailActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.TasteBean;

import java.util.HashMap;
import java.util.List;

public class TasteCouponAdapter extends BaseAdapter {

    private Context context;
    private List<TasteBean.DataBean> items;

    public TasteCouponAdapter(final Context context, final List<TasteBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.member_taste_item, null);
            viewHolder = new ViewHolder();
            viewHolder.couponNumberView = convertView.findViewById(R.id.taste_coupon_number_tv);
            viewHolder.couponDateView = convertView.findViewById(R.id.taste_coupon_date_tv);
            viewHolder.inviteButton = convertView.findViewById(R.id.taste_invite_friends_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TasteBean.DataBean item = items.get(position);
        // The resource string is filled with the remaining count turned into text, so it needs one
        // string placeholder.
        viewHolder.couponNumberView.setText(String.format(context.getResources().getString(R.string.member_taste_taste_quota_text), item.getRemainderCount() + ""));
        viewHolder.couponDateView.setText(String.format(context.getResources().getString(R.string.member_taste_term_of_validity_text), item.getExpiryDate()));
        // Adding "" turns a null message into the text "null".
        viewHolder.inviteButton.setText(item.getMessage() + "");
        // Only state 1 gets the active colour. Any other state shows grey, and the click handler
        // below does nothing for it.
        if (item.getState() == 1) {
            viewHolder.inviteButton.setBackgroundColor(Color.parseColor("#cca682"));
        } else {
            viewHolder.inviteButton.setBackgroundColor(Color.parseColor("#dddddd"));
        }
        viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (item.getState() == 1) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("title", context.getString(R.string.member_taste_share_title1_text));
                    hashMap.put("text", context.getString(R.string.member_taste_share_title2_text));
                    // HashMap accepts a null value, so the "picture" key is present but holds no
                    // image.
                    hashMap.put("picture", null);
                    hashMap.put("targetUrl", "http://m.store.example/experiencePrivilege.html?couponCode=XX");
                    ShareActivity.start((BaseActivity) context, hashMap);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Rows whose id is null do nothing when tapped.
                if (item.getId() != null) {
                    TasteDetailActivity.start((BaseActivity) context, item.getId());
                }
            }
        });
        return convertView;
    }

    /**
     * The given list is stored as is, not copied, so later changes the caller makes to it appear
     * on the next redraw.
     */
    public void setItems(final List<TasteBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();

    }

    static class ViewHolder {
        TextView couponNumberView;
        TextView couponDateView;
        Button inviteButton;
    }
}
