package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a ControlGroup back from a parcel that its writeToParcel wrote. */
final class ControlGroupCreator implements Parcelable.Creator<ControlGroup> {

    @Override
    public ControlGroup createFromParcel(Parcel in) {
        // Reads fields in the order ControlGroup's writeToParcel wrote them.
        return new ControlGroup(in);
    }

    @Override
    public ControlGroup[] newArray(int size) {
        // The array's slots start null.
        return new ControlGroup[size];
    }
}
