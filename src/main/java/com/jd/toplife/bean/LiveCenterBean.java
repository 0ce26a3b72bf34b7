/*
 * A serializable data holder for one entry in a live-video listing, with plain getters and setters
 * and no logic of its own. Each entry can carry child entries of the same type through items, so a
 * listing can form a tree of entries rather than a flat list. Navigation data sits in the nested
 * Jump, which in turn holds a Params. Both are static nested classes that are serializable, so a
 * whole entry can be serialized together with its children and its jump target. Setters store the
 * given references as they are, and getters hand them back unchanged.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class structure.
 * Adding, removing or retyping a field therefore makes instances serialized earlier unreadable.
 */
public class LiveCenterBean implements Serializable {

    private String desc;
    /**
     * Typed as Object, so it accepts whatever value a mapper or caller supplies, whether a number,
     * a string or null. Callers must check the runtime type before using it, and the value must be
     * Serializable for the entry to serialize.
     */
    private Object endTime;
    /**
     * Left at 0 when never set, as are the other int fields, so an absent value cannot be told
     * apart from an explicit zero.
     */
    private int hasLiked;
    private String homeImage;
    private String id;
    private String indexImage;
    private String isVr;
    /**
     * Null until set, because nothing here creates a Jump, so callers of getJump must handle null.
     */
    private Jump jump;
    private String jumpURL;
    private int likeNum;
    private String location;
    private String operateWord;
    private int pageView;
    private String pageViewStr;
    /**
     * Separate from pageView: getPV and setPV read and write only this field, and the two counts
     * are never kept in step here.
     */
    private int pV;
    private String pin;
    private String popupSkuImg;
    private int position;
    private String preGifImage;
    /**
     * A boxed Long rather than a long, so an unset value stays null, and unboxing it without a
     * check throws NullPointerException.
     */
    private Long publishTime;
    private String showTime;
    private int skuNum;
    private Object startTime;
    private int status;
    private int subPosition;
    /**
     * Elements are untyped, and each must be Serializable or serializing the entry throws
     * NotSerializableException.
     */
    private ArrayList<Object> tagList;
    private String tags;
    private String title;
    private String type;
    private String userName;
    private String userPic;
    private String mstoneVideoUrl;    //视频直播链接
    private int mstoneVideoStick;     //直播是否头插
    private ArrayList<String> benefitList; //商品福利label
    private String videoShareDesc;//视频分享描述
    private String authorId;//主播id


    /**
     * Child entries of the same type, so entries can nest to any depth. Serializing an entry also
     * serializes every entry reachable through this list.
     */
    private ArrayList<LiveCenterBean> items;

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this entry.
     */
    public ArrayList<LiveCenterBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<LiveCenterBean> items) {
        this.items = items;
    }

    public String getMstoneVideoUrl() {
        return mstoneVideoUrl;
    }

    public void setMstoneVideoUrl(String mstoneVideoUrl) {
        this.mstoneVideoUrl = mstoneVideoUrl;
    }

    public int getMstoneVideoStick() {
        return mstoneVideoStick;
    }

    public void setMstoneVideoStick(int mstoneVideoStick) {
        this.mstoneVideoStick = mstoneVideoStick;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public ArrayList<String> getBenefitList() {
        return benefitList;
    }

    public void setBenefitList(ArrayList<String> benefitList) {
        this.benefitList = benefitList;
    }

    public String getVideoShareDesc() {
        return videoShareDesc;
    }

    public void setVideoShareDesc(String videoShareDesc) {
        this.videoShareDesc = videoShareDesc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public int getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(int hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getHomeImage() {
        return homeImage;
    }

    public void setHomeImage(String homeImage) {
        this.homeImage = homeImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndexImage() {
        return indexImage;
    }

    public void setIndexImage(String indexImage) {
        this.indexImage = indexImage;
    }

    public String getIsVr() {
        return isVr;
    }

    public void setIsVr(String isVr) {
        this.isVr = isVr;
    }

    public Jump getJump() {
        return jump;
    }

    public void setJump(Jump jump) {
        this.jump = jump;
    }

    public String getJumpURL() {
        return jumpURL;
    }

    public void setJumpURL(String jumpURL) {
        this.jumpURL = jumpURL;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOperateWord() {
        return operateWord;
    }

    public void setOperateWord(String operateWord) {
        this.operateWord = operateWord;
    }

    /**
     * The accessor names use PV, so JavaBeans introspection exposes this field as the property PV
     * rather than pV.
     */
    public int getPV() {
        return pV;
    }

    public void setPV(int pV) {
        this.pV = pV;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPopupSkuImg() {
        return popupSkuImg;
    }

    public void setPopupSkuImg(String popupSkuImg) {
        this.popupSkuImg = popupSkuImg;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPreGifImage() {
        return preGifImage;
    }

    public void setPreGifImage(String preGifImage) {
        this.preGifImage = preGifImage;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public int getSkuNum() {
        return skuNum;
    }

    public void setSkuNum(int skuNum) {
        this.skuNum = skuNum;
    }

    /**
     * Returns the raw Object as stored; no conversion to a time type happens here.
     */
    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubPosition() {
        return subPosition;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public ArrayList<Object> getTagList() {
        return tagList;
    }

    public void setTagList(ArrayList<Object> tagList) {
        this.tagList = tagList;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getPageViewStr() {
        return pageViewStr;
    }

    public void setPageViewStr(String pageViewStr) {
        this.pageViewStr = pageViewStr;
    }

    /**
     * The navigation target of an entry: the des and srv strings plus a Params object, all three
     * null until set.
     */
    public static class Jump implements Serializable {

        private String des;
        private Params params;
        private String srv;

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public Params getParams() {
            return params;
        }

        public void setParams(Params params) {
            this.params = params;
        }

        public String getSrv() {
            return srv;
        }

        public void setSrv(String srv) {
            this.srv = srv;
        }

    }

    /**
     * The arguments carried by a Jump. It is declared at the outer class level rather than inside
     * Jump, so it is referred to as LiveCenterBean.Params.
     */
    public static class Params implements Serializable {

        /**
         * A String, unlike the int position of the outer entry. The two fields are independent,
         * and neither is converted into the other here.
         */
        private String position;
        private String id;
        private String liveOrigin;

        public String getPosition(){return position;}

        public void setPosition(String position){this.position = position;}

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLiveOrigin() {
            return liveOrigin;
        }

        public void setLiveOrigin(String liveOrigin) {
            this.liveOrigin = liveOrigin;
        }
    }
}
