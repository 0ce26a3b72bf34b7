/*
 * Pages backed by CMS entries: every instantiateItem inflates and builds a new view through
 * DynamicViewBuilder, and destroyItem removes it again, so nothing is cached. getItemPosition
 * returns POSITION_NONE, which makes notifyDataSetChanged drop and rebuild every page instead of
 * keeping the existing ones.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.utils.DynamicViewBuilder;

import java.util.List;

public class DynamicViewPagerAdapter extends PagerAdapter {

    private List<DynamicHomeObj.DynamicCMS> cmsList;
    private Context context;
    private int parentWidth;
    private boolean showFlag;
    private String pageTag;

    @Override
    public int getCount() {

        return  cmsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // Removing the view here pairs with the fresh view made in instantiateItem, so the pager
        // doesn't pile up old pages.
        container.removeView((View) object);
    }


    @Override
    public int getItemPosition(Object object) {   //notifyDataSetChanged 刷新viewpager内容

        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater= LayoutInflater.from(this.context);
        View resultView = layoutInflater.inflate(R.layout.gallery_item_dynamic, null);
        LinearLayout linearLayout = (LinearLayout) resultView.findViewById(R.id.item);
        // Wraps the position into the list; with 4 entries position 6 builds page 2.
        position = position % cmsList.size();
        if(position < cmsList.size()){
            DynamicHomeObj.DynamicCMS cms = cmsList.get(position);
            // The parent width is set before the build, so the builder can size the view from it.
            cms.setParentWidth(parentWidth);

            DynamicViewBuilder.getInstance(pageTag).buildView(linearLayout,cms,context,showFlag,pageTag);
        }
        container.addView(resultView);
        return resultView;

    }


}
