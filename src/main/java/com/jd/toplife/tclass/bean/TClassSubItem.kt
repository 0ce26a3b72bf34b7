/*
 * Holds a sub-item's aspect ratio string, action list and image, and copies them to and from a
 * Parcel. TClassItem rebuilds its subItems list through this class's CREATOR.
 */
package com.jd.toplife.tclass.bean

import android.os.Parcel
import android.os.Parcelable

data class TClassSubItem(
        var aspectRatio: String?,
        var action: List<Action>?,
        var image: String?
):Parcelable {

    /**
     * Field order must mirror writeToParcel: aspectRatio, then the action list, then image.
     */
    constructor(source:Parcel):this(
            source.readString(),
            source.createTypedArrayList(Action.CREATOR),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(aspectRatio)
        dest.writeTypedList(action)
        dest.writeString(image)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TClassSubItem> = object : Parcelable.Creator<TClassSubItem> {
            override fun createFromParcel(source: Parcel): TClassSubItem {
                return TClassSubItem(source)
            }

            override fun newArray(size: Int): Array<TClassSubItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
