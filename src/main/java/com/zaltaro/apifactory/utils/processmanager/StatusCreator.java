package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a Status back from a parcel that its writeToParcel wrote. */
final class StatusCreator implements Parcelable.Creator<Status> {

    @Override
    public Status createFromParcel(Parcel in) {
        // Reads fields in the order Status's writeToParcel wrote them.
        return new Status(in, (byte) 0);
    }

    @Override
    public Status[] newArray(int size) {
        // The array's slots start null.
        return new Status[size];
    }
}
