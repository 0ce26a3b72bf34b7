/*
 * Describes a shop category entry that can be sent through an Android Parcel. It can hold a list
 * of Action targets and a nested list of child categories in subs. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor reads them back in that same order. createBean
 * builds an entry from a FirstPageBean.Item, or returns null if the item cannot be used.
 */
package com.jd.toplife.bean

import android.os.Parcel
import android.os.Parcelable

data class ShopCateBean(var title: String? = null, var clsTag: String? = null,
                        var imgName: String? = null, var action: List<Action>? = null,
                        var subs: List<ShopCateBean>? = null, private var showFlag: String?): Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, so reordering either side would
     * put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(Action),
            parcel.createTypedArrayList(ShopCateBean),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(clsTag)
        parcel.writeString(imgName)
        parcel.writeTypedList(action)
        // Child categories are written recursively through each child's own writeToParcel, and a
        // null list comes back as null from createTypedArrayList.
        parcel.writeTypedList(subs)
        parcel.writeString(showFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopCateBean> {
        override fun createFromParcel(parcel: Parcel): ShopCateBean {
            return ShopCateBean(parcel)
        }

        override fun newArray(size: Int): Array<ShopCateBean?> {
            return arrayOfNulls(size)
        }

        // Returns null unless the item has a title and a first action with a url
        fun createBean(item: FirstPageBean.Item?): ShopCateBean? {
            if (item?.title.isNullOrBlank() || item?.action.isNullOrEmpty()) return null
            if(item?.action?.get(0)?.toUrl.isNullOrBlank()){
                return null
            }
            // Only the first action is kept, and a missing urlType becomes 0. For example, an item
            // with two actions produces a one-element action list.
            return ShopCateBean(item?.title,
                    item?.clsTag,
                    item?.imgName, arrayListOf(ShopCateBean.Action(item?.action?.get(0)?.toUrl,
                    item?.action?.get(0)?.urlType ?: 0)),
                    item?.subs, item?.showFlag)
        }
    }

    /**
     * Writes toUrl before urlType, and its Parcel constructor reads them back in that order.
     */
    data class Action(var toUrl: String?, var urlType: Int = 0) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(toUrl)
            parcel.writeInt(urlType)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Action> {
            override fun createFromParcel(parcel: Parcel): Action {
                return Action(parcel)
            }

            override fun newArray(size: Int): Array<Action?> {
                return arrayOfNulls(size)
            }
        }
    }
}
