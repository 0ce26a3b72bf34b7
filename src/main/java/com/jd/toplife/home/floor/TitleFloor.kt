/*
 * Makes the whole title floor a tap target that opens search and logs a tracking event; bindData
 * ignores the floor data and only installs the click listener.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import com.jd.toplife.activity.SearchActivity
import com.jd.toplife.base.BaseActivity
import com.jd.toplife.bean.Floor
import com.jd.toplife.utils.MaTracker

/**
 * 标题楼层，点击进入搜索
 */
class TitleFloor(val mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override fun bindData(floor: Floor?) {
        // 这个楼层加一个点击事件
        container.setOnClickListener {
            // Checked when the user taps rather than at bind time; if the fragment has no activity
            // or the activity is finishing, the click does nothing.
            if (mFragment.activity != null && !mFragment.activity.isFinishing) {
                SearchActivity.start(mFragment.activity as BaseActivity)
                MaTracker.trackEventWithFloor("TOPLIFE_2017051716|78", "", "", HashMap<String, String>(), "", "", "")
            }
        }
    }
}
