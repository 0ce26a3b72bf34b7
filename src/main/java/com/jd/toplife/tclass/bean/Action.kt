/*
 * Holds one tap target: four corner coordinates kept as strings, a target URL with its type, and
 * two named tags. Parcelable lets it travel inside a Bundle or Intent.
 */
package com.jd.toplife.tclass.bean

import android.os.Parcel
import android.os.Parcelable

data class Action(var startY: String?,var startX: String?,var endY: String?,var endX: String?,var toUrl: String?,var urlType: Int?,var clsTag: String?,var imgName: String?): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must match
     * the other.
     */
    constructor(source: Parcel) : this(source.readString(),source.readString(),source.readString(),source.readString(),source.readString(),source.readValue(Int::class.java.classLoader)as Int?,source.readString(),source.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(startY)
        dest.writeString(startX)
        dest.writeString(endY)
        dest.writeString(endX)
        dest.writeString(toUrl)
        // writeValue, paired with readValue, keeps a null urlType distinct from 0.
        dest.writeValue(urlType)
        dest.writeString(clsTag)
        dest.writeString(imgName)
    }

    override fun describeContents(): Int {
        return 0

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
            override fun createFromParcel(source: Parcel): Action = Action(source)
            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }
    }
}
