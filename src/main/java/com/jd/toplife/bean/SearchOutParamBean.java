package com.jd.toplife.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A search result page ("data" of the search answer, read by Gson): the wares, the page and
 * result counts, the image rule for the tag icons, the coupon's promotion, and the brands and
 * categories the filters offer.
 */
public class SearchOutParamBean implements Serializable {
    /**
     * wares, brands and the category lists are null, not empty, when left out.
     */
    private List<ProductBean> wares;
    private GoodsTagRule imgRuleIcon;
    /**
     * pageCount reads 0 when absent, but the boxed resultCount reads null, so check it before
     * unboxing.
     */
    private int pageCount;
    private Integer resultCount;
    /**
     * Reuses the detail's PromotionVO, so it carries the same fields and the timeLeft setter.
     */
    private ProductDetailBean.PromotionVO promotionVO;
    private List<Brand> brands;
    private List<Category> cid1s;
    private List<Category> cid3s;
    private List<Category> cateThreeList;
    private String isContainOp;

    public List<ProductBean> getWares() {
        return wares;
    }

    public GoodsTagRule getImgRuleIcon() {
        return imgRuleIcon;
    }

    public int getPageCount() {
        return pageCount;
    }

    public Integer getResultCount() {
        return resultCount;
    }

    public ProductDetailBean.PromotionVO getPromotionVO() {
        return promotionVO;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    /**
     * This is the only list with a setter, so the brand list can be replaced after parsing.
     */
    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public List<Category> getCid1s() {
        return cid1s;
    }

    public List<Category> getCid3s() {
        return cid3s;
    }

    public List<Category> getCateThreeList() {
        return cateThreeList;
    }

    /** "1" when the result has products with an original price to compare (the campaign filter). */
    public String getIsContainOp() {
        return isContainOp;
    }

    /** A brand the result can be narrowed to. */
    public static class Brand implements Serializable {
        private Long id;
        private String name;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A category of the result; a second-level one names its parent in fid. */
    public static class Category implements Serializable {
        /**
         * Boxed, so compare ids with equals. == on two Integers outside -128..127 compares
         * references.
         */
        private Integer id;
        private Integer fid;
        private String name;
        /**
         * subs holds Category again, so categories nest to any depth.
         */
        private List<Category> subs;

        public Integer getId() {
            return id;
        }

        /**
         * setId and setName let a Category be built in code.
         */
        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<Category> getSubs() {
            return subs;
        }
    }
}
