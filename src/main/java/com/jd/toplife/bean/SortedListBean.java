package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One line of the cart (cart/1/do answer): the main product, its quantity, whether it is checked
 * (checkType 1) and its gifts.
 */
public class SortedListBean implements Serializable {
    private MainSkuBean mainSku;
    /**
     * num and checkType read 0 when absent, and 0 is not 1, so such a line is unchecked.
     */
    private int num;
    private int checkType;
    private GiftInfo giftInfo;

    public MainSkuBean getMainSku() {
        return mainSku;
    }

    public int getNum() {
        return num;
    }

    public int getCheckType() {
        return checkType;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    /** The gifts that come with the line. */
    public static class GiftInfo implements Serializable {
        /**
         * Gifts have the same MainSkuBean shape as the main product.
         */
        private List<MainSkuBean> gifts;

        public List<MainSkuBean> getGifts() {
            return gifts;
        }
    }
}
