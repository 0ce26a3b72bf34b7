/*
 * Maps floors to view holders through a packed integer item type. recognizeItemType puts the
 * template's FloorEnum item type above the low byte and the StyleEnum value in the low byte.
 * createFloor unpacks that value to pick a layout and a holder class, then builds the holder by
 * reflection. createTitle skips this scheme.
 */
package com.jd.toplife.home.floor

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jd.toplife.R
import com.jd.toplife.bean.Floor
import com.jd.toplife.home.adapter.BabelViewHolder
import com.jd.toplife.home.enum_.FloorEnum
import com.jd.toplife.home.enum_.StyleEnum

class FloorFactory {
    companion object {

        fun createFloor(mFragment: Fragment, type: Int, inflater: LayoutInflater, parent: ViewGroup?): BabelViewHolder {

            // Example: floor type 3 and style 0 give 0x300, so the FloorEnum entry for 3 is used.
            // Style 5 gives 0x305, and the StyleEnum entry for 5 wins while the floor part is
            // ignored.
            val styleValue = type shr 8
            val decorateValue = type and 0xff
            val layoutId = if (decorateValue != 0x00) {
                StyleEnum.getByItemType(decorateValue).layoutId
            } else {
                FloorEnum.getByItemType(styleValue).layoutId
            }

            val itemClass = if (decorateValue != 0x00) {
                StyleEnum.getByItemType(decorateValue).itemClass
            } else {
                FloorEnum.getByItemType(styleValue).itemClass
            }
            val view = inflater.inflate(layoutId, parent, false)
            // Every holder class reached here needs a public (Fragment, View) constructor, or
            // getConstructor throws.
            return itemClass.getConstructor(Fragment::class.java, View::class.java)
                    .newInstance(mFragment, view)
        }


        fun createTitle(mFragment: Fragment, inflater: LayoutInflater, parent: ViewGroup?): BabelViewHolder {
            val view = inflater.inflate(R.layout.home_search_title, parent, false)
            return TitleFloor(mFragment, view)
        }



        fun recognizeItemType(floor: Floor?): Int {
            val left = FloorEnum.getByTemplate(floor?.template).itemType shl 8
            val right = StyleEnum.getByFloor(floor)
            // The value unpacks cleanly in createFloor only while the style value stays within
            // 0..255.
            return left + right
        }
    }

}
