/*
 * Supplies a list view with one row per address. Each row shows the full address text. When a
 * selected id is set, the row whose id matches it gets a check icon, a black background and white
 * text. The list and the selected id come in through the constructor. setAddresses swaps the list
 * and triggers a redraw, while the selected id stays fixed for the adapter's life. Rows reuse
 * inflated views through a holder kept as the view tag.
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

public class AddressSelectAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressBean> addresses;
    /**
     * Compared as a string against each address id, so a numeric id 42 matches only "42".
     */
    private String selectedId;

    public AddressSelectAdapter(Context context, ArrayList<AddressBean> addresses, String selectedId) {
        this.context = context;
        this.addresses = addresses;
        this.selectedId = selectedId;
    }

    /**
     * Stores the given reference and notifies so the list redraws; passing null makes getCount
     * report an empty list.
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
        // Reads the list without a null check; only getCount guards against a null list.
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressSelectViewHolder AddressSelectViewHolder = null;
        // The first use inflates the row and caches its three child views in a holder stored as
        // the view tag; recycled views read that holder back instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_car_address_select, null);
            AddressSelectViewHolder = new AddressSelectViewHolder();
            AddressSelectViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_shop_car_address_selected);
            AddressSelectViewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_shop_car_address_selected);
            AddressSelectViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_product_detail_item);
            convertView.setTag(AddressSelectViewHolder);
        } else {
            AddressSelectViewHolder = (AddressSelectViewHolder) convertView.getTag();
        }
        AddressBean address = addresses.get(position);
        // A null entry keeps whatever text and styling the reused view already carried.
        if (address != null) {
            AddressSelectViewHolder.addressText.setText(address.getFullAddress());
            // Styling is applied only when a selected id is set; getId() is concatenated with ""
            // so the id is compared as text whatever its type.
            if(!StringUtils.isNullOrEmpty(selectedId)){
                if(selectedId.equals(address.getId()+"")){
                    AddressSelectViewHolder.checkIcon.setVisibility(View.VISIBLE);
                    AddressSelectViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.black));
                    AddressSelectViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    AddressSelectViewHolder.checkIcon.setVisibility(View.GONE);
                    AddressSelectViewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                    AddressSelectViewHolder.addressText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                }
            }
        }
        return convertView;
    }

    static class AddressSelectViewHolder{
        ImageView checkIcon;
        TextView addressText;
        RelativeLayout container;
    }
}
