package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * The brand floor's data: each brand shows as its logo image.
 */
public class BrandMStoneBean implements Serializable {

    /**
     * This class is static, so a Brand needs no outer instance to be built.
     */
    public static class Brand implements Serializable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
