package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/** The tracking of an order's parcel: carrier and waybill, courier, and the steps of its way. */
public class TrackInfoBean implements Serializable {

    /**
     * Boxed, so it is null when absent, and unboxing it then throws.
     */
    private Long orderId;
    private CourierInfoBean courierInfo;
    private OrderFreightInfoBean orderFreightInfo;
    private List<TrackVoListBean> trackVoList;

    public Long getOrderId() {
        return orderId;
    }

    public CourierInfoBean getCourierInfo() {
        return courierInfo;
    }

    public OrderFreightInfoBean getOrderFreightInfo() {
        return orderFreightInfo;
    }

    public List<TrackVoListBean> getTrackVoList() {
        return trackVoList;
    }

    /**
     * The courier, of whom only the photo address is kept.
     */
    public static class CourierInfoBean implements Serializable {
        private String courierPhoto;

        public String getCourierPhoto() {
            return courierPhoto;
        }
    }

    /**
     * The carrier and the parcel's waybill code.
     */
    public static class OrderFreightInfoBean implements Serializable {
        private String carrier;
        private String waybillCode;

        public String getCarrier() {
            return carrier;
        }

        public String getWaybillCode() {
            return waybillCode;
        }
    }

    /** One step of the way: what happened and when. */
    public static class TrackVoListBean implements Serializable {
        private String content;
        /**
         * Kept as the sent text, and its format is not parsed here.
         */
        private String msgTime;

        public String getContent() {
            return content;
        }

        public String getMsgTime() {
            return msgTime;
        }
    }
}
