package com.jd.common.cache;

/**
 * Where a download is saved: label is the folder, value the file name.
 */
public class RequestOptions {
    private boolean enabled;
    private String label;
    /**
     * The file name, kept apart from the folder in label.
     */
    private String value;
    private int count;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The folder the download is saved into; getLabel gives it back unchanged.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
