package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a Stat back from a parcel that its writeToParcel wrote. */
final class StatCreator implements Parcelable.Creator<Stat> {

    @Override
    public Stat createFromParcel(Parcel in) {
        // Reads fields in the order Stat's writeToParcel wrote them.
        return new Stat(in);
    }

    @Override
    public Stat[] newArray(int size) {
        // The array's slots start null.
        return new Stat[size];
    }
}
