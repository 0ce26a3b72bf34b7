/*
 * Gson-mapped data holder for one SKU's detail record, with top-level scalars and lists set beside
 * nested static types for sale properties, color/size entries, flag attributes, shop, brand,
 * extras, video and image rules, each reached through a field of this class. Apart from two list
 * getters that substitute an empty list for null, every accessor only reads or writes its field,
 * so no value is derived or shared and no call order is required. JSON keys that are not legal
 * Java names, such as "1", "2", "3" and sizes starting with a digit, reach their fields through
 * @SerializedName. Every type here implements Serializable, so Java serialization of an instance
 * also covers the nested objects.
 */
package com.jd.toplife.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so any new field must hold a Serializable
 * type or be marked transient; the List fields rely on the runtime list, such as the ArrayList
 * Gson creates, being serializable.
 */
public class SpecificationBean implements Serializable {

    /**
     * Fixed so the serialized form keeps its identity when members change; without it the JVM
     * would compute an id from the class shape, and streams written before an edit would fail to
     * load after it.
     */
    private static final long serialVersionUID = -3356417203582241986L;

    /**
     * 规格参数
     */
    private List<String> saleProplist;

    /**
     * Gson converts each JSON number in this array into an Integer; a value with a fraction or
     * outside int range makes the whole parse fail.
     */
    private List<Integer> selectlist;

    private List<String> selectNamelist;

    /**
     * saleProplistValue1 to saleProplistValue3 have plain getters that return null when no list
     * was set, unlike getSelectlist and getSelectNamelist, so callers must null-check these three
     * before iterating.
     */
    private List<String> saleProplistValue1;

    private List<String> saleProplistValue2;

    private List<String> saleProplistValue3;

    public void setSaleProplist(List<String> saleProplist) {
        this.saleProplist = saleProplist;
    }

    public List<String> getSaleProplist() {
        return saleProplist;
    }

    public void setSelectlist(List<Integer> selectlist) {
        this.selectlist = selectlist;
    }

    // never returns null; an empty list stands in for a missing one
    public List<Integer> getSelectlist() {
        // The empty ArrayList is built on each call and never stored, so items added to it while
        // the field is null are lost and two calls return different objects; use setSelectlist to
        // keep changes.
        return selectlist == null ? new ArrayList<>() : selectlist;
    }

    public void setSelectNamelist(List<String> selectNamelist) {
        this.selectNamelist = selectNamelist;
    }

    /**
     * Same null rule as getSelectlist: a fresh, unstored empty list when nothing was set, so
     * callers can iterate without a null check but cannot add through the result in that case.
     */
    public List<String> getSelectNamelist() {
        return selectNamelist == null ? new ArrayList<>() : selectNamelist;
    }

    public void setSaleProplistValue1(List<String> saleProplistValue1) {
        this.saleProplistValue1 = saleProplistValue1;
    }

    public List<String> getSaleProplistValue1() {
        return saleProplistValue1;
    }

    public void setSaleProplistValue2(List<String> saleProplistValue2) {
        this.saleProplistValue2 = saleProplistValue2;
    }

    public List<String> getSaleProplistValue2() {
        return saleProplistValue2;
    }

    public void setSaleProplistValue3(List<String> saleProplistValue3) {
        this.saleProplistValue3 = saleProplistValue3;
    }

    public List<String> getSaleProplistValue3() {
        return saleProplistValue3;
    }

    /**
     * cat1 to cat3 are primitive ints, so Gson leaves them 0 when the key is missing and 0 cannot
     * be told apart from an absent value.
     */
    private int cat1;
    private int cat2;
    private int cat3;

    /**
     * Returned as stored, so changes made through getImage() alter this bean; null when the
     * payload has no image key.
     */
    private List<String> image;

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    /**
     * One NewColorSizeBean per element of the JSON array, kept in array order; null when the key
     * is absent.
     */
    private List<NewColorSizeBean> newColorSize;

    public List<NewColorSizeBean> getNewColorSize() {
        return newColorSize;
    }

    public void setNewColorSize(List<NewColorSizeBean> newColorSize) {
        this.newColorSize = newColorSize;
    }

    /**
     * No serialVersionUID is declared here, so the JVM derives one from the class structure and
     * adding, removing or retyping members breaks reading instances serialized before the change.
     */
    public static class NewColorSizeBean implements Serializable {

