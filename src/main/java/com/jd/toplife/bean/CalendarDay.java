/*
 * Builds one calendar day and its selectable time ranges from a JsonObjectWrapper. The constructor
 * reads dateStr, today and week, then turns each element of the timeList array into a TimeRange.
 * The TimeRange constructor reads its own fields and keeps the sendpay object only as its toString
 * text. A null json leaves every field at its default, and a null or empty timeList leaves the
 * range list null rather than empty. Boolean fields go through setters that skip null, so absent
 * flags stay false.
 */
package com.jd.toplife.bean;

import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.JsonObjectWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalendarDay implements Serializable {

    private String dateStr;
    private int week;
    private boolean today;
    private List<TimeRange> timeRangeList;

    public CalendarDay(JsonObjectWrapper json) {
        // Early return leaves dateStr null, week 0, today false and the range list null.
        if (json == null) {
            return;
        }

        setDateStr(json.getString("dateStr"));
        // setToday takes a Boolean and assigns it to a primitive. If the wrapper yields null here,
        // it is ignored and today stays false.
        setToday(json.getBooleanOrNull("today"));
        setWeek(json.getInteger("week"));

        DnsResponseArray timeListArray = json.getJsonArrayOrNull("timeList");
        // When the array comes back null, the list stays null, so callers of getList must handle
        // null.
        if (timeListArray == null) {
            return;
        }
        int length = timeListArray.length();
        // An empty array is treated like a missing one: the list stays null, not an empty list.
        if (length <= 0) {
            return;
        }

        List<TimeRange> ranges = new ArrayList<TimeRange>();
        // Array order is kept: for length 3, elements 0, 1 and 2 become ranges.get(0), get(1) and
        // get(2).
        for (int i = 0; i < length; i++) {
            ranges.add(new TimeRange(timeListArray.getJsonObject(i)));
        }
        setList(ranges);
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getWeek() {

        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * Returns the timeRangeList field under the shorter name list, which may be null.
     */
    public List<TimeRange> getList() {

        return timeRangeList;
    }

    public void setList(List<TimeRange> list) {
        this.timeRangeList = list;
    }

    public boolean isToday() {
        return today;
    }

    /**
     * Because null is skipped, a null never resets an earlier true; pass Boolean.FALSE to clear
     * the flag.
     */
    public void setToday(Boolean today) {
        if (today != null) {
            this.today = today;
        }
    }

    public static class TimeRange implements Serializable {

        private String timeRange;                //时间范围
        private boolean enable;                    //可选标识
        private boolean selected;                  //选中标识
        private int batchId;                       //调档计划ID
        private Integer freight;                   //运费
        private String sendPayObj;                 //送货支付Obj


        public TimeRange(JsonObjectWrapper json) {

            if (json == null) {
                return;
            }

            setTimeRange(json.getString("timeRange"));
            setEnable(json.getBooleanOrNull("enable"));
            setSelected(json.getBooleanOrNull("selected"));
            setBatchId(json.getInteger("batchId"));
            setFreight(json.getInteger("freight"));

            // The key is lowercase sendpay; when getJsonObject gives null, sendPayObj stays null
            // rather than holding any text.
            JsonObjectWrapper sendPayObj = json.getJsonObject("sendpay");
            if (sendPayObj != null) {
                setSendPayObj(sendPayObj.toString());
            }
        }

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(Boolean enable) {
            if (enable != null) {
                this.enable = enable;
            }
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            if (selected != null) {
                this.selected = selected;
            }
        }

        public int getBatchId() {
            return batchId;
        }

        public void setBatchId(int batchId) {
            this.batchId = batchId;
        }

        /**
         * Integer, so freight may be null, unlike the primitive batchId that reads 0 when unset.
         */
        public Integer getFreight() {
            return freight;
        }

        public void setFreight(Integer freight) {
            this.freight = freight;
        }

        public String getSendPayObj() {
            return sendPayObj;
        }

        public void setSendPayObj(String sendPayObj) {
            this.sendPayObj = sendPayObj;
        }
    }
}
