/*
 * Shows a floor as a tab strip over a pager, with one tab per entry of the floor's title list.
 * Each page is a child fragment built from the floor item at the same index. The constructor
 * returns without inflating when there are no titles. Otherwise it wires the tabs and pager, calls
 * refrush to install an adapter, and posts a delayed page switch. refrush can be called later with
 * a new activity and floor; it clears the fragment cache and attaches a fresh adapter. The adapter
 * reads entity on each call, so its count and titles follow the latest floor.
 */
package view;

import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.widget.PagerSlidingTabStrip;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.util.HashMap;
import java.util.Map;


public class StoneModel2 extends StoneModelBase {
	/**
	 * Fragments cached by position string; getItem returns a cached entry when one exists, and
	 * refrush clears the cache.
	 */
	private Map<String, Fragment> fragemaps = new HashMap<String, Fragment>();
	private MyPagerAdapter adapter;

	private FragmentActivity myActivity;

	private PagerSlidingTabStrip tabs;
	private WrapContentHeightViewPager pager;

	 FirstPageBean.Floor entity;

	public StoneModel2(FragmentActivity activity, FirstPageBean.Floor entity) {
		super(activity);
		this.myActivity = activity;
		this.entity = entity;


		if(entity.getTitles() == null || entity.getTitles().size() < 1)
			return;

		View inflate_view = LayoutInflater.from(myActivity).inflate(R.layout.stone_model2, this, true);

		inflate_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView imageTitle = ((ImageView) inflate_view.findViewById(R.id.topimage));
		imageTitle.setVisibility(View.GONE);


		tabs = (PagerSlidingTabStrip) inflate_view.findViewById(R.id.tabs);
		pager = (WrapContentHeightViewPager) inflate_view.findViewById(R.id.pager);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// A generated id lets several of these pagers exist in one activity without sharing
			// the layout's id, which the fragment manager uses to place pages. Below API 17 the
			// layout id is kept.
			pager.setId(View.generateViewId());
		}
		// This call must come after tabs and pager are assigned, because refrush uses both.
		refrush(this.myActivity, entity);

		// Switch pages once after a short delay to refresh the pager
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// This runs 500 ms later on the constructing thread's looper. It moves to page 1
				// and back to 0 so the pager lays out its pages again; with a single title,
				// ViewPager clamps the index to 0.
				pager.setCurrentItem(1);
				pager.setCurrentItem(0);
			}
		}, 500);

	}

	/**
	 * This must run after the constructor has assigned pager and tabs. Calling it from a
	 * constructor that returned early, with no titles, leaves them null.
	 */
	public void refrush(FragmentActivity activity, FirstPageBean.Floor entity) {
		this.myActivity = activity;
		this.entity = entity;
		fragemaps.clear();
		adapter = null;
		if (adapter == null) {
			adapter = new MyPagerAdapter(myActivity);
			pager.setAdapter(adapter);
			// The tabs are attached to the pager only after the adapter is set on it, and initTabs
			// builds the tab views from that pager.
			tabs.setViewPager(pager);
			tabs.initTabs();
		} else {
			adapter.notifyDataSetChanged();
			tabs.refreshTabs();

		}

	}

	public class MyPagerAdapter extends FragmentStatePagerAdapter {
		private FragmentActivity activity;


		public MyPagerAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			this.activity = activity;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// A NullPointerException thrown while the fragment state adapter commits its
			// transaction is swallowed, so the pager's update pass still ends normally.
			try {
				super.finishUpdate(container);
			} catch (NullPointerException e) {
			}
		}


		@Override
		public CharSequence getPageTitle(int position) {
			// A null title entry gives an empty tab label instead of failing.
			FirstPageBean.Title title = entity.getTitles().get(position);
			if (title != null) {
				return title.getTitle();
			} else {
				return "";
			}
		}

		@Override
		public int getCount() {
			// The page count follows the titles, while getItem indexes the item list, so the floor
			// needs at least as many items as titles.
			return entity.getTitles().size();
		}

		@Override
		public Fragment getItem(int position) {
			Fragment result;
			String key = "" + position;

			if (fragemaps.containsKey(key)) {
				result = fragemaps.get(key);
			} else {
				DynamicPagerSlidingChildFragment fragment = new DynamicPagerSlidingChildFragment();
				// Each new page fragment receives its item, the activity and this view.
				fragment.setData(entity.getItems().get(position), activity,StoneModel2.this);
				result = fragment;
			}

			return result;
		}
	}

	public ViewPager getPager(){
		return  pager;
	}

}
