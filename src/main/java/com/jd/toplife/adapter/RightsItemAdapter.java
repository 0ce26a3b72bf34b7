/*
 * Pages member-rights cards, one card per RightsBean. instantiateItem builds and fills a card the
 * first time a position is shown and caches it in itemViews. Later calls reuse the cached view,
 * detaching it from any parent before adding it to the container. destroyItem removes the cached
 * view for that position. The cache is sized from the list at construction.
 */
package com.jd.toplife.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.MemberDetailActivity;
import com.jd.toplife.bean.MemberNewBean;

import java.util.List;

public class RightsItemAdapter extends PagerAdapter {
        private View[] itemViews;
        private List<MemberNewBean.RightsBean> rights;
        private MemberDetailActivity activity;

        public RightsItemAdapter(MemberDetailActivity activity, List<MemberNewBean.RightsBean> rights){
            this.activity = activity;
            this.rights = rights;
            // The array length is fixed from the list size at this moment.
            itemViews = new View[getCount()];
        }

        @Override
        public int getCount() {
            return rights.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by position from the cache rather than the passed object; they are
            // the same view because instantiateItem returns the cached view.
            container.removeView(itemViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View mine = itemViews[position];
            if (mine == null) {
                mine = LayoutInflater.from(activity).inflate(R.layout.member_rights_cards_item, null);
                TextView text_rights_name =  mine.findViewById(R.id.member_rights_name_tv);
                TextView text_rights_summary =  mine.findViewById(R.id.member_rights_state_tv);
                TextView text_rights_content =  mine.findViewById(R.id.member_rights_detail_tv);
                TextView text_additional_list =  mine.findViewById(R.id.member_rights_notice_tv);

                //加载布局item中的控件内容
                MemberNewBean.RightsBean right = rights.get(position);
                text_rights_name.setText(right.getPname());
                text_rights_summary.setText(right.getSummary());
                text_rights_content.setText(right.getContent());
                // Each additional entry is added as name followed by value and a newline; for
                // example, name "Gift" with value "x2" gives "Giftx2\n". A null list leaves the
                // text empty.
                String additionalDes = "";
                List<MemberNewBean.RightsSubBean> additionalList = right.getAdditionalList();
                if (additionalList != null){
                    for (MemberNewBean.RightsSubBean rightSub : additionalList){
                        additionalDes = additionalDes + rightSub.getPaname() + rightSub.getPavalue() + "\n";
                    }
                }
                text_additional_list.setText(additionalDes);
                itemViews[position] = mine;
            }
            // detach the cached view from its previous parent before adding it again
            ViewParent vp = mine.getParent();
            if (vp!=null){
                ViewGroup parent = (ViewGroup)vp;
                // Adding a view that still has a parent would throw IllegalStateException, so it
                // is detached first.
                parent.removeView(mine);
            }
            container.addView(mine);
            return mine;
        }
};
