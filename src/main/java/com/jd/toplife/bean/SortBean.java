package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * One choice of a filter or sort bar: its text, the value sent for it and whether it is chosen.
 */
public class SortBean implements Serializable {
    private boolean isSelected;
    private String text;
    /**
     * Null when built by the two-argument constructor, because only the three-argument one sets
     * it.
     */
    private Integer value;

    public SortBean(boolean isSelected, String text) {
        this.isSelected = isSelected;
        this.text = text;
    }

    /**
     * Chains to the two-argument constructor, then boxes value.
     */
    public SortBean(boolean isSelected, String text, int value) {
        this(isSelected, text);
        this.value = value;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getText() {
        return text;
    }

    public Integer getValue() {
        return value;
    }
}
