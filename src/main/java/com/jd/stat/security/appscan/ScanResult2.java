/*
 * Holds a package name and an append-only list of string items for one scan result, ignoring null
 * inputs so neither field ever becomes null.
 */
package com.jd.stat.security.appscan;

import java.util.ArrayList;

public final class ScanResult2 {
    private String packageName = "";
    private ArrayList<String> items = new ArrayList<>();

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        if (packageName != null) {
            this.packageName = packageName;
        }
    }

    /**
     * Returns the live list itself, so changes made by callers show up in this object.
     */
    public final ArrayList<String> getItems() {
        return items;
    }

    /**
     * 增量写入
     */
    public final void addItem(String item) {
        if (item != null) {
            items.add(item);
        }
    }
}
