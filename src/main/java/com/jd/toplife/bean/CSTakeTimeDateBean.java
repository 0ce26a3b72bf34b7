package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** A day on which goods can be picked up, with its time ranges; oldDay keeps the server's form of day. */
public class CSTakeTimeDateBean implements Serializable {

    private String day;
    /**
     * Changing day through setDay leaves oldDay untouched. The two are set apart.
     */
    private String oldDay;
    private boolean today;
    private boolean select;
    /**
     * The list itself is returned, not a copy, and it may be null.
     */
    private List<CSTakeTimeBean> timeList;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getOldDay() {
        return oldDay;
    }

    public void setOldDay(String oldDay) {
        this.oldDay = oldDay;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<CSTakeTimeBean> getTimeList() {
        return timeList;
    }
}
