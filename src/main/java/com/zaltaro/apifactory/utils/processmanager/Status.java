package com.zaltaro.apifactory.utils.processmanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

/**
 * Parses a process status file held as text in the inherited content field; fields are "Name:"
 * lines with values after the colon.
 */
public final class Status extends ProcFile {

    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    private Status(Parcel in) {
        super(in);
    }

    Status(Parcel in, byte unused) {
        this(in);
    }

    /**
     * Constructor specifying the path of the status file
     *
     * @param filename The path of the status file
     * @throws IOException If there is a problem reading the file
     */
    private Status(String filename) throws IOException {
        super(filename);
    }

    /**
     * Create an instance from the status file of the process identified by the pid identifier passed as parameter
     *
     * @param pid the process identifier of the wanted process
     * @return an instance of Status representing the desired process
     * @throws IOException If the wanted process does not exist, or there is an error reading the related status file
     */
    public static Status forPid(int pid) throws IOException {
        // Example: pid 1234 reads "/proc/1234/status". A pid with no running process fails with
        // IOException here.
        return new Status(String.format("/proc/%d/status", pid));
    }

    /**
     * Read the value of one field from this process instance
     *
     * @param field The wanted field to be read
     * @return The value of the field afeter trimming it
     */
    private String readField(String field) {
        // Returns the first matching line only; null when no line starts with the field name and a
        // colon.
        for (String line : content.split("\n")) {
            if (line.startsWith(field + ":")) {
                // Splitting on "Uid:" leaves the value in element 1; trim drops the tab that
                // follows the colon.
                return line.split(field + ":")[1].trim();
            }
        }
        return null;
    }

    /**
     * Read the group identifier to whom this process belongs
     *
     * @return The group identifier
     */
    private int getGid() {
        int gid = -1;
        try {
            // Gid lists several whitespace-separated ids; only the first is taken. A missing field
            // or a non-numeric value leaves -1.
            gid = Integer.parseInt(readField("Gid").split("\\s+")[0]);
        } catch (Exception ex) {
        }
        return gid;
    }

    /**
     * Read the user identifier to whom this process belongs
     *
     * @return The user identifier
     */
    public final int getUid() {
        int uid = -1;
        try {
            // Same rule as getGid: first id on the Uid line, or -1 if the field is absent or
            // unparsable.
            uid = Integer.parseInt(readField("Uid").split("\\s+")[0]);
        } catch (Exception ex) {
        }
        return uid;
    }
}
