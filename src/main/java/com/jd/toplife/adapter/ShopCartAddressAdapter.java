/*
 * Backs the cart's address picker list, one row per address with its full text. When a selected id
 * is given, the matching row is marked with a check icon, a black background and white text, and
 * the others are reset to white with dark text. Addresses come from the constructor or from
 * setAddresses, which redraws. The selected id is set only at construction. Views are recycled
 * through a holder kept in each row's tag.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.AddressBean;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;

public class ShopCartAddressAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressBean> addresses;
    /**
     * Held as text; each row's id is turned into a string before the comparison, so id 7 matches
     * "7" only.
     */
    private String selectedId;

    public ShopCartAddressAdapter(Context context, ArrayList<AddressBean> addresses,String selectedId) {
        this.context = context;
        this.addresses = addresses;
        this.selectedId = selectedId;
    }

    /**
     * Keeps the given list reference and redraws; a null list shows no rows because getCount
     * returns 0.
     */
    public void setAddresses(ArrayList<AddressBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes the list is non-null and the position valid; only getCount checks for null.
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopCartAddressViewHolder shopCartAddressViewHolder = null;
        // Inflates the shared address row layout once per view and caches its icon, text and
        // container in the tag-held holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_car_address_select, null);
            shopCartAddressViewHolder = new ShopCartAddressViewHolder();
            shopCartAddressViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_shop_car_address_selected);
            shopCartAddressViewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_shop_car_address_selected);
            shopCartAddressViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_product_detail_item);
            convertView.setTag(shopCartAddressViewHolder);
        } else {
            shopCartAddressViewHolder = (ShopCartAddressViewHolder) convertView.getTag();
        }
        AddressBean address = addresses.get(position);
        // Null entries are skipped, leaving the reused view's earlier text and colors in place.
        if (address != null) {
            shopCartAddressViewHolder.addressText.setText(address.getFullAddress());
            // With no selected id, the row's icon and colors are not touched; otherwise both
            // branches set all three, so recycled rows get the correct state.
            if(!StringUtils.isNullOrEmpty(selectedId)){
                if(selectedId.equals(address.getId()+"")){
                    shopCartAddressViewHolder.checkIcon.setVisibility(View.VISIBLE);
                    shopCartAddressViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.black));
                    shopCartAddressViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    shopCartAddressViewHolder.checkIcon.setVisibility(View.GONE);
                    shopCartAddressViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                    shopCartAddressViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                }
            }
        }
        return convertView;
    }

    static class ShopCartAddressViewHolder {
        ImageView checkIcon;
        TextView addressText;
        RelativeLayout container;
    }
}
