/*
 * Serializable carrier of one promotion's selection data: id, type, an attached JBeanVO, a
 * selection state, a short label, a refund-type int, a list of tag ints and a boolean flag. It
 * only stores and returns these values.
 */
package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

public class SelectPromotionVO implements Serializable {
    private long promotionId;//促销id
    private int promotionType;//促销类型
    private JBeanVO beanVO;//赠送京豆
    /**
     * Stored as an int and 0 until set.
     */
    private int promotionSelectState;//促销选中状态（选中反选）
    private String promotionShortInfo;// 商详页活动标签描述
    /**
     * Held as an int; its getter is named isMfmzFullRefundType yet returns this int, not a
     * boolean.
     */
    private int mfmzFullRefundType;// 是否满返满赠
    private List<Integer> multiPromoTags;// 多种优惠标签
    /**
     * Read through isHitMultiple and written through setHitMultiple; false until set.
     */
    private boolean isHitMultiple; // 判断是否从多优惠结算页点过来

    public long getPromotionId() {
        return promotionId;
    }
    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }
    public int getPromotionType() {
        return promotionType;
    }
    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }
    public int getPromotionSelectState() {
        return promotionSelectState;
    }
    public void setPromotionSelectState(int promotionSelectState) {
        this.promotionSelectState = promotionSelectState;
    }
    public JBeanVO getBeanVO() {
        return beanVO;
    }
    public void setBeanVO(JBeanVO beanVO) {
        this.beanVO = beanVO;
    }
    public String getPromotionShortInfo() {
        return promotionShortInfo;
    }
    public void setPromotionShortInfo(String promotionShortInfo) {
        this.promotionShortInfo = promotionShortInfo;
    }
    public List<Integer> getMultiPromoTags() {
        return multiPromoTags;
    }
    public void setMultiPromoTags(List<Integer> multiPromoTags) {
        this.multiPromoTags = multiPromoTags;
    }
    public boolean isHitMultiple() {
        return isHitMultiple;
    }
    public void setHitMultiple(boolean isHitMultiple) {
        this.isHitMultiple = isHitMultiple;
    }
    public int isMfmzFullRefundType() {
        return mfmzFullRefundType;
    }
    public void setMfmzFullRefundType(int mfmzFullRefundType) {
        this.mfmzFullRefundType = mfmzFullRefundType;
    }

}
