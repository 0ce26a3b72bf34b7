/*
 * Shows a row of tabs over a pager whose pages are built from the sub-views of one CMS object. The
 * constructor inflates the layout, sets margins from the CMS in initView, then calls refrush. On
 * the first call refrush creates the adapter; on later calls it bumps a generation counter and
 * notifies the adapter. The adapter reads the outer view's moduleList, fragemaps and generation
 * fields, creating one child fragment per position and caching it by position until the next
 * refrush.
 */
package view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.widget.PagerSlidingTabStrip;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerSlidingView extends LinearLayout {
    private RelativeLayout pager_container;
    private PagerSlidingTabStrip tabs;
    private WrapContentHeightViewPager pager;
    private MyPagerAdapter adapter;
    private Map<String,Fragment> fragemaps=new HashMap<String,Fragment>();
    private List<DynamicHomeObj.DynamicCMS> moduleList=new ArrayList<DynamicHomeObj.DynamicCMS>();
    private DynamicHomeObj.DynamicCMS dynamicCMS;
    private boolean isClickListen;
    private long generation;
    String tag;
    FragmentManager manager;
    public PagerSlidingView(FragmentActivity activity, DynamicHomeObj.DynamicCMS dynamicCMS,boolean isClickListen,String tag) {
        super(activity);
        // Stored before initView, which reads the top and bottom margins from it.
        this.dynamicCMS=dynamicCMS;
        this.tag=tag;
        LayoutInflater.from(activity).inflate(R.layout.pager_sliding_view, this, true);
        initView(activity);
        refrush(activity,dynamicCMS,isClickListen);
    }
    private void initView(FragmentActivity activity) {

        pager_container = (RelativeLayout) this.findViewById(R.id.pager_container);
        LayoutParams layoutParams = (LayoutParams)pager_container.getLayoutParams();
        // Left and right margins are fixed at 20 dp; top and bottom margins come from the CMS
        // values, also in dp.
        layoutParams.setMargins(DensityUtils.dpToPx(activity, 20.0F),
                DensityUtils.dpToPx(activity, dynamicCMS.getMarginTop()),
                DensityUtils.dpToPx(activity, 20.0F),
                DensityUtils.dpToPx(activity, dynamicCMS.getMarginBottom()));
        pager_container.setLayoutParams(layoutParams);
        tabs=(PagerSlidingTabStrip)findViewById(R.id.tabs);
        pager=(WrapContentHeightViewPager)findViewById(R.id.pager);
    }

    /**
     * Both caches are emptied so every page is built again from the new CMS. On later calls the
     * generation step and notify below make the pager drop the pages it already holds.
     */
    public void refrush(FragmentActivity activity, DynamicHomeObj.DynamicCMS dynamicCMS,boolean isClickListen){
        fragemaps.clear();
        moduleList.clear();
        this.dynamicCMS=dynamicCMS;
        this.isClickListen=isClickListen;
        moduleList= dynamicCMS.getSubViews();
        if(adapter==null){
            adapter= new MyPagerAdapter(activity);
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }else{
            // A new generation changes every item id, so the pager's lookups for existing
            // fragments miss and getItem runs again for each position.
            generation++;
            adapter.notifyDataSetChanged();
        }
    }


    public class MyPagerAdapter extends FragmentPagerAdapter {
        private FragmentActivity activity;

        public MyPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            this.activity=activity;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null entry gets an empty title.
            DynamicHomeObj.DynamicCMS dynamicCMS=moduleList.get(position);
            return dynamicCMS!=null?dynamicCMS.getTitle():"";
        }

        @Override
        public int getCount() {
            return moduleList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page reports POSITION_NONE, so notifyDataSetChanged removes and re-creates all
            // pages instead of keeping any.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The generation sits in the high 32 bits and the position in the low bits, so ids
            // differ between refreshes. For example, generation 1 and position 2 give 4294967298.
            return (generation<<32)+position;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached under the position as a string, so a page asked for again
            // before the next refrush gets the same instance.
            String key=position+"";
            Fragment fragment;
            if(fragemaps.containsKey(key)){
                fragment=fragemaps.get(key);
            }else{
                DynamicHomeObj.DynamicCMS dynamicCMS=moduleList.get(position);
                // The sub-view takes the outer CMS's parent width, which the child fragment uses
                // to size its layout.
                if(PagerSlidingView.this.dynamicCMS!=null){
                    dynamicCMS.setParentWidth(PagerSlidingView.this.dynamicCMS.getParentWidth());
                }
                OldDynamicPagerSlidingChildFragment oldDynamicPagerSlidingChildFragment=new OldDynamicPagerSlidingChildFragment();
                oldDynamicPagerSlidingChildFragment.bind(dynamicCMS,activity,isClickListen,tag);
                fragment=oldDynamicPagerSlidingChildFragment;
                fragemaps.put(key,fragment);
            }
            return fragment;
        }
    }
}
