/*
 * Parses a home-page CMS JSON response into a tree of view descriptions. The constructor walks
 * data.viewList and builds one DynamicCMS per non-null entry. Each DynamicCMS recursively builds
 * its children from its own "view" array and its tap regions from its "action" array as
 * ActionPoint objects. DynamicCMS is an inner class that reads the outer context to turn margins
 * and paddings into pixels, so context must be assigned before any DynamicCMS is built. Missing
 * numeric or boolean keys leave field defaults. Two helpers turn "yyyy/MM/dd HH:mm:ss" strings
 * into epoch values.
 */
package com.jd.toplife.bean;

import android.content.Context;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.jd.common.cache.DnsResponseArray;
import com.jd.common.cache.JsonObjectWrapper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页CMS数据解析类
 */
public class DynamicHomeObj implements Serializable {

    /**
     * Fixed serialVersionUID, so Java serialization checks this value rather than one computed
     * from the class shape.
     */
    private static final long serialVersionUID = -3515089615628493684L;

    /**
     * msg, code and time are never filled by the constructor; they change only through their
     * setters.
     */
    private String msg;
    private Integer code;
    /**
     * Top-level parsed views in viewList order. Stays null when the constructor gets a null
     * homeObj; otherwise it is a fresh list, empty if "data" or "viewList" is missing.
     */
    private List<BaseModle> modules;
    private long time;
    /**
     * Read by every DynamicCMS built under this object, through dp2px, to look up display metrics.
     */
    private Context context;
    private String keyword;

