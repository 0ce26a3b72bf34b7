package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A taste coupon in detail: its share text, validity, channel, length and quota, its state (1 can
 * be shared, 2 expired, else received) and who has received it.
 */
public class TasteDetailBean implements Serializable {

    private String message2;
    private String expiryDate;
    private String obtainWay;
    private int experienceDays;
    private int remainderCount;
    private int state;
    private List<ListBean> list;

    public String getShareText() {
        return message2;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getObtainWay() {
        return obtainWay;
    }

    public int getExperienceDays() {
        return experienceDays;
    }

    public int getRemainderCount() {
        return remainderCount;
    }

    public int getState() {
        return state;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** A member who received the coupon: avatar, nickname and when. */
    public static class ListBean implements Serializable {
        private String headImg;
        private String nickname;
        private String obtainDate;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getObtainDate() {
            return obtainDate;
        }
    }
}
