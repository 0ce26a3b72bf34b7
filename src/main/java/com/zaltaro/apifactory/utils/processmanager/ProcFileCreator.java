package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

/** Makes a ProcFile back from a parcel that its writeToParcel wrote. */
final class ProcFileCreator implements Parcelable.Creator<ProcFile> {

    @Override
    public ProcFile createFromParcel(Parcel in) {
        // Reads fields in the order ProcFile's writeToParcel wrote them.
        return new ProcFile(in);
    }

    @Override
    public ProcFile[] newArray(int size) {
        // The array's slots start null.
        return new ProcFile[size];
    }
}
