/*
 * Builds the sort section of the filter dialog as four grid buttons, one per sort type, with the
 * current sort type from the input parameters pre-selected; clearSelection swaps in a new adapter
 * with the default type selected.
 */
package com.jd.toplife.component;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.SortGridAdapter;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.widget.WrapGridView;

import java.util.ArrayList;
import java.util.List;

public class SortFilter extends BaseFilterComponent {

    private LinearLayout sortLayout;
    private TextView orderText;
    private WrapGridView sortGridView;

    public SortFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {
        sortLayout = view.findViewById(R.id.sort_layout);
        orderText = view.findViewById(R.id.order_text);
        orderText.getPaint().setFakeBoldText(true);
        sortGridView = view.findViewById(R.id.sort_gridview);

        // A missing type becomes 0, and 0 becomes 1, so the first button is selected by default.
        int sortType = fragment.getInputParam().getSortType() == null ? 0 : fragment.getInputParam().getSortType();
        if (sortType == 0) {
            sortType = 1;
        }
        // Display order is types 1, 4, 3, 2, so a type value is not a position: type 4 sits second
        // and type 2 last.
        List<SortBean> list = new ArrayList<SortBean>();
        list.add(new SortBean(sortType == 1, "综合", 1));
        list.add(new SortBean(sortType == 4, "最新", 4));
        list.add(new SortBean(sortType == 3, "价格（从高到低）", 3));
        list.add(new SortBean(sortType == 2, "价格（从低到高）", 2));
        SortGridAdapter adapter = new SortGridAdapter(fragment, list);
        sortGridView.setAdapter(adapter);
    }

    /**
     * Selects type 1 again, the same default initView falls back to, using new items rather than
     * changing the old ones.
     */
    public void clearSelection() {
        List<SortBean> list = new ArrayList<SortBean>();
        list.add(new SortBean(true, "综合", 1));
        list.add(new SortBean(false, "最新", 4));
        list.add(new SortBean(false, "价格（从高到低）", 3));
        list.add(new SortBean(false, "价格（从低到高）", 2));
        SortGridAdapter adapter = new SortGridAdapter(fragment, list);
        sortGridView.setAdapter(adapter);
    }

}
