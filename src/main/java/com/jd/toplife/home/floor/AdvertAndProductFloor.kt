/*
 * Shows a placeholder: bindData writes the class name and the floor's template into the title
 * view, or "null" when floor is null.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import com.jd.toplife.R
import com.jd.toplife.bean.Floor

class AdvertAndProductFloor(mFragment: Fragment, container: View) : BaseFloor(mFragment, container) {

    override fun bindData(floor: Floor?) {
        val title = container.findViewById<TextView>(R.id.title)
        title.text = "AdvertAndProductFloor ${floor?.template}"
    }
}
