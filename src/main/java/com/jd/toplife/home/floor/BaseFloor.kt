/*
 * Provides the default floor holder: onCreate and bindData do nothing and eventId is null, so
 * subclasses override only what they need, such as bindData and eventId.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jd.toplife.bean.Floor
import com.jd.toplife.home.adapter.BabelViewHolder

open class BaseFloor(mFragment: Fragment, container: View) : BabelViewHolder(container) {
    override fun onCreate(group: ViewGroup?, viewType: Int, fragment: Fragment, inflater: LayoutInflater) {

    }

    override fun bindData(floor: Floor?) {
    }

    open var eventId: String? = null
}
