package com.jd.toplife.bean;

import java.io.Serializable;

/** One pickup time range of a day ("09:00-15:00"), with its batch id and whether it can be booked. */
public class CSTakeTimeBean implements Serializable {

    /**
     * batchId is an Integer and reads null when there is none, so unbox with care.
     */
    private Integer batchId;
    private String startTime;
    private String endTime;
    private String timeRange;
    private boolean enable;
    /**
     * select is screen state and the only field with a setter.
     */
    private boolean select;

    public Integer getBatchId() {
        return batchId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
