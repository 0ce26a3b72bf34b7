/*
 * Lists the order types from the order_type_array string resource as popup rows. The row at
 * selectedIndex gets a black background and white text, and every other row gets a white
 * background and dark text. setSelectedIndex moves the highlight and redraws. Positions match
 * array indexes, so getItem returns the label string.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;

public class OrderTypeAdapter extends BaseAdapter {
    private String[] types;
    private Context context;
    /**
     * Index into the types array; a value outside 0 to length minus 1, such as -1, leaves every
     * row unhighlighted.
     */
    private int selectedIndex;

    public OrderTypeAdapter(Context context, int selectedIndex){
        this.context = context;
        this.selectedIndex = selectedIndex;
        types = context.getResources().getStringArray(R.array.order_type_array);
    }

    @Override
    public int getCount() {
        return types.length;
    }

    @Override
    public Object getItem(int position) {
        return types[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderTypeViewHolder orderTypeViewHolder = null;
        if(convertView==null){
            orderTypeViewHolder = new OrderTypeViewHolder();
            convertView = View.inflate(context, R.layout.item_pop_my_order_type,null);
            orderTypeViewHolder.label = (TextView)convertView.findViewById(R.id.tv_order_type);
            orderTypeViewHolder.container = (LinearLayout)convertView.findViewById(R.id.ll_order_type);
            convertView.setTag(orderTypeViewHolder);
        }else{
            orderTypeViewHolder = (OrderTypeViewHolder)convertView.getTag();
        }
        // Both branches set the background and the text color, so a recycled row never keeps a
        // previous highlight.
        if(position==selectedIndex){
            orderTypeViewHolder.label.setBackgroundResource(R.color.black);
            orderTypeViewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            orderTypeViewHolder.label.setBackgroundResource(R.color.white);
            orderTypeViewHolder.label.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
        }
        orderTypeViewHolder.label.setText(types[position]);
        return convertView;
    }


    /**
     * Notifying here makes the list rebind every visible row, so the highlight moves at once.
     */
    public void setSelectedIndex(int selectedIndex){
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    static class OrderTypeViewHolder{
        LinearLayout container;
        TextView label;
    }
}
