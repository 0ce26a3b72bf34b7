/*
 * Shows a single-choice list of sort options. Selection is stored in the SortBean items. The
 * selected row is drawn bold with a check icon and the highlight background, and reports its text
 * to the listener each time it is drawn. A tap clears the other items, toggles the tapped one and
 * redraws the list, so the listener hears the new choice during that redraw.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.StoreClassificationDialogFragment;

import java.util.List;

public class StoreClassificationAdapter extends BaseAdapter {

    List<SortBean> items;
    StoreClassificationDialogFragment.OnSortSelectedListener selectionListener;
    private Context context;

    public StoreClassificationAdapter(Context context, List<SortBean> items, StoreClassificationDialogFragment.OnSortSelectedListener selectionListener) {
        this.context = context;
        this.items = items;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Every call inflates a new row and ignores the recycled view, so each row's state comes
        // only from its item.
        view = LayoutInflater.from(context).inflate(R.layout.store_classification_item, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        final ImageView checkImage = view.findViewById(R.id.checked_iv);
        textView.setText(items.get(position).getText());

        TextPaint tp = textView.getPaint();
        if (items.get(position).getIsSelected()) {
            tp.setFakeBoldText(true);
            checkImage.setImageResource(R.drawable.ic_list_select);
            view.setBackgroundColor(context.getResources().getColor(R.color.classification_bg));

            // Runs during getView, so every redraw reports the selected text again. When no item
            // is selected, nothing is reported.
            if (selectionListener !=null) {
                selectionListener.onSortSelected(items.get(position).getText());
            }
        } else {
            tp.setFakeBoldText(false);
            // Resource id 0 clears the check icon for unselected rows.
            checkImage.setImageResource(0);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other items are cleared before the toggle, so at most one item stays selected.
                // Example: A is selected and B is tapped, so A becomes false and B true; tapping B
                // again leaves no item selected.
                clearOtherSelections(position);
                items.get(position).setSelected(!items.get(position).getIsSelected());
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private void clearOtherSelections(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (i != position) {
                items.get(i).setSelected(false);
            }
        }
    }
}
