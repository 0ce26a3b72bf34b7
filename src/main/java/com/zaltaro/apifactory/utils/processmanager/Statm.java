/*
 * Reads /proc/<pid>/statm and splits it on whitespace. The two private size getters multiply a
 * token by 1024 and are not called here.
 */
package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class Statm extends ProcFile
{
	public final String[] fields;
	public final static Parcelable.Creator CREATOR = new StatmCreator();

	Statm(Parcel in)
	{
		super(in);
		this.fields = in.createStringArray();
	}

	private Statm(String file) throws IOException
	{
		super(file);
		this.fields = this.content.split("\\s+");
	}

	public static Statm forPid(int pid) throws IOException
	{
		return new Statm(String.format("/proc/%d/statm", new Object[] { Integer.valueOf(pid) }));
	}

	private long getSize()
	{
		// A first token of 2500 gives 2500 * 1024 = 2560000.
		return Long.parseLong(this.fields[0]) * 1024L;
	}

	private long getResidentSize()
	{
		return Long.parseLong(this.fields[1]) * 1024L;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Same order as the Parcel constructor: base data, then fields.
		dest.writeStringArray(this.fields);
	}
}
