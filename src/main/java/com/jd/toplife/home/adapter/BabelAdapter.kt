package com.jd.toplife.home.adapter

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.home.floor.FloorFactory
import com.jd.toplife.tclass.ActiveFragment

class BabelAdapter(val mFragment: Fragment) : RecyclerView.Adapter<BabelViewHolder>() {

    private val mInflater by lazy { LayoutInflater.from(mFragment.activity) }
    private val mFloors = ArrayList<Floor?>()

    fun setFloors(floors: List<Floor>?) {
        mFloors.clear()
        // Floors whose template FloorEnum does not recognise are dropped, so every stored position
        // has a known template.
        floors?.toList()
                ?.filter {
                    FloorEnum.getByTemplate(it.template) != FloorEnum.None
                }
                ?.forEach {
                    // Inside ActiveFragment every video floor starts with play state 0 on each
                    // refresh.
                    when (mFragment) {
                        is ActiveFragment -> it?.video?.playState = 0
                    }
                    mFloors.add(it)
                }
        notifyDataSetChanged()
    }

    fun replaceFloor(newFloot: Floor?) {
        var position = -1

        // The last floor whose video id, url and play type all match wins; with no match position
        // stays -1 and no floor is overwritten.
        mFloors.forEachIndexed { index, oldFloor ->
            if (newFloot?.video?.videoId == oldFloor?.video?.videoId
                    && newFloot?.video?.videoUrl == oldFloor?.video?.videoUrl
                    && newFloot?.video?.playType == oldFloor?.video?.playType) {
                position = index
            }
        }

        // Nothing is replaced when no floor matched; no notify call follows, so the screen keeps the old floor
        // until the next bind.
        if (position >= 0) mFloors[position] = newFloot
    }

    override fun getItemViewType(position: Int): Int {
        // View type comes from FloorFactory, so it must agree with the type onCreateViewHolder
        // passes back to createFloor.
        return FloorFactory.recognizeItemType(mFloors[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): BabelViewHolder {
        // onCreate runs once per new holder, before any bindData call.
        return FloorFactory
                .createFloor(mFragment, viewType, mInflater, parent)
                .apply { onCreate(parent, viewType, mFragment, mInflater) }
    }

    override fun getItemCount(): Int {
        return mFloors.size
    }

    override fun onBindViewHolder(holder: BabelViewHolder?, position: Int) {
        holder?.bindData(mFloors[position])
    }

}