        private String skuId;
        private String imagePath;
        @SerializedName("1")
        private String value1;

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        @SerializedName("2")
        private String value2;

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        @SerializedName("3")
        private String value3;

        public String getValue3() {
            return value3;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        public int getSequenceNo2() {
            return sequenceNo2;
        }

        public void setSequenceNo2(int sequenceNo2) {
            this.sequenceNo2 = sequenceNo2;
        }

        /**
         * index, sequenceNo1 and sequenceNo2 have no initializer, so an entry parsed without them
         * reads 0.
         */
        private int index;
        private int sequenceNo1;
        private int sequenceNo2;
        /**
         * Starts at 40 rather than 0; Gson fills this class through its implicit no-argument
         * constructor, so the initializer runs and an entry whose JSON lacks stockState keeps 40,
         * as does one built with new NewColorSizeBean().
         */
        private int stockState = 40;

        public int getStockState() {
            return stockState;
        }

        public void setStockState(int stockState) {
            this.stockState = stockState;
        }


        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSequenceNo1() {
            return sequenceNo1;
        }

        public void setSequenceNo1(int sequenceNo1) {
            this.sequenceNo1 = sequenceNo1;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

    }

    /**
     * Every flag here is a String, including the is-prefixed ones, so values are read as text
     * rather than booleans and a missing key leaves the field null; like NewColorSizeBean it
     * declares no serialVersionUID.
     */
    public static class SpAttrBean implements Serializable {
        /**
         * Field names double as JSON keys and Gson matches them case-sensitively, so EleGift,
         * HYKHSP, IsNewGoods, LuxuryGoods and the three YuShou fields must keep their capital
         * first letters; lowering one would leave it null after parsing.
         */
        private String EleGift;
        private String HYKHSP;
        private String IsNewGoods;
        private String LuxuryGoods;
        private String YuShou;
        private String YuShouNoWay;
        private String YushouStepType;
        private String is7ToReturn;
        private String isBigClient;
        private String isCanUseDQ;
        private String isCanUseJQ;
        private String isCanVAT;
        private String isCartshield;
        private String isEbay;
        private String isHaveYB;
        private String isKO;
        private String isLOC;
        private String isOverseaPurchase;
        private String isSupermarket;
        private String isSupportCard;
        private String isXnzt;

        public String getIs7ToReturn() {
            return is7ToReturn;
        }

        public void setIs7ToReturn(String is7ToReturn) {
            this.is7ToReturn = is7ToReturn;
        }

        public String getYuShou() {
            return YuShou;
        }

        /**
         * The parameter differs from the field only in its first letter, which is why the bare
         * assignment reaches the field; renaming the parameter to YuShou would turn this into a
         * self-assignment that never sets it. The same holds for the other capitalized setters.
         */
        public void setYuShou(String yuShou) {
            YuShou = yuShou;
        }

        public String getYuShouNoWay() {
            return YuShouNoWay;
        }

        public void setYuShouNoWay(String yuShouNoWay) {
            YuShouNoWay = yuShouNoWay;
        }

        public String getIsSupportCard() {
            return isSupportCard;
        }

        public void setIsSupportCard(String isSupportCard) {
            this.isSupportCard = isSupportCard;
        }

        public String getEleGift() {
            return EleGift;
        }

        public void setEleGift(String eleGift) {
            EleGift = eleGift;
        }

        public String getIsBigClient() {
            return isBigClient;
        }

        public void setIsBigClient(String isBigClient) {
            this.isBigClient = isBigClient;
        }

        public String getIsCanVAT() {
            return isCanVAT;
        }

        public void setIsCanVAT(String isCanVAT) {
            this.isCanVAT = isCanVAT;
        }

        public String getIsHaveYB() {
            return isHaveYB;
        }

        public void setIsHaveYB(String isHaveYB) {
            this.isHaveYB = isHaveYB;
        }

        public String getIsCanUseJQ() {
            return isCanUseJQ;
        }

        public void setIsCanUseJQ(String isCanUseJQ) {
            this.isCanUseJQ = isCanUseJQ;
        }

        public String getIsOverseaPurchase() {
            return isOverseaPurchase;
        }

        public void setIsOverseaPurchase(String isOverseaPurchase) {
            this.isOverseaPurchase = isOverseaPurchase;
        }

        public String getIsLOC() {
            return isLOC;
        }

        public void setIsLOC(String isLOC) {
            this.isLOC = isLOC;
        }

        public String getYushouStepType() {
            return YushouStepType;
        }

        public void setYushouStepType(String yushouStepType) {
            YushouStepType = yushouStepType;
        }

        public String getHYKHSP() {
            return HYKHSP;
        }

        public void setHYKHSP(String hykhsp) {
            HYKHSP = hykhsp;
        }

        public String getIsNewGoods() {
            return IsNewGoods;
        }

        public void setIsNewGoods(String isNewGoods) {
            IsNewGoods = isNewGoods;
        }

        public String getIsCanUseDQ() {
            return isCanUseDQ;
        }

        public void setIsCanUseDQ(String isCanUseDQ) {
            this.isCanUseDQ = isCanUseDQ;
        }

        public String getIsXnzt() {
            return isXnzt;
        }

        public void setIsXnzt(String isXnzt) {
            this.isXnzt = isXnzt;
        }

        public String getIsCartshield() {
            return isCartshield;
        }

        public void setIsCartshield(String isCartshield) {
            this.isCartshield = isCartshield;
        }

        public String getIsSupermarket() {
            return isSupermarket;
        }

        public void setIsSupermarket(String isSupermarket) {
            this.isSupermarket = isSupermarket;
        }

        public String getLuxuryGoods() {
            return LuxuryGoods;
        }

        public void setLuxuryGoods(String luxuryGoods) {
            LuxuryGoods = luxuryGoods;
        }

        public String getIsEbay() {
            return isEbay;
        }

        public void setIsEbay(String isEbay) {
            this.isEbay = isEbay;
        }

        public String getIsKO() {
            return isKO;
        }

        public void setIsKO(String isKO) {
            this.isKO = isKO;
        }
    }

    /**
     * Each key holds a whole String list, whereas SalePropBean maps the same keys "1" to "3" to
     * single Strings; Gson rejects a payload whose shape does not match the declared type.
     */
    public static class SalePropSeqBean implements Serializable {

        @SerializedName("1")
        private List<String> value1;

        public List<String> getValue1() {
            return value1;
        }

        public void setValue1(List<String> value1) {
            this.value1 = value1;
        }

        @SerializedName("2")
        private List<String> value2;

        public List<String> getValue2() {
            return value2;
        }

        public void setValue2(List<String> value2) {
            this.value2 = value2;
        }

        @SerializedName("3")
        private List<String> value3;

        public List<String> getValue3() {
            return value3;
        }

        public void setValue3(List<String> value3) {
            this.value3 = value3;
        }
    }

    /**
     * Has its own fixed serialVersionUID, unlike SalePropSeqBean, so its serialized form survives
     * member edits that keep the fields compatible.
     */
    public static class SalePropBean implements Serializable {
        private static final long serialVersionUID = 6202333591198189197L;
        /**
         * A list of lists, so each inner JSON array becomes one List<String>; a JSON null inside
         * the outer array becomes a null element.
         */
        private List<List<String>> attributes;

        @SerializedName("1")
        private String value1;

        public String getValue1() {
            return value1;
        }

        public void setValue1(String value1) {
            this.value1 = value1;
        }

        @SerializedName("2")
        private String value2;

        public String getValue2() {
            return value2;
        }

        public void setValue2(String value2) {
            this.value2 = value2;
        }

        @SerializedName("3")
        private String value3;

        public String getValue3() {
            return value3;
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        public void setAttributes(List<List<String>> attributes) {
            this.attributes = attributes;
        }

        public List<List<String>> getAttributes() {
            return attributes;
        }

    }

    private String shopId;
    private ShopInfoBean shopInfo;
    /**
     * This skuId and the skuId in each NewColorSizeBean are separate fields; nothing in this class
     * keeps them consistent.
     */
    private String skuId;

    /**
     * Gson binds by field name, so the JSON key is pCount; the accessor spelling
     * getpCount/setpCount plays no part in parsing.
     */
    public static class ShopInfoBean implements Serializable {
        private String pCount;
        private String logo; //店铺主图
        private String name;
        private String url;

        public String getpCount() {
            return pCount;
        }

        public void setpCount(String pCount) {
            this.pCount = pCount;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Wraps a single String; the whole block is null when the payload has no expands key, so check
     * getExpands() before reading materials.
     */
    public static class ExpandBean implements Serializable {
        private String materials; //材质

        public String getMaterials() {
            return materials;
        }

        public void setMaterials(String materials) {
            this.materials = materials;
        }
    }

    private ExpandBean expands;

    public ExpandBean getExpands() {
        return expands;
    }

    public void setExpands(ExpandBean expands) {
        this.expands = expands;
    }

    public static class BrandInfoBean implements Serializable {

        private static final long serialVersionUID = 1316777765699677811L;
        private String brandLogo;
        private String brandName;
        /**
         * Gson uses the field name eBrandName as the key, while the accessors are spelled
         * getEBrandName/setEBrandName, which bean-property tools read as a property named
         * EBrandName.
         */
        private String eBrandName;
        private String mainBrand;

        public String getBrandLogo() {
            return brandLogo;
        }

        public void setBrandLogo(String brandLogo) {
            this.brandLogo = brandLogo;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getEBrandName() {
            return eBrandName;
        }

        public void setEBrandName(String eBrandName) {
            this.eBrandName = eBrandName;
        }

        public String getMainBrand() {
            return mainBrand;
        }

        public void setMainBrand(String mainBrand) {
            this.mainBrand = mainBrand;
        }
    }

    public String getAfterSale() {
        return afterSale;
    }

    /**
     * Has a getter but no setter; Gson writes fields directly, so a payload can still fill it, and
     * otherwise it stays null. The explicit null equals the default.
     */
    private String afterSale = null;

    public boolean isCanChooseSize() {
        return canChooseSize;
    }

    /**
     * Same pattern as afterSale: readable through isCanChooseSize(), filled only by field-level
     * deserialization, false otherwise.
     */
    private boolean canChooseSize = false;

    private String productArea;

    /**
     * Primitive boolean, so a missing key and an explicit false both read false.
     */
    private boolean pop;

    /**
     * Gson keys this on the field name pName, while the accessors are getPName/setPName.
     */
    private String pName;

    private String itemNum;

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public ImgRule getImgRule() {
        return imgRule;
    }

    public void setImgRule(ImgRule imgRule) {
        this.imgRule = imgRule;
    }

    public boolean isLongImg() {
        return isLongImg;
    }

    public void setLongImg(boolean longImg) {
        isLongImg = longImg;
    }

    /**
     * Null when the payload has no imgRule; its SizeKV can also be null on its own, so both levels
     * need a check.
     */
    private ImgRule imgRule;
    /**
     * The JSON key is the field name isLongImg; the accessors are isLongImg() and setLongImg, so
     * only the setter drops the is- prefix.
     */
    private boolean isLongImg;

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    /**
     * 宝贝的详情描述id
     */
    private String descId;

    /**
     * 品牌信息
     */
    private BrandInfoBean brandInfo;

    public BrandInfoBean getBrandInfo() {
        return brandInfo;
    }

    public void setBrandInfo(BrandInfoBean brandInfo) {
        this.brandInfo = brandInfo;
    }

    public String getDescId() {
        return descId;
    }

    public void setDescId(String descId) {
        this.descId = descId;
    }

    public boolean isPop() {
        return pop;
    }

    public void setPop(boolean pop) {
        this.pop = pop;
    }

    public String getProductArea() {
        return productArea;
    }

    public void setProductArea(String productArea) {
        this.productArea = productArea;
    }


    public int getCat1() {
        return cat1;
    }

    public void setCat1(int cat1) {
        this.cat1 = cat1;
    }

    public int getCat2() {
        return cat2;
    }

    public void setCat2(int cat2) {
        this.cat2 = cat2;
    }

    public int getCat3() {
        return cat3;
    }

    public void setCat3(int cat3) {
        this.cat3 = cat3;
    }

    public SalePropBean getSaleProp() {
        return saleProp;
    }

    public void setSaleProp(SalePropBean saleProp) {
        this.saleProp = saleProp;
    }

    public SalePropSeqBean getSalePropSeq() {
        return salePropSeq;
    }

    public void setSalePropSeq(SalePropSeqBean salePropSeq) {
        this.salePropSeq = salePropSeq;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public ShopInfoBean getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public SpAttrBean getSpAttr() {
        return spAttr;
    }

    public void setSpAttr(SpAttrBean spAttr) {
        this.spAttr = spAttr;
    }

    public String getVenderId() {
        return venderId;
    }

    public void setVenderId(String venderId) {
        this.venderId = venderId;
    }

    public String getWarestatus() {
        return warestatus;
    }

    public void setWarestatus(String warestatus) {
        this.warestatus = warestatus;
    }

    /**
     * saleProp and salePropSeq map the same numeric keys to different shapes, single Strings
     * versus String lists, so they are separate objects and neither is derived from the other.
     */
    private SalePropBean saleProp;
    private SalePropSeqBean salePropSeq;
    private String skuName;
    /**
     * Null when the payload lacks spAttr, so check it before calling any SpAttrBean getter.
     */
    private SpAttrBean spAttr;
    private String venderId;
    private String warestatus;

    /**
     * One type serves both infoVideoVO and mainVideoVO; videoDuration, videoHeight and videoWidth
     * are ints and read 0 when absent.
     */
    public static class InfoVideoVO implements Serializable {

        private int videoDuration; //秒
        private int videoHeight; //高
        private String videoImgUrl; //视频封面
        private String videoPath; //视频路径
        private int videoWidth; //宽

        public int getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public void setVideoHeight(int videoHeight) {
            this.videoHeight = videoHeight;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public void setVideoWidth(int videoWidth) {
            this.videoWidth = videoWidth;
        }

        public String getVideoImgUrl() {
            return videoImgUrl;
        }

        public void setVideoImgUrl(String videoImgUrl) {
            this.videoImgUrl = videoImgUrl;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }
    }

    //详情视频
    private InfoVideoVO infoVideoVO;
    //详情页主视频
    private InfoVideoVO mainVideoVO;

    /**
     * mainVideoPath and mainVideoImgUrl are stored apart from mainVideoVO, which has its own
     * videoPath and videoImgUrl; setting one pair does not update the other.
     */
    private String mainVideoPath;
    private String mainVideoImgUrl;

    public String getMainVideoPath() {
        return mainVideoPath;
    }

    public void setMainVideoPath(String mainVideoPath) {
        this.mainVideoPath = mainVideoPath;
    }

    public String getMainVideoImgUrl() {
        return mainVideoImgUrl;
    }

    public void setMainVideoImgUrl(String mainVideoImgUrl) {
        this.mainVideoImgUrl = mainVideoImgUrl;
    }

    public InfoVideoVO getInfoVideoVO() {
        return infoVideoVO;
    }

    public void setInfoVideoVO(InfoVideoVO infoVideoVO) {
        this.infoVideoVO = infoVideoVO;
    }

    public InfoVideoVO getMainVideoVO() {
        return mainVideoVO;
    }

    public void setMainVideoVO(InfoVideoVO mainVideoVO) {
        this.mainVideoVO = mainVideoVO;
    }

    /**
     * domain and sizeKV are kept as separate values and this class does not join them; its fixed
     * serialVersionUID keeps its serialized form stable.
     */
    public static class ImgRule implements Serializable {

        private static final long serialVersionUID = 8624309939256389730L;
        private String domain;
        private SizeKV sizeKV;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public SizeKV getSizeKV() {
            return sizeKV;
        }

        public void setSizeKV(SizeKV sizeKV) {
            this.sizeKV = sizeKV;
        }
    }

    /**
     * Only four keys are mapped; Gson skips any other key in this object, so supporting another
     * one needs its own annotated field here.
     */
    public static class SizeKV implements Serializable {

        private static final long serialVersionUID = 168885092251202558L;
        @SerializedName("1080x1080")
        private String _$1080x1080;
        @SerializedName("1080x1382")
        private String _$1080x1382;
        @SerializedName("270x120")
        private String _$270x120;
        @SerializedName("300x300")
        private String _$300x300;

        public String get_$1080x1080() {
            return _$1080x1080;
        }

        public void set_$1080x1080(String _$1080x1080) {
            this._$1080x1080 = _$1080x1080;
        }

        public String get_$1080x1382() {
            return _$1080x1382;
        }

        public void set_$1080x1382(String _$1080x1382) {
            this._$1080x1382 = _$1080x1382;
        }

        public String get_$300x300() {
            return _$300x300;
        }

        public void set_$300x300(String _$300x300) {
            this._$300x300 = _$300x300;
        }

        public String get_$270x120() {
            return _$270x120;
        }

        public void set_$270x120(String _$270x120) {
            this._$270x120 = _$270x120;
        }
    }

}
