/*
 * Supplies the toggle buttons for one filter group of FilterDialogFragment, with filterType
 * choosing the group. Type 1 allows one choice, while types 2 and 3 let several buttons stay
 * selected. A tap flips the SortBean's selection in the shared list, writes the result into the
 * fragment's input parameters, calls the matching tracking method, and refreshes the grid. Each
 * button is inflated fresh from the application context, and convertView is ignored.
 */
package com.jd.toplife.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.jd.app.TLApp;
import com.jd.toplife.R;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;

import java.util.List;

public class FilterButtonAdapter extends BaseAdapter {

    /**
     * A positive value below the list size caps the rows shown. For example, maxCount 6 with 10
     * beans shows 6, while 0 shows all.
     */
    public int maxCount = 0;//最大数量
    private FilterDialogFragment fragment;
    List<SortBean> sortBeans;
    private int filterType;

    public FilterButtonAdapter(FilterDialogFragment fragment, List<SortBean> sortBeans, int filterType) {
        this.fragment = fragment;
        this.sortBeans = sortBeans;
        this.filterType = filterType;
    }

    @Override
    public int getCount() {

        if (maxCount > 0&&maxCount<sortBeans.size()) {
            return maxCount;
        }
        return sortBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return sortBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View viewItem = LayoutInflater.from(TLApp.getAppContext()).inflate(R.layout.filter_grid_button_item, null);
        Button button = (Button) viewItem.findViewById(R.id.select_button);

        button.setText(sortBeans.get(position).getText());
        //要设置选中时点着好看的背景图片
        if (sortBeans.get(position).getIsSelected()) {
            button.setBackgroundResource(R.drawable.cart_btn_press);
            button.setTextColor(Color.WHITE);
        } else {
            button.setBackgroundResource(R.drawable.cart_btn_normal);
            button.setTextColor(Color.parseColor("#232321"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Others are cleared before the toggle. Tapping B while A is selected leaves only
                // B selected, and tapping the selected button again leaves none.
                if (filterType == 1) {       //配送，单选模式
                    deselectOthers(position);
                }

                // Selection lives in the SortBean itself, so it survives rebinding and is what
                // applyFilter and getSelectedValue read.
                sortBeans.get(position).setSelected(!sortBeans.get(position).getIsSelected());

                applyFilter(sortBeans.get(position).getIsSelected(),
                        sortBeans.get(position).getValue(),
                        sortBeans.get(position).getText());

                FilterButtonAdapter.this.notifyDataSetChanged();
            }
        });
        return viewItem;
    }

    private void deselectOthers(int position) {
        for (int i = 0; i < sortBeans.size(); i++) {
            if (i != position) {
                sortBeans.get(i).setSelected(false);
            }
        }
    }

    private void applyFilter(boolean isSelected, Integer value, String text) {
        switch (filterType) {
            case 1: // 是否配送按钮
                //noinspection ConstantConditions
                fragment.getInputParam().setDeliveryType(!isSelected ? null : value);
                fragment.getInputParam().deliveryTrack();
                break;
            case 2: // 品牌按钮
                // Brand gets the text of every selected brand, each followed by a comma, or a
                // fixed no-brand marker when none is selected.
                StringBuilder brands = new StringBuilder();
                for (SortBean bean : sortBeans) {
                    if (bean.getIsSelected()) {
                        brands.append(bean.getText()).append(",");
                    }
                }
                fragment.getInputParam().setBrands(brands.length() == 0 ? "无品牌选中" : brands.toString());
                fragment.getInputParam().brandsTrack();
                break;
            case 3: //促销类型
                // Several promotion buttons can be selected, but only the first selected one's
                // value is sent.
                fragment.getInputParam().setPromotionType(getSelectedValue());
                fragment.getInputParam().promotionTrack();
                break;
        }
    }

    /**
     * Returns the value of the first selected bean in list order, or 0 when the list is null or
     * nothing is selected.
     */
    public  Integer getSelectedValue() {
        if (sortBeans!=null) {
            for (SortBean bean : sortBeans) {
                if (bean.getIsSelected()) {
                    return bean.getValue();
                }
            }
        }

        return 0;
    }
}
