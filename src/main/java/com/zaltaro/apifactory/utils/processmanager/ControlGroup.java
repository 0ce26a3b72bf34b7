/*
 * Holds one cgroup line of the form id:controllers:path. It can be rebuilt from a Parcel, and
 * toString gives back the same text form.
 */
package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ControlGroup implements Parcelable {

	public final int hierarchyId;
	public final String controllers;
	public final String path;

	protected ControlGroup(Parcel in) {
		this.hierarchyId = in.readInt();
		this.controllers = in.readString();
		this.path = in.readString();
	}

	protected ControlGroup(String line) {
		// "4:cpu,cpuacct:/apps" gives id 4, controllers "cpu,cpuacct" and path "/apps". A path
		// containing colons keeps only its first segment, and fewer than three fields throws.
		String[] fields = line.split(":");
		this.hierarchyId = Integer.parseInt(fields[0]);
		this.controllers = fields[1];
		this.path = fields[2];
	}

	public int describeContents() {
		return 0;
	}

	public String toString() {
		return String.format("%d:%s:%s",
				new Object[] { Integer.valueOf(this.hierarchyId),
						this.controllers, this.path });
	}

	/**
	 * Order must match the Parcel constructor: int, controllers, path.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.hierarchyId);
		dest.writeString(this.controllers);
		dest.writeString(this.path);
	}

	public static final Creator CREATOR = new ControlGroupCreator();

}
