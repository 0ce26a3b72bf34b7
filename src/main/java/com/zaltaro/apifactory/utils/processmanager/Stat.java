/*
 * Reads /proc/<pid>/stat once and splits the line on runs of whitespace. Each getter parses one
 * field by its zero-based position on every call. Only getComm and getPolicy are public, and none
 * of the private getters is called here. A Parcel copy carries the ProcFile data plus the split
 * fields.
 */
package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public final class Stat extends ProcFile
{
	public static final Parcelable.Creator CREATOR = new StatCreator();

	/**
	 * Positions assume the command name has no whitespace. A name like "(my app)" splits into two
	 * tokens and shifts every later index by one.
	 */
	private final String[] fields;

	Stat(Parcel in)
	{
		super(in);
		this.fields = in.createStringArray();
	}

	private Stat(String file) throws IOException
	{
		super(file);
		// "123 (sh) S 1 ..." gives fields[0]="123", fields[1]="(sh)" and fields[2]="S".
		this.fields = this.content.split("\\s+");
	}

	public static Stat forPid(int pid) throws IOException
	{
		// The pid goes through %d, so 42 gives /proc/42/stat, and a read failure propagates as
		// IOException.
		return new Stat(String.format("/proc/%d/stat", new Object[] { Integer.valueOf(pid) }));
	}

	private int getPid()
	{
		// Getters throw NumberFormatException for a non-numeric token and
		// ArrayIndexOutOfBoundsException when the line has no token at their index.
		return Integer.parseInt(this.fields[0]);
	}

	public final String getComm()
	{
		// Removes every parenthesis, so "(sh)" becomes "sh".
		return this.fields[1].replace("(", "").replace(")", "");
	}

	private char getState()
	{
		// Only the first character of the state token is kept.
		return this.fields[2].charAt(0);
	}

	private int getPpid()
	{
		return Integer.parseInt(this.fields[3]);
	}

	private int getPgrp()
	{
		return Integer.parseInt(this.fields[4]);
	}

	private int getSession()
	{
		return Integer.parseInt(this.fields[5]);
	}

	private int getTtyNr()
	{
		return Integer.parseInt(this.fields[6]);
	}

	private int getTpgid()
	{
		return Integer.parseInt(this.fields[7]);
	}

	private int getFlags()
	{
		return Integer.parseInt(this.fields[8]);
	}

	private long getMinflt()
	{
		return Long.parseLong(this.fields[9]);
	}

	private long getCminflt()
	{
		return Long.parseLong(this.fields[10]);
	}

	private long getMajflt()
	{
		return Long.parseLong(this.fields[11]);
	}

	private long getCmajflt()
	{
		return Long.parseLong(this.fields[12]);
	}

	private long getUtime()
	{
		return Long.parseLong(this.fields[13]);
	}

	private long getStime()
	{
		return Long.parseLong(this.fields[14]);
	}

	private long getCutime()
	{
		return Long.parseLong(this.fields[15]);
	}

	private long getCstime()
	{
		return Long.parseLong(this.fields[16]);
	}

	private long getPriority()
	{
		return Long.parseLong(this.fields[17]);
	}

	private int getNice()
	{
		return Integer.parseInt(this.fields[18]);
	}

	private long getNumThreads()
	{
		return Long.parseLong(this.fields[19]);
	}

	private long getItrealvalue()
	{
		return Long.parseLong(this.fields[20]);
	}

	private long getStarttime()
	{
		return Long.parseLong(this.fields[21]);
	}

	private long getVsize()
	{
		return Long.parseLong(this.fields[22]);
	}

	private long getRss()
	{
		return Long.parseLong(this.fields[23]);
	}

	private long getRsslim()
	{
		return Long.parseLong(this.fields[24]);
	}

	private long getStartcode()
	{
		return Long.parseLong(this.fields[25]);
	}

	private long getEndcode()
	{
		return Long.parseLong(this.fields[26]);
	}

	private long getStartstack()
	{
		return Long.parseLong(this.fields[27]);
	}

	private long getKstkesp()
	{
		return Long.parseLong(this.fields[28]);
	}

	private long getKstkeip()
	{
		return Long.parseLong(this.fields[29]);
	}

	private long getSignal()
	{
		return Long.parseLong(this.fields[30]);
	}

	private long getBlocked()
	{
		return Long.parseLong(this.fields[31]);
	}

	private long getSigignore()
	{
		return Long.parseLong(this.fields[32]);
	}

	private long getSigcatch()
	{
		return Long.parseLong(this.fields[33]);
	}

	private long getWchan()
	{
		return Long.parseLong(this.fields[34]);
	}

	private long getNswap()
	{
		return Long.parseLong(this.fields[35]);
	}

	private long getCnswap()
	{
		return Long.parseLong(this.fields[36]);
	}

	private int getExitSignal()
	{
		return Integer.parseInt(this.fields[37]);
	}

	private int getProcessor()
	{
		return Integer.parseInt(this.fields[38]);
	}

	private int getRtPriority()
	{
		return Integer.parseInt(this.fields[39]);
	}

	/**
	 * Needs at least 41 tokens, otherwise it throws ArrayIndexOutOfBoundsException.
	 */
	public final int getPolicy()
	{
		return Integer.parseInt(this.fields[40]);
	}

	private long getDelayacctBlkioTicks()
	{
		return Long.parseLong(this.fields[41]);
	}

	private long getGuestTime()
	{
		return Long.parseLong(this.fields[42]);
	}

	private long getCguestTime()
	{
		return Long.parseLong(this.fields[43]);
	}

	private long getStartData()
	{
		return Long.parseLong(this.fields[44]);
	}

	private long getEndData()
	{
		return Long.parseLong(this.fields[45]);
	}

	private long getStartBrk()
	{
		return Long.parseLong(this.fields[46]);
	}

	private long getArgStart()
	{
		return Long.parseLong(this.fields[47]);
	}

	private long getArgEnd()
	{
		return Long.parseLong(this.fields[48]);
	}

	private long getEnvStart()
	{
		return Long.parseLong(this.fields[49]);
	}

	private long getEnvEnd()
	{
		return Long.parseLong(this.fields[50]);
	}

	private int getExitCode()
	{
		// Highest index read, so every getter works only when the line splits into at least 52
		// tokens.
		return Integer.parseInt(this.fields[51]);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Written after the base data, the order the Parcel constructor reads back.
		dest.writeStringArray(this.fields);
	}

}
