/*
 * Holds an item with an image, a main title, a subtitle list, sub-items and actions, and copies it
 * to and from an Android Parcel. The nested lists go through the element types' own CREATORs.
 */
package com.jd.toplife.tclass.bean

import android.os.Parcel
import android.os.Parcelable

data class TClassItem(
        var action: List<Action>?,//跳转地址
        var image: String?,     //图片地址
        var mainTitle: String?, //一级标题
        var subTitle: List<TClassTitle>?,   //二级标题
        var subItems: List<TClassSubItem>?,
        var showShade: String?, //是否显示阴影的flag
        var clsTag: String?,
        var imgName: String? = null) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side would
     * shift every later value. A null list written by writeTypedList comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(Action.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(TClassTitle.CREATOR),
            parcel.createTypedArrayList(TClassSubItem.CREATOR),
            parcel.readString(),
            parcel.readString(), parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(action)
        parcel.writeString(image)
        parcel.writeString(mainTitle)
        parcel.writeTypedList(subTitle)
        parcel.writeTypedList(subItems)
        parcel.writeString(showShade)
        parcel.writeString(clsTag)
        parcel.writeString(imgName)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR compiles to the static CREATOR field that Parcel
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<TClassItem> {
        override fun createFromParcel(parcel: Parcel): TClassItem {
            return TClassItem(parcel)
        }

        override fun newArray(size: Int): Array<TClassItem?> {
            return arrayOfNulls(size)
        }
    }

}