    /**
     * A null homeObj leaves every field at its default, including a null modules list and a null
     * context.
     */
    public DynamicHomeObj(JsonObjectWrapper homeObj, Context context) {
        if (homeObj != null) {
            // Assigned before the loop because each DynamicCMS constructor calls dp2px, which
            // dereferences context for any nonzero margin or padding.
            this.context = context;
            this.modules = new ArrayList<>();
            JsonObjectWrapper data = homeObj.getJsonObjectOrNull("data");
            if (data != null) {
                DnsResponseArray array = data.getJsonArrayOrNull("viewList");
                if (array != null) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JsonObjectWrapper obj = array.getJsonObjectOrNull(i);
                        if (obj != null) {
                            obj.getIntegerOrNull("viewType");
                            // Because DynamicCMS is an inner class, this creation binds it to this
                            // instance and its context. A DynamicCMS catches its own parse errors,
                            // so one bad entry still adds a partly filled module and the loop goes
                            // on.
                            modules.add(new DynamicCMS(obj));
                        }
                    }
                }
                // Only reached when "data" exists, so keyword stays null when the response has no
                // "data" object.
                keyword = data.optString("keyword");
            }
        }
    }

    public void setModules(List<BaseModle> modules) {
        this.modules = modules;
    }

    public List<BaseModle> getModules() {
        return modules;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        // Maps an unset (null) code to 0 instead of failing on unboxing.
        return code == null ? 0 : code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Parses a "yyyy/MM/dd HH:mm:ss" string in the default time zone and returns whole seconds
     * since the epoch: the milliseconds from Date.getTime are divided by 1000, dropping the
     * remainder. A ParseException is printed and yields 0. Unlike convert2long, the result is in
     * seconds.
     */
    private long string2Long(String dateStr) {
        long result = 0l;
        Date d;
        String pattern = "yyyy/MM/dd HH:mm:ss";
        // A new SimpleDateFormat per call avoids sharing one formatter, since SimpleDateFormat
        // keeps mutable parse state and is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            d = sdf.parse(dateStr);
            result = d.getTime() / 1000;
        } catch (ParseException e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Static variant that returns milliseconds since the epoch in the default time zone. It
     * returns 0 for null, empty or unparseable input, so callers cannot tell a failed parse from
     * the epoch itself.
     */
    public static long convert2long(String dateStr) {
        long result = 0l;
        Date d;
        // Null and empty strings skip parsing entirely and fall through to the initial 0.
        if ((dateStr != null) && (!dateStr.equals(""))) {
            String pattern = "yyyy/MM/dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                d = sdf.parse(dateStr);
                result = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * One tappable region of a view. Its corners startX/startY and endX/endY are kept as the raw
     * strings from JSON. Being a static nested class, it needs no outer DynamicHomeObj, unlike
     * DynamicCMS.
     */
    public static class ActionPoint extends BaseModle implements Serializable {

        private String startX;
        private String startY;
        private String endX;
        private String endY;
        private String toUrl;
        /**
         * Stays 0 when the JSON has no urlType, because setUrlType ignores null.
         */
        private int urlType;
        /**
         * Filled only when urlType is 8 and toUrl is a non-empty string. In that case toUrl itself
         * stays null.
         */
        private LiveCenterBean liveCenterBean;

        public ActionPoint(JsonObjectWrapper obj) {
            if (obj != null) {
                setStartX(obj.getStringOrNull("startX"));
                setStartY(obj.getStringOrNull("startY"));
                setEndX(obj.getStringOrNull("endX"));
                setEndY(obj.getStringOrNull("endY"));
                Integer urlType = obj.getIntegerOrNull("urlType");
                setUrlType(urlType);
                // For type 8 the "toUrl" value holds a JSON document that Gson maps onto
                // LiveCenterBean. Malformed JSON makes Gson throw out of this constructor, and the
                // enclosing DynamicCMS constructor catches it.
                if (urlType != null && urlType == 8) {//直播间信息对象
                    Gson gson = new Gson();
                    String liveCenterJson = obj.getStringOrNull("toUrl");
                    if (liveCenterJson != null && !liveCenterJson.equals("")) {
                        liveCenterBean = gson.fromJson(liveCenterJson, LiveCenterBean.class);
                        setLiveCenterBean(liveCenterBean);
                    }
                } else {
                    // Every other type, including a missing urlType, keeps toUrl as the raw string
                    // and leaves liveCenterBean null.
                    setToUrl(obj.getStringOrNull("toUrl"));
                }
            }
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public int getUrlType() {
            return urlType;
        }

        /**
         * A null argument keeps the current value instead of unboxing null into the int field.
         */
        public void setUrlType(Integer urlType) {
            if (urlType != null) {
                this.urlType = urlType;
            }
        }

        public LiveCenterBean getLiveCenterBean() {
            return liveCenterBean;
        }

        public void setLiveCenterBean(LiveCenterBean liveCenterBean) {
            this.liveCenterBean = liveCenterBean;
        }

        public String getStartX() {
            return startX;
        }

        public void setStartX(String startX) {
            this.startX = startX;
        }

        public String getStartY() {
            return startY;
        }

        public void setStartY(String startY) {
            this.startY = startY;
        }

        public String getEndX() {
            return endX;
        }

        public void setEndX(String endX) {
            this.endX = endX;
        }

        public String getEndY() {
            return endY;
        }

        public void setEndY(String endY) {
            this.endY = endY;
        }
    }

    /**
     * One node of the layout tree. It is non-static because dp2px needs the outer instance's
     * context, so instances can only be created through a DynamicHomeObj. Most layout and style
     * values stay as the strings received. Margins and paddings are converted to pixels, and
     * opacity, border width and shadow offsets are parsed to float.
     */
    public class DynamicCMS extends BaseModle implements Serializable {

        private static final long serialVersionUID = 6897048043381100115L;

        private String title;
        private String dtId;
        private String skuId;
        private String backgroundColor;
        private String height;
        private String width;
        private String orientation;
        private String txtSize;
        private String txtColor;
        private String imgUrl;
        private String toFunc;
        /**
         * urlType and needLogin stay null when absent, whereas the primitive int, float and
         * boolean fields default to 0 or false.
         */
        private Integer urlType;
        private String toParam;
        private Integer needLogin;
        private float borderWidth;
        private String borderColor;
        private String borderStyle;
        private String cornerRadius;
        private String toUrl;
        private String toLeftOf;
        private String toRightOf;
        private String toTopOf;
        private String belowOf;
        private String dock;
        private String imgName;
        private String txtAlign;
        private String txtLines;
        private String verticalAlign;
        private String horizentalAlign;

        /**
         * Margins, like the paddings below, hold pixels after dp2px, not the number sent in JSON.
         */
        private int marginTop;
        private int marginLeft;
        private int marginRight;
        private int marginBottom;
        private boolean isRelative;
        /**
         * parentWidth and parentHeight are never read from JSON; only code that calls the setters
         * fills them.
         */
        private int parentWidth;
        private int parentHeight;
        private String dtAnimation;
        private String dtAnimationTime;
        private String dtAnimationParam;
        /**
         * Null when the JSON "view" array is absent or empty. It is an empty list when the array
         * has entries but all of them are null.
         */
        private List<DynamicCMS> subViews;
        private float opacity;
        private String shadowColor;
        private float shadowDx;
        private float shadowDy;
        private float shadowRadius;
        private String clsTag;
        /**
         * 是否粗体文本字段
         */
        private boolean txtBold;
        /**
         * 是否自动滚动
         */
        private boolean autoScroll = false;

        /**
         * Follows the same rule as subViews: null for an absent or empty "action" array.
         */
        private List<ActionPoint> actionPoints;//点击特定区域的点模型数组
        private int paddingTop;
        private int paddingLeft;
        private int paddingRight;
        private int paddingBottom;
        private int anmationGroup;//分组动画

        private String ADScale;
        private String WHScale;

        public String getClsTag() {
            return clsTag;
        }

        public void setClsTag(String clsTag) {
            this.clsTag = clsTag;
        }

        public boolean isAutoScroll() {
            return autoScroll;
        }

        /**
         * A null Boolean leaves the current value, so a view without "autoScroll" keeps false. The
         * same applies to txtBold and isRelative.
         */
        public void setAutoScroll(Boolean autoScroll) {
            if (autoScroll != null) {
                this.autoScroll = autoScroll;
            }
        }

        public boolean isTxtBold() {
            return txtBold;
        }

        public void setTxtBold(Boolean txtBold) {
            if (txtBold != null) {
                this.txtBold = txtBold;
            }
        }

        public String getADScale() {
            return ADScale;
        }

        public void setADScale(String ADScale) {
            this.ADScale = ADScale;
        }

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public List<ActionPoint> getActionPoints() {
            return actionPoints;
        }

        public void setActionPoints(List<ActionPoint> actionPoints) {
            this.actionPoints = actionPoints;
        }

        public String getShadowColor() {
            return shadowColor;
        }

        public void setShadowColor(String shadowColor) {
            this.shadowColor = shadowColor;
        }

        public float getShadowDx() {
            return shadowDx;
        }

        /**
         * Float.valueOf throws NumberFormatException on non-numeric text. Inside the constructor
         * this ends parsing of the view, so every field read after this one keeps its default.
         * setOpacity and setBorderWidth behave the same way.
         */
        public void setShadowDx(String shadowDx) {
            if (shadowDx != null) {
                this.shadowDx = Float.valueOf(shadowDx);
            }
        }

        public int getAnmationGroup() {
            return anmationGroup;
        }

        /**
         * A null argument keeps 0, the default group.
         */
        public void setAnmationGroup(Integer anmationGroup) {
            if (anmationGroup != null) {
                this.anmationGroup = anmationGroup;
            }
        }

        public float getShadowDy() {
            return shadowDy;
        }

        public void setShadowDy(String shadowDy) {
            if (shadowDy != null) {
                this.shadowDy = Float.valueOf(shadowDy);
            }
        }

        public float getShadowRadius() {
            return shadowRadius;
        }

        public void setShadowRadius(String shadowRadius) {
            if (shadowRadius != null) {
                this.shadowRadius = Float.valueOf(shadowRadius);
            }
        }

        public String getWHScale() {
            return WHScale;
        }

        public void setWHScale(String WHScale) {
            this.WHScale = WHScale;
        }

        /**
         * Replaces a null id with "" and stores it, so callers never get null and repeated calls
         * return the same string.
         */
        public String getDtId() {
            if (dtId == null) {
                dtId = "";
            }
            return dtId;
        }

        public void setDtId(String dtId) {
            this.dtId = dtId;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        /**
         * Returns the stored pixel value boxed; never null because the field is a primitive int.
         */
        public Integer getPaddingLeft() {
            return paddingLeft;
        }

        /**
         * The argument is in JSON units. It is stored in pixels through dp2px, and null keeps the
         * previous value, initially 0.
         */
        public void setPaddingLeft(Integer paddingLeft) {
            if (paddingLeft != null) {
                this.paddingLeft = dp2px(paddingLeft);
            }
        }

        public Integer getPaddingTop() {
            return paddingTop;
        }

        public void setPaddingTop(Integer paddingTop) {
            if (paddingTop != null) {
                this.paddingTop = dp2px(paddingTop);
            }
        }

        public Integer getPaddingRight() {
            return paddingRight;
        }

        public void setPaddingRight(Integer paddingRight) {
            if (paddingRight != null) {
                this.paddingRight = dp2px(paddingRight);
            }
        }

        public Integer getPaddingBottom() {
            return paddingBottom;
        }

        public void setPaddingBottom(Integer paddingBottom) {
            if (paddingBottom != null) {
                this.paddingBottom = dp2px(paddingBottom);
            }
        }


        public float getOpacity() {
            return opacity;
        }

        public void setOpacity(String opacity) {
            if (opacity != null) {
                this.opacity = Float.valueOf(opacity);
            }
        }

        public String getOrientation() {
            return orientation;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxtSize() {
            return txtSize;
        }

        public void setTxtSize(String txtSize) {
            this.txtSize = txtSize;
        }

        public String getTxtColor() {
            return txtColor;
        }

        public void setTxtColor(String txtColor) {
            this.txtColor = txtColor;
        }

        @Override
        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getToFunc() {
            return toFunc;
        }

        public void setToFunc(String toFunc) {
            this.toFunc = toFunc;
        }

        public Integer getUrlType() {
            return urlType;
        }

        public void setUrlType(Integer urlType) {
            if (urlType != null) {
                this.urlType = urlType;
            }
        }

        public String getToParam() {
            return toParam;
        }

        public void setToParam(String toParam) {
            this.toParam = toParam;
        }

        public Integer getNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(Integer needLogin) {
            if (needLogin != null) {
                this.needLogin = needLogin;
            }
        }

        public float getBorderWidth() {
            return borderWidth;
        }

        public void setBorderWidth(String borderWidth) {
            if (borderWidth != null) {
                this.borderWidth = Float.valueOf(borderWidth);
            }
        }

        public String getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }

        public String getBorderStyle() {
            return borderStyle;
        }

        public void setBorderStyle(String borderStyle) {
            this.borderStyle = borderStyle;
        }

        public String getCornerRadius() {
            return cornerRadius;
        }

        /**
         * Unlike the other String setters, null is ignored here and the previous value is kept.
         * The constructor feeds this setter from the "borderRadius" key.
         */
        public void setCornerRadius(String cornerRadius) {
            if (cornerRadius != null) {
                this.cornerRadius = cornerRadius;
            }
        }

        public String getToUrl() {
            return toUrl;
        }

        public void setToUrl(String toUrl) {
            this.toUrl = toUrl;
        }

        public String getTxtAlign() {
            return txtAlign;
        }

        public void setTxtAlign(String txtAlign) {
            this.txtAlign = txtAlign;
        }

        public String getTxtLines() {
            return txtLines;
        }

        public void setTxtLines(String txtLines) {
            this.txtLines = txtLines;
        }

        public String getDtAnimation() {
            return dtAnimation;
        }

        public void setDtAnimation(String dtAnimation) {
            this.dtAnimation = dtAnimation;
        }

        public String getDtAnimationTime() {
            return dtAnimationTime;
        }

        public void setDtAnimationTime(String dtAnimationTime) {
            this.dtAnimationTime = dtAnimationTime;
        }

        public String getDtAnimationParam() {
            return dtAnimationParam;
        }

        public void setDtAnimationParam(String dtAnimationParam) {
            this.dtAnimationParam = dtAnimationParam;
        }

        public List<DynamicCMS> getSubViews() {
            return subViews;
        }

        public void setSubViews(List<DynamicCMS> subViews) {
            this.subViews = subViews;
        }

        public int getParentWidth() {
            return parentWidth;
        }

        /**
         * Set by layout code, not by parsing.
         */
        public void setParentWidth(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public int getParentHeight() {
            return parentHeight;
        }

        public void setParentHeight(int parentHeight) {
            this.parentHeight = parentHeight;
        }

        public boolean isRelative() {
            return isRelative;
        }

        public void setRelative(Boolean relative) {
            if (relative != null) {
                this.isRelative = relative;
            }
        }

        public int getMarginTop() {
            return marginTop;
        }

        /**
         * Stored in pixels through dp2px; null leaves the previous value, initially 0.
         */
        public void setMarginTop(Integer marginTop) {
            if (marginTop != null) {
                this.marginTop = dp2px(marginTop);
            }
        }

        public int getMarginLeft() {
            return marginLeft;
        }

        public void setMarginLeft(Integer marginLeft) {
            if (marginLeft != null) {
                this.marginLeft = dp2px(marginLeft);
            }
        }

        public int getMarginRight() {
            return marginRight;
        }

        public void setMarginRight(Integer marginRight) {
            if (marginRight != null) {
                this.marginRight = dp2px(marginRight);
            }
        }

        public int getMarginBottom() {
            return marginBottom;
        }

        public void setMarginBottom(Integer marginBottom) {
            if (marginBottom != null) {
                this.marginBottom = dp2px(marginBottom);
            }
        }

        public String getHorizentalAlign() {
            return horizentalAlign;
        }

        public void setHorizentalAlign(String horizentalAlign) {
            this.horizentalAlign = horizentalAlign;
        }

        public String getVerticalAlign() {
            return verticalAlign;
        }

        public void setVerticalAlign(String verticalAlign) {
            this.verticalAlign = verticalAlign;
        }

        public String getDock() {
            return dock;
        }


        public void setDock(String dock) {
            this.dock = dock;
        }


        public String getBelowOf() {
            return belowOf;
        }

        public void setBelowOf(String belowOf) {
            this.belowOf = belowOf;
        }

        public String getToLeftOf() {
            return toLeftOf;
        }

        public void setToLeftOf(String toLeftOf) {
            this.toLeftOf = toLeftOf;
        }

        public String getToRightOf() {
            return toRightOf;
        }

        public void setToRightOf(String toRightOf) {
            this.toRightOf = toRightOf;
        }

        public String getToTopOf() {
            return toTopOf;
        }

        public void setToTopOf(String toTopOf) {
            this.toTopOf = toTopOf;
        }

        public String getImgName() {
            return imgName;
        }

        public void setImgName(String imgName) {
            this.imgName = imgName;
        }

        /**
         * Reads every key in a fixed order inside one try block. The first exception stops the
         * rest of the reading, so fields after the failing key keep their defaults while earlier
         * ones stay set.
         */
        public DynamicCMS(JsonObjectWrapper view) {
            try {
                Integer viewType = view.getIntegerOrNull("viewType");
                if (viewType == null) {
                    // A missing viewType becomes -1, so setViewType and the type-14 check below
                    // always get a non-null value.
                    viewType = -1;
                }
                setViewType(viewType);
                setDtId(view.getStringOrNull("dtId"));
                setSkuId(view.getStringOrNull("skuId"));
                setBackgroundColor(view.getStringOrNull("backgroundColor"));
                setHeight(view.getStringOrNull("height"));
                setWidth(view.getStringOrNull("width"));
                setPaddingLeft(view.getIntegerOrNull("paddingLeft"));
                setPaddingBottom(view.getIntegerOrNull("paddingBottom"));
                setPaddingRight(view.getIntegerOrNull("paddingRight"));
                setPaddingTop(view.getIntegerOrNull("paddingTop"));
                setMarginLeft(view.getIntegerOrNull("marginLeft"));
                setMarginTop(view.getIntegerOrNull("marginTop"));
                setMarginRight(view.getIntegerOrNull("marginRight"));
                setMarginBottom(view.getIntegerOrNull("marginBottom"));
                setVerticalAlign(view.getStringOrNull("verticalAlign"));
                setHorizentalAlign(view.getStringOrNull("horizentalAlign"));
                setRelative(view.getBooleanOrNull("isRelative"));
                setOrientation(view.getStringOrNull("orientation"));
                setTitle(view.getStringOrNull("title"));
                setTxtSize(view.getStringOrNull("txtSize"));
                setTxtColor(view.getStringOrNull("txtColor"));
                setImgUrl(view.getStringOrNull("imgUrl"));
                setTxtBold(view.getBooleanOrNull("txtBold"));
                setToFunc(view.getStringOrNull("toFunc"));
                setUrlType(view.getIntegerOrNull("urlType"));
                setToParam(view.getStringOrNull("toParam"));
                setNeedLogin(view.getIntegerOrNull("needLogin"));
                setToUrl(view.getStringOrNull("toUrl"));
                String wHScaleStr = view.getStringOrNull("WHScale");
                // "WHScale" wins when it is present and non-empty. Otherwise the value of
                // "imgWHScale" is used, which may itself be null.
                if (wHScaleStr != null && !wHScaleStr.equals("")) {
                    setWHScale(wHScaleStr);
                } else {
                    setWHScale(view.getStringOrNull("imgWHScale"));
                }
                setADScale(view.getStringOrNull("ADScale"));
                setAutoScroll(view.getBooleanOrNull("autoScroll"));
                setTxtAlign(view.getStringOrNull("txtAlign"));
                setTxtLines(view.getStringOrNull("txtLines"));
                setDtAnimation(view.getStringOrNull("dtAnimation"));
                setDtAnimationTime(view.getStringOrNull("dtAnimationTime"));
                setDtAnimationParam(view.getStringOrNull("dtAnimationParam"));
                setDock(view.getStringOrNull("dock"));
                setOpacity(view.getStringOrNull("opacity"));
                setBorderColor(view.getStringOrNull("borderColor"));
                setBorderStyle(view.getStringOrNull("borderStyle"));
                setBorderWidth(view.getStringOrNull("borderWidth"));
                // The JSON key is "borderRadius", but it feeds the cornerRadius field.
                setCornerRadius(view.getStringOrNull("borderRadius"));
                setAnmationGroup(view.getIntegerOrNull("anmationGroup"));
                setShadowColor(view.getStringOrNull("shadowColor"));
                setShadowDx(view.getStringOrNull("shadowDx"));
                setShadowDy(view.getStringOrNull("shadowDy"));
                setShadowRadius(view.getStringOrNull("shadowRadius"));
                setClsTag(view.getStringOrNull("clsTag"));
                setImgName(view.getStringOrNull("imgName"));
                // Each non-null entry becomes an ActionPoint in array order, and null entries are
                // skipped. The list is set only when the array has at least one element.
                DnsResponseArray actionArray = view.getJsonArrayOrNull("action");//热点数组
                if (actionArray != null) {
                    int actionSize = actionArray.length();
                    if (actionSize > 0) {
                        List<ActionPoint> actionPoints = new ArrayList<ActionPoint>();
                        for (int i = 0; i < actionSize; i++) {
                            JsonObjectWrapper action = actionArray.getJsonObjectOrNull(i);
                            if (action != null) {
                                ActionPoint actionPoint = new ActionPoint(action);
                                actionPoints.add(actionPoint);
                            }
                        }
                        setActionPoints(actionPoints);
                    }
                }
                DnsResponseArray subArray = view.getJsonArrayOrNull("view");
                // view type 14 nests its sub views one level deeper
                if (viewType == 14) {
                    // Only the first wrapper's "view" array is used, and any further elements of
                    // the outer array are ignored. If the first element is null, the next call
                    // throws, and the catch below leaves subViews null.
                    if (subArray != null && subArray.length() > 0) {
                        JsonObjectWrapper subView = subArray.getJsonObjectOrNull(0);
                        subArray = subView.getJsonArrayOrNull("view");
                    }
                }
                // Each child is built with this same outer instance, so the tree depth follows the
                // JSON nesting and children keep array order.
                if (subArray != null) {
                    int size = subArray.length();
                    if (size > 0) {
                        List<DynamicCMS> subViews = new ArrayList<DynamicCMS>();
                        for (int i = 0; i < size; i++) {
                            JsonObjectWrapper subView = subArray.getJsonObjectOrNull(i);
                            if (subView != null) {
                                DynamicCMS subDynamic = new DynamicCMS(subView);
                                subViews.add(subDynamic);
                            }
                        }
                        setSubViews(subViews);
                    }
                }
            } catch (Exception e) {
                // Errors are only printed. The caller still receives this partly filled view.
                e.printStackTrace();
            }
        }

        /**
         * Halves the JSON value with integer division, treats the result as dp and converts it to
         * pixels with the context's display metrics. For example, 30 becomes 15 dp, which is 45 px
         * at density 3.0. An input of 1 halves to 0 and is raised to 1 dp, giving 3 px. An input
         * of 0 returns 0 without touching context.
         */
        private int dp2px(int size) {
            int result;
            if (size == 0) {
                result = 0;
            } else {
                // Integer division drops the remainder, so 31 also gives 15.
                int floatSize = size / 2;
                // The cast drops fractional pixels: 15 dp at density 1.5 is 22.5 and becomes 22.
                result = (int) (TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, floatSize == 0 ? 1 : floatSize, context.getResources()
                                .getDisplayMetrics()));
            }
            return result;
        }
    }

}
