/*
 * Holds the filters of one product search as a serializable bean and sends analytics events
 * through MaTracker when those filters change. Each tracking method reads sortType, deliveryType,
 * brands, priceMin/priceMax and fromSign from this same instance. It picks an event id string by
 * fromSign and passes it to MaTracker.trackEventWithFloor with empty strings and a HashMap.
 * sortTypeTrack writes 0 into a null sortType or fromSign, so later calls see a non-null fromSign.
 * priceTrack alone null-checks fromSign; the others unbox it.
 */
package com.jd.toplife.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.toplife.utils.MaTracker;

import java.io.Serializable;
import java.util.HashMap;

public class SearchInputParamBean implements Serializable {
    private String keyWords;// 搜索词：中文
    private Integer shopId;// 店铺ID
    private Integer pageSize;// 每页返回行
    private Integer page;// 第几页
    /**
     * Defaults to 1; sortTypeTrack gives values 1 to 4 their own event ids and sends every other
     * value, 0 included, to the ids used for 1.
     */
    private Integer sortType = 1;// 排序类型：1：默认，2：销量，3、4：价格
    private String brands;// 品牌IDs：逗号分割，如：86,24
    private Integer priceMin;// 最小价格：元
    private Integer priceMax;// 最大价格：元
    /**
     * deliveryTrack sends an event only for 1, 2 or 3; null or any other value sends nothing.
     */
    private Integer deliveryType;// 配送周期类型(注：这里有且仅有1,2,3)
    private String areas;// 地区ID，逗号分割
    private Integer cid1;// 1级类目ID
    private Integer cid2;// 2级类目ID
    private Integer cid3;// 3级类目ID
    private Integer fid;// 搜索分仓id
    private Long couponBatch;//优惠券批次
    private Integer shopVisualId;//店铺分类
    private Integer promotionType = 0;// 综合优惠标签 0：不限，1：限购，2：限时，3：限量，4：精品预售
    /**
     * Picks the family of event ids: the sort, delivery, brand and price events test for 3 and
     * then 1, while promotionTrack and confirmTrack test for 3 and then 2; any other value takes
     * the last branch.
     */
    private Integer fromSign;// 搜索进入的标识
    private String skuId;
    private String activityId;//精品预售的活动ID

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public Integer getFromSign() {
        return fromSign;
    }

