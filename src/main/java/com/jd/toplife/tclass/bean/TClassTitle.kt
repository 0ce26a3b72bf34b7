/*
 * Wraps one nullable title string and parcels it as a single string. This lets TClassItem carry
 * its subtitle list through createTypedArrayList.
 */
package com.jd.toplife.tclass.bean

import android.os.Parcel
import android.os.Parcelable

data class TClassTitle(
        var title: String?
):Parcelable {
    /**
     * Reads the one string that writeToParcel writes, so a null title round-trips as null.
     */
    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TClassTitle> = object : Parcelable.Creator<TClassTitle> {
            override fun createFromParcel(source: Parcel): TClassTitle {
                return TClassTitle(source)
            }

            override fun newArray(size: Int): Array<TClassTitle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
