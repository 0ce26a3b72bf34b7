/*
 * Builds the brand section of the filter dialog. It turns the brands in the search result into
 * selectable grid buttons, pre-selecting those already named in the current input parameters, and
 * later turns the user's picks back into a URL-encoded, comma-terminated string. initView must run
 * first, because it fills brandItems and sets the grid adapter that clearSelection and
 * getSelectedValues rely on. The grid starts with maxCount set to six, and an arrow to change that
 * limit is shown only when there are more than six brands.
 */
package com.jd.toplife.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.adapter.FilterButtonAdapter;
import com.jd.toplife.bean.SearchOutParamBean;
import com.jd.toplife.bean.SortBean;
import com.jd.toplife.fragment.FilterDialogFragment;
import com.jd.toplife.widget.WrapGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class BrandFilter extends BaseFilterComponent {

    private LinearLayout brandLayout;
    private TextView brandText;
    private WrapGridView brandGridView;
    private ImageView expandArrow;
    /**
     * One entry per brand from the search result, in the same order; clearSelection changes the
     * flags in place and getSelectedValues reads them.
     */
    private List<SortBean> brandItems;

    public BrandFilter(FilterDialogFragment fragment, View view, SearchOutParamBean bean) {
        super(fragment, view, bean);
    }

    @Override
    protected void initView() {
        brandLayout = view.findViewById(R.id.brand_layout);
        brandText = view.findViewById(R.id.brand_text);
        brandText.getPaint().setFakeBoldText(true);
        brandGridView = view.findViewById(R.id.brand_gridview);
        expandArrow = view.findViewById(R.id.expand_arrow);

        // A null brand string becomes empty, so the decode and the contains check below never see
        // null; if decoding throws, the raw string is kept.
        String brands = fragment.getInputParam().getBrands() == null ? "" : fragment.getInputParam().getBrands();
        try {
            brands = URLDecoder.decode(brands, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        brandItems = new ArrayList<SortBean>();
        final int pageType;
        // With no live activity the list stays empty, so the grid shows no buttons and the arrow
        // is hidden below.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            GoodsListActivity activity = (GoodsListActivity) fragment.getActivity();
            pageType = activity.pageType;
            if (bean.getBrands() != null && bean.getBrands().size() > 0) {
                for (SearchOutParamBean.Brand brand : bean.getBrands()) {
                    // Page type 2, or page type 3 with no keyword, keys brands by id; every other
                    // case keys them by name. getSelectedValues uses the same rule, so the two
                    // must change together. The check matches whole comma-separated entries only,
                    // so an id or name contained in a longer one does not match.
                    if (("," + brands + ",").contains("," + ((pageType == 2 || pageType == 3 && TextUtils
                            .isEmpty(activity.getSearchInputParam().getKeyWords())) ? brand.getId()
                            .toString() : brand.getName().toString()) + ",")) {
                        // The id is cut to an int here, and getSelectedValues writes this int back
                        // out on id-keyed pages.
                        brandItems.add(new SortBean(true, brand.getName(), brand.getId().intValue()));
                    } else {
                        brandItems.add(new SortBean(false, brand.getName(), brand.getId().intValue()));
                    }
                }
            }
        }
        FilterButtonAdapter adapter = new FilterButtonAdapter(fragment, brandItems, 2);
        adapter.maxCount = 6;
        brandGridView.setAdapter(adapter);
        // The arrow appears only when the buttons exceed the starting limit: seven brands show it,
        // six hide it.
        if (brandItems.size() > 6) {
            expandArrow.setVisibility(View.VISIBLE);
            expandArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tap flips maxCount between 6 and 0 and swaps the arrow icon to match,
                    // then notifies the adapter so the grid redraws with the new limit.
                    if (((FilterButtonAdapter) brandGridView.getAdapter()).maxCount > 0) {
                        ((FilterButtonAdapter) brandGridView.getAdapter()).maxCount = 0;
                        expandArrow.setImageResource(R.drawable.ic_common_uparrrow_grey);
                    } else {
                        ((FilterButtonAdapter) brandGridView.getAdapter()).maxCount = 6;
                        expandArrow.setImageResource(R.drawable.ic_common_downarrrow_grey);
                    }
                    ((FilterButtonAdapter) brandGridView.getAdapter()).notifyDataSetChanged();
                }
            });
        } else {
            expandArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Unselects every brand in place and redraws; it needs initView to have run, since brandItems
     * and the adapter are set there.
     */
    public void clearSelection() {
        for (SortBean bean : brandItems) {
            bean.setSelected(false);
        }
        ((FilterButtonAdapter) brandGridView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Appends each selected brand's id or name plus a comma, using the same page-type rule as
     * initView, then URL-encodes the whole string. Example: ids 12 and 34 selected on page type 2
     * give "12,34,", returned as "12%2C34%2C". No selection, or no activity, returns an empty
     * string.
     */
    public String getSelectedValues() {
        StringBuffer buffer = new StringBuffer();
        for (SortBean bean : brandItems) {
            if (bean.getIsSelected() && fragment.getActivity() != null) {
                GoodsListActivity activity = (GoodsListActivity) fragment.getActivity();
                int pageType = activity.pageType;
                if (pageType == 2 || pageType == 3 && TextUtils.isEmpty(activity.getSearchInputParam().getKeyWords())) {
                    buffer.append(bean.getValue()).append(",");
                } else {
                    buffer.append(bean.getText()).append(",");
                }
            }
        }
        String selectedValues;
        try {
            selectedValues = URLEncoder.encode(buffer.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the unencoded list is returned instead.
            selectedValues = buffer.toString();
        }
        return selectedValues;
    }

}
