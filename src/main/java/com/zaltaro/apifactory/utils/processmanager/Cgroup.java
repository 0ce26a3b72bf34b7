/*
 * Reads /proc/<pid>/cgroup into one ControlGroup per parsable line and finds entries by controller
 * name. A Parcel copy carries the ProcFile path and text followed by the typed list.
 */
package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

public final class Cgroup extends ProcFile
{

	public static final Parcelable.Creator CREATOR = new CgroupCreator();

	public final ArrayList controlGroups;

	Cgroup(Parcel in)
	{
		super(in);
		this.controlGroups = in.createTypedArrayList(ControlGroup.CREATOR);
	}

	private Cgroup(String file) throws IOException
	{
		super(file);

		String[] lines = this.content.split("\n");
		this.controlGroups = new ArrayList();

		// Lines ControlGroup cannot parse are skipped silently, such as one with a non-numeric id
		// or fewer than three colon fields.
		for (String line : lines)
		{
			try
			{
				this.controlGroups.add(new ControlGroup(line));
			}
			catch (Exception e)
			{
			}
		}
	}

	public static Cgroup forPid(int pid) throws IOException
	{
		return new Cgroup(String.format("/proc/%d/cgroup", new Object[] { Integer.valueOf(pid) }));
	}

	/**
	 * Returns the first entry whose comma-separated controllers contain an exact match, or null.
	 * For example, "cpu" matches "cpu,cpuacct" but not an entry of just "cpuacct".
	 */
	public final ControlGroup findByController(String controller)
	{
		for (ControlGroup cgroup : (ArrayList<ControlGroup>) controlGroups)
		{
			for (String cont : cgroup.controllers.split(","))
			{
				if (cont.equals(controller))
				{
					return cgroup;
				}
			}
		}
		return null;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Written after the base fields, the order the Parcel constructor reads them.
		dest.writeTypedList(this.controlGroups);
	}
}