    public void setFromSign(Integer fromSign) {
        this.fromSign = fromSign;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Long getCouponBatch() {
        return couponBatch;
    }

    public void setCouponBatch(Long couponBatch) {
        this.couponBatch = couponBatch;
    }

    public Integer getFid() {
        return fid;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public Integer getShopId() {
        return shopId;
    }

    public void setShopId(Integer shopId) {
        this.shopId = shopId;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(Integer sortType) {
        this.sortType = sortType;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public Integer getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(Integer priceMin) {
        this.priceMin = priceMin;
    }

    public Integer getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(Integer priceMax) {
        this.priceMax = priceMax;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public Integer getCid1() {
        return cid1;
    }

    public void setCid1(Integer cid1) {
        this.cid1 = cid1;
    }

    public Integer getCid2() {
        return cid2;
    }

    public void setCid2(Integer cid2) {
        this.cid2 = cid2;
    }

    public Integer getCid3() {
        return cid3;
    }

    public void setCid3(Integer cid3) {
        this.cid3 = cid3;
    }

    public Integer getShopVisualId() {
        return shopVisualId;
    }

    public void setShopVisualId(Integer shopVisualId) {
        this.shopVisualId = shopVisualId;
    }

    @Override
    public String toString() {
        // Builds a log string of the search filters; couponBatch, fid, shopVisualId, promotionType
        // and fromSign do not appear in it.
        return "SearchInputParamBean{" +
                "skuId='" + skuId +
                "'activityId='" + activityId +
                "'keyWords='" + keyWords + '\'' +
                ", shopId=" + shopId +
                ", pageSize=" + pageSize +
                ", page=" + page +
                ", sortType=" + sortType +
                ", brands='" + brands + '\'' +
                ", priceMin=" + priceMin +
                ", priceMax=" + priceMax +
                ", deliveryType=" + deliveryType +
                ", areas='" + areas + '\'' +
                ", cid1=" + cid1 +
                ", cid2=" + cid2 +
                ", cid3=" + cid3 +
                '}';
    }

    /**
     * Delegates to confirmTrack, so the event id it sends depends only on fromSign.
     */
    public void maidian(Activity activity) {
        confirmTrack();
    }

    /**
     * 排序方式
     */
    public void sortTypeTrack() {
        // Writes the 0 back into the field, so the change stays on this bean after the call; 0
        // then takes the default branch.
        if (sortType == null)
            sortType = 0;
        // Also kept on the bean, so tracking calls made after this one can unbox fromSign even
        // when it was never set.
        if (fromSign == null)
            fromSign = 0;
        String sid = "";
        // Each case picks one of three ids, testing fromSign for 3, then 1, then anything else.
        // Example: sortType null and fromSign null become 0 and 0, hit default and then its else
        // branch, and give the same id as sortType 1 with fromSign 0.
        switch (sortType) {
            case 1:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|81";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|26";
                } else {
                    sid = "TOPLIFE_2017051712|67";
                }
                break;
            case 2:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|84";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|29";
                } else {
                    sid = "TOPLIFE_2017051712|70";
                }
                break;
            case 3:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|83";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|28";
                } else {
                    sid = "TOPLIFE_2017051712|69";
                }
                break;
            case 4:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|82";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|27";
                } else {
                    sid = "TOPLIFE_2017051712|68";
                }
                break;
            default:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|81";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|26";
                } else {
                    sid = "TOPLIFE_2017051712|67";
                }
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        MaTracker.trackEventWithFloor(sid, "", "", params, "", "", "");
    }

    /**
     * 送货周期
     */
    public void deliveryTrack() {
        // Copies into a local, so a null field counts as 0 without changing the bean, unlike
        // sortTypeTrack.
        int deliveryType = this.deliveryType == null ? 0 : this.deliveryType;
        // Stays null for any value outside 1 to 3, and the check below then skips the event.
        String sid = null;
        switch (deliveryType) {
            case 1:
                // fromSign is unboxed here with no null check, so it needs a value before this
                // call, such as the 0 that sortTypeTrack writes.
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|85";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|30";
                } else {
                    sid = "TOPLIFE_2017051712|71";
                }
                break;
            case 2:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|86";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|31";
                } else {
                    sid = "TOPLIFE_2017051712|72";
                }
                break;
            case 3:
                if (fromSign == 3) {
                    sid = "TOPLIFE_201802017|87";
                } else if (fromSign == 1) {
                    sid = "TOPLIFE_2017051715|32";
                } else {
                    sid = "TOPLIFE_2017051712|73";
                }
                break;
        }
        if (sid != null) {
            HashMap<String, String> params = new HashMap<>();
            MaTracker.trackEventWithFloor(sid, "", "", params, "", "", "");
        }
    }

    /**
     * 品牌
     */
    public void brandsTrack() {
        // Returns before fromSign is read, so an empty brand filter sends nothing even when
        // fromSign is null.
        if (TextUtils.isEmpty(brands))
            return;
        String eid = "";
        if (fromSign == 3) {
            eid = brands;
        } else if (fromSign == 1) {
            eid = brands;
        } else {
            eid = brands;
        }
        // The comma-separated brands string goes as the second argument; only the event id changes
        // with fromSign.
        if (fromSign == 3) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|88", eid, "", new HashMap<String, String>(), "", "", "");
        } else if (fromSign == 1) {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051715|33", eid, "", new HashMap<String, String>(), "", "", "");
        } else {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051712|74", eid, "", new HashMap<String, String>(), "", "", "");
        }
    }

    /**
     * 价格
     */
    public void priceTrack() {
        // Only bounds that are set go in: priceMin 100 with priceMax null gives a map holding just
        // "priceMin" -> "100".
        HashMap<String, String> params = new HashMap<>();
        if (priceMin != null)
            params.put("priceMin", priceMin.toString());
        if (priceMax != null)
            params.put("priceMax", priceMax.toString());
        // Null-checks fromSign before comparing, so an unset fromSign takes the last branch
        // instead of being unboxed.
        if (fromSign != null && fromSign == 3) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|89", "", "", params, "", "", "");
        } else if (fromSign != null && fromSign == 1) {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051715|34", brands, "", new HashMap<String, String>(), "", "", "");
        } else {
            MaTracker.trackEventWithFloor("TOPLIFE_2017051712|75", "", "", params, "", "", "");
        }
    }

    /**
     * 更多优选条件
     */
    public void promotionTrack() {
        // fromSign 1 lands in the last branch here. fromSign is unboxed, so it must be non-null.
        if (fromSign == 3) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|90", "", "", new HashMap<String, String>(), "", "", "");
        } else if (fromSign == 2) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|93", "", "", new HashMap<String, String>(), "", "", "");
        } else {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|96", "", "", new HashMap<String, String>(), "", "", "");
        }
    }

    /**
     * 更多优选条件——确定
     */
    public void confirmTrack() {
        // Same three-way split as promotionTrack, with its own ids and the same need for a
        // non-null fromSign.
        if (fromSign == 3) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|92", "", "", new HashMap<String, String>(), "", "", "");
        } else if (fromSign == 2) {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|95", "", "", new HashMap<String, String>(), "", "", "");
        } else {
            MaTracker.trackEventWithFloor("TOPLIFE_201802017|98", "", "", new HashMap<String, String>(), "", "", "");
        }
    }
}
