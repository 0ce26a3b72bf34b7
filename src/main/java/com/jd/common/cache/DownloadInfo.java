package com.jd.common.cache;

import java.io.File;

/**
 * The answer to one request: the body as text (read through getUrl and its other names), the
 * request's tag as message, the body parsed as JSON, and for downloads the saved file.
 */
public class DownloadInfo {
    /**
     * This field holds the body text, not an address.
     */
    private String url;
    private String message;
    private JsonObjectWrapper state;
    private File file;
    private int progress;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getResultString() {
        return url;
    }

    public String getResponseString() {
        return url;
    }

    public String getString() {
        return url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setState(JsonObjectWrapper state) {
        this.state = state;
    }

    public JsonObjectWrapper getState() {
        return state;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long getTotalSize() {
        // Gives 0 when there is no file. File.length also gives 0 for a file that does not exist.
        return file == null ? 0 : file.length();
    }

    /** The bytes a download has received so far (0 for a request that downloads no file). */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
