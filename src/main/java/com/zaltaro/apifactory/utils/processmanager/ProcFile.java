/*
 * Pairs a path with the full text read from it at construction, so later reads use that snapshot.
 * Subclasses parse content, and a Parcel copy carries the absolute path then the text.
 */
package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {

	public final String content;

	protected ProcFile(final Parcel in) {
		super(in.readString());
		this.content = in.readString();
	}

	protected ProcFile(final String path) throws IOException {
		super(path);

		this.content = readFile(path);
	}

	/**
	 * Joins lines with \n and drops the final line ending, so "a\nb\n" on disk becomes "a\nb", and
	 * an empty file gives an empty string. The reader is closed in finally, and a close error is
	 * ignored.
	 */
	protected static String readFile(String path) throws IOException {
		final StringBuilder output = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			String line = reader.readLine();

			String separator = "";
			while (line != null) {
				output.append(separator).append(line);
				separator = "\n";

				line = reader.readLine();
			}
			return output.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Counts characters of the cached text, not bytes on disk.
	 */
	public long length() {
		return this.content.length();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAbsolutePath());
		dest.writeString(this.content);
	}

	public static final Creator CREATOR = new ProcFileCreator();
}
