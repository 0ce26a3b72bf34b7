/*
 * Holds the state of one presale activity: its type, state, purchase limits, deposit and balance
 * amounts and dates, countdown and display tag. It is filled either through setters after the
 * no-argument constructor or in one step from an org.json JSONObject. The two paths leave
 * different defaults: the JSON constructor turns missing text keys into empty strings, while the
 * no-argument constructor leaves them null. payType and tips are never read from JSON, so after
 * the JSON constructor they stay 0 and null until their setters are called.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class PresellActModel implements Serializable {


    //预售活动类型
    public static final int TYPE_ORDER = 1;
    /**
     * Candidate value for activityType beside TYPE_ORDER; the class itself never compares
     * activityType with either constant.
     */
    public static final int TYPE_PRESELL = 2;

    private long id;
    private int activityType;
    private String shipDate;
    private String serverDesc;
    private boolean showTag;
    private String tagIcon;
    /**
     * Declared next to activityState but not read anywhere in this class; the state is stored
     * exactly as parsed or set.
     */
    public static final int TYPE_ACTIVITY_STATE_UNSTART = 2;
    private int activityState;
    private int buyLimitType;
    private int buyLimitNum;

    private String totalPay;
    private String firstPay;
    private String finalPay;
    /**
     * An int, unlike the date fields around it, which are strings.
     */
    private int firstPayTime;
    private String finalPayStartDate;
    private String finalPayEndDate;
    private long countdown;
    private String endDate;
    private int payType;
    /**
     * Not populated by the JSON constructor; it stays null unless setTips is called.
     */
    private Map<String,String> tips;
    private int tagSeq;

    public int getTagSeq() {
        return tagSeq;
    }

    public void setTagSeq(int tagSeq) {
        this.tagSeq = tagSeq;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public Map<String, String> getTips() {
        return tips;
    }

    public void setTips(Map<String, String> tips) {
        this.tips = tips;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public String getFinalPayEndDate() {
        return finalPayEndDate;
    }

    public void setFinalPayEndDate(String finalPayEndDate) {
        this.finalPayEndDate = finalPayEndDate;
    }

    public String getFinalPayStartDate() {
        return finalPayStartDate;
    }

    public void setFinalPayStartDate(String finalPayStartDate) {
        this.finalPayStartDate = finalPayStartDate;
    }

    public int getFirstPayTime() {
        return firstPayTime;
    }

    public void setFirstPayTime(int firstPayTime) {
        this.firstPayTime = firstPayTime;
    }

    public String getFinalPay() {
        return finalPay;
    }

    public void setFinalPay(String finalPay) {
        this.finalPay = finalPay;
    }

    public String getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(String firstPay) {
        this.firstPay = firstPay;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public int getBuyLimitNum() {
        return buyLimitNum;
    }

    public void setBuyLimitNum(int buyLimitNum) {
        this.buyLimitNum = buyLimitNum;
    }

    public int getBuyLimitType() {
        return buyLimitType;
    }

    public void setBuyLimitType(int buyLimitType) {
        this.buyLimitType = buyLimitType;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public void setTagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public String getServerDesc() {
        return serverDesc;
    }

    public void setServerDesc(String serverDesc) {
        this.serverDesc = serverDesc;
    }

    public String getShipDate() {
        return shipDate;
    }

    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Leaves numbers at 0, booleans false and every String, Map and other reference null, so
     * readers must handle null text here, unlike after the JSON constructor.
     */
    public PresellActModel() {
    }

    /**
     * object must be non-null, because the first opt call would otherwise throw a
     * NullPointerException. Each key is read independently, and a missing or unconvertible value
     * falls back to 0, false or "". Example: {"id":5,"countdown":1200} gives id 5 and countdown
     * 1200, every other number 0 and every text field "". A numeric value under a text key such as
     * "totalPay":99.5 is read by optString as "99.5".
     */
    public PresellActModel(JSONObject object) {
        this.id = object.optLong("id", 0);
        this.activityType = object.optInt("activityType", 0);
        this.shipDate = object.optString("shipDate", "");
        this.serverDesc = object.optString("serverDesc", "");
        this.showTag = object.optBoolean("showTag", false);
        this.tagIcon = object.optString("tagIcon", "");

        // From here on, keys are checked with has() before opt is called instead of passing a
        // default to opt; for a missing key the result matches the style above (0 or "").
        this.activityState = object.has("activityState") ? object.optInt("activityState") : 0;
        this.buyLimitType = object.has("buyLimitType") ? object.optInt("buyLimitType") : 0;
        this.buyLimitNum = object.has("buyLimitNum") ? object.optInt("buyLimitNum") : 0;
        this.totalPay = object.has("totalPay") ? object.optString("totalPay") : "";
        this.firstPay = object.has("firstPay") ? object.optString("firstPay") : "";
        this.finalPay = object.has("finalPay") ? object.optString("finalPay") : "";
        this.firstPayTime = object.has("firstPayTime") ? object.optInt("firstPayTime") : 0;
        this.finalPayStartDate = object.has("finalPayStartDate") ? object.optString("finalPayStartDate") : "";
        this.finalPayEndDate = object.has("finalPayEndDate") ? object.optString("finalPayEndDate") : "";
        this.countdown = object.has("countdown") ? object.optLong("countdown") : 0;
        this.endDate = object.has("endDate") ? object.optString("endDate") : "";
        this.tagSeq = object.has("tagSeq") ? object.optInt("tagSeq") : 0;
    }


}
