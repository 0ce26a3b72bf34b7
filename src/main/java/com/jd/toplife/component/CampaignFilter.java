/*
 * Shows a single promotion button in the filter dialog when the search result says promotions are
 * present, pre-selecting it if the current input already asks for promotion type 1, and hides the
 * whole section otherwise.
 */
package com.jd.toplife.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.adapter.FilterButtonAdapter;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.widget.WrapGridView;

import java.util.ArrayList;
import java.util.List;

public class CampaignFilter extends BaseFilterComponent {
    private WrapGridView campaignGridView;
    private List<SortBean> campaignItems;

    public CampaignFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {
        view.findViewById(R.id.campaign_layout);
        TextView campaignText = view.findViewById(R.id.campaign_text);
        campaignText.getPaint().setFakeBoldText(true);
        campaignGridView = view.findViewById(R.id.campaign_gridview);

        campaignItems = new ArrayList<>();
        // A missing promotion type counts as 0, which leaves the button unselected.
        int promotion = fragment.getInputParam().getPromotionType() == null ? 0 : fragment.getInputParam()
                .getPromotionType();
        // Only the exact value "1" adds the button; anything else leaves the list empty, and the
        // section is then hidden below.
        if (!TextUtils.isEmpty(bean.getIsContainOp()) && bean.getIsContainOp().equals("1")) {
            campaignItems.add(new SortBean(promotion == 1, "特惠", 1));
        }
        if (campaignItems.size() > 0) {
            view.findViewById(R.id.campaign_layout).setVisibility(View.VISIBLE);
            FilterButtonAdapter adapter = new FilterButtonAdapter(fragment, campaignItems, 3);
            campaignGridView.setAdapter(adapter);
        } else {
            view.findViewById(R.id.campaign_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Both null checks matter: the list is null before initView runs, and the grid has no adapter
     * when the section was hidden.
     */
    public void clearSelection() {
        if (campaignItems != null) {
            for (SortBean bean : campaignItems) {
                bean.setSelected(false);
            }
            FilterButtonAdapter adapter = ((FilterButtonAdapter) campaignGridView.getAdapter());
            if (adapter != null) {
                ((FilterButtonAdapter) campaignGridView.getAdapter()).notifyDataSetChanged();
            }
        }
    }
}
