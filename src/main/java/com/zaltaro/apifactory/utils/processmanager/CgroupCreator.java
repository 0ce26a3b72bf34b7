package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a Cgroup back from a parcel that its writeToParcel wrote. */
final class CgroupCreator implements Parcelable.Creator<Cgroup> {

    @Override
    public Cgroup createFromParcel(Parcel in) {
        // Reads fields in the order Cgroup's writeToParcel wrote them.
        return new Cgroup(in);
    }

    @Override
    public Cgroup[] newArray(int size) {
        // The array's slots start null.
        return new Cgroup[size];
    }
}
