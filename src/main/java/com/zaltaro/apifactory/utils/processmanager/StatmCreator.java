package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a Statm back from a parcel that its writeToParcel wrote. */
final class StatmCreator implements Parcelable.Creator<Statm> {

    @Override
    public Statm createFromParcel(Parcel in) {
        // Reads fields in the order Statm's writeToParcel wrote them.
        return new Statm(in);
    }

    @Override
    public Statm[] newArray(int size) {
        // The array's slots start null.
        return new Statm[size];
    }
}
