package com.branorio.common.bury.request;

/**
 * Event section of the report: one event, its time and its extras.
 */
public class BuryEventParam {

    private String eventId;
    private String eventIdExtra;
    /**
     * Only createTime has a getter; the other fields are only written.
     */
    private String createTime;
    /**
     * Free text; nothing here checks the two custom fields.
     */
    private String customBizFlag;
    private String customBizInfo;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventIdExtra(String eventIdExtra) {
        this.eventIdExtra = eventIdExtra;
    }

    public void setCustomBizFlag(String customBizFlag) {
        this.customBizFlag = customBizFlag;
    }

    public void setCustomBizInfo(String customBizInfo) {
        this.customBizInfo = customBizInfo;
    }
}
