/*
 * Pages backed by CMS entries, each built once by DynamicViewBuilder and then cached by position.
 * destroyItem leaves pages alone, so a cached view can still be attached when its page is asked
 * for again. instantiateItem handles this by detaching the view from any old parent before adding
 * it to the pager.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.utils.DynamicViewBuilder;

import java.util.List;

public class DynamicPagerAdapter extends PagerAdapter {

    /**
     * One slot per CMS entry, sized from the list at construction, so it matches getCount only
     * while the list keeps that size.
     */
    private View[] views;
    private List<DynamicHomeObj.DynamicCMS> cmsList;
    private Context context;
    private LinearLayout container;
    private int parentWidth;
    private boolean showFlag;
    private String pageTag;

    public DynamicPagerAdapter(List<DynamicHomeObj.DynamicCMS> cmsList, Context context, LinearLayout parent, int parentWidth, boolean shouldDowngrade, String pageTag) {
        this.cmsList = cmsList;
        this.context = context;
        this.container = parent;
        views = new View[this.cmsList.size()];
        this.parentWidth = parentWidth;
        // showFlag carries the shouldDowngrade argument through to DynamicViewBuilder.buildView.
        showFlag = shouldDowngrade;
        this.pageTag = pageTag;
    }

    /**
     * Left empty, so views stay in the cache and aren't removed here; instantiateItem takes care
     * of detaching them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * The view built for a position, or null while that page has not been built yet.
     */
    public View getPageView(int position) {
        return views[position];
    }

    @Override
    public int getCount() {

        return cmsList.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @Override
    public synchronized Object instantiateItem(final ViewGroup container, int position) {
        // Wraps the position into the list, so with 3 entries position 4 maps to page 1 and reuses
        // its cached view.
        position = position % cmsList.size();
        View resultView = views[position];
        if (resultView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View rootView = layoutInflater.inflate(R.layout.gallery_item_dynamic, null);
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.item);
            if (position < cmsList.size()) {
                final DynamicHomeObj.DynamicCMS cms = cmsList.get(position);
                // The parent width is set on the entry before building, so the builder can size
                // the page from it.
                cms.setParentWidth(parentWidth);

                DynamicViewBuilder.getInstance(pageTag).buildView(linearLayout, cms, context, showFlag, pageTag);
            }
            resultView = rootView;
            views[position] = resultView;
        }
        // A view that is still attached to a parent has to be removed first, or addView throws
        // IllegalStateException.
        ViewParent parent = resultView.getParent();
        if (parent != null) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(resultView);
        }
        ((ViewPager)container).addView(resultView);
        return resultView;
    }


}
