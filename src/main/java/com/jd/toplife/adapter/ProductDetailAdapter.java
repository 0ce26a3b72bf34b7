/*
 * Feeds an expandable product-detail list. Groups come from a list of group beans, while child
 * rows draw their content from one shared product-detail object, chosen by each child's item type.
 * setProductDetail caches the identifiers used for tracking, hands the video path to a single
 * player view once, and then refreshes the list. The player, its cover image and its play overlay
 * are created once in the constructor and moved into whichever image-container row is built. That
 * row, the play-state callbacks and the attach, detach and pause methods therefore all share these
 * views. A height listener is told 0 when the overlay hides for playback and 1 when the paused or
 * finished overlay shows.
 */
package com.jd.toplife.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.OrderDetailExpandChildBean;
import com.jd.toplife.bean.OrderDetailExpandGroupBean;
import com.jd.toplife.bean.ProductDetailBean;
import com.jd.toplife.bean.SpecificationBean;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.DeviceUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.StringUtils;
import com.jd.toplife.widget.CustomVodPlayerProductDetail;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.example.widget.media.IPlayerControl;

/**
 * 商品详情适配器
 */
public class ProductDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Shared source for every child row. Children read their content from it rather than from
     * their own beans, so replacing it through setProductDetail changes all rows at once.
     */
    private ProductDetailBean productDetail;
    /**
     * Group and child structure. Counts, ids and item types all index into this list, so the item
     * types set on its beans decide which layout each row gets.
     */
    private List<OrderDetailExpandGroupBean> groupBeans;
    private Context context;

    /**
     * Single cover image stacked above the player. It shows the poster before playback and a
     * translucent tint while paused or finished.
     */
    private ImageView videoCover;
    /**
     * Play or replay overlay, inflated once and centered over the player. The state callbacks swap
     * its image and text.
     */
    private LinearLayout videoOpLayout;
    private ImageView videoOpImage;
    private TextView videoOpText;

    /**
     * One player instance for the whole adapter. It is reparented into whichever image-container
     * row is built, and outside callers can reach it directly.
     */
    public CustomVodPlayerProductDetail videoPlayer;
    private String videoPath;
    private String videoImgUrl;
    /**
     * Holder of the most recently built image-container row. attachVideoPlayer puts the player
     * back into this holder's video container.
     */
    private ImageContainerHolder imageHolder;

    /**
     * Layout params last computed for the video container. They are kept so attachVideoPlayer can
     * restore the container's height.
     */
    private LinearLayout.LayoutParams videoLayoutParams;

    /**
     * Told 0 when the overlay hides for playback and 1 when the paused or finished overlay is
     * shown. It may be null, so every call is guarded.
     */
    private CustomVodPlayerProductDetail.OnBottomBarHeightListener videoStateListener;

    /**
     * Set on completion and cleared on any play or pause toggle. The overlay click reads it to
     * pick which tracking event to record.
     */
    public boolean videoCompleted;

    /**
     * Video size taken from the product data, falling back to 1280 by 720 when either side is
     * zero. Only the ratio between the two is used.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Becomes true once the player reports it was created. Until then, updateVideoCoverLayout
     * ignores requests that apply the bottom margin, and detachVideo leaves the cover untouched.
     */
    public boolean playerCreated = false;

    /**
     * Returned as the group type count. childType is returned as the child type count and is also
     * the case label for description-image children.
     */
    private final int groupType = 1;
    private final int childType = 2;

    /**
     * Item type values shared by groups and children: 0 renders an empty placeholder view and 1
     * renders the regular layout.
     */
    private final int noneType = 0;
    private final int defaultType = 1;


    /**
     * The player must exist before setProductDetail runs, because that method reads the player's
     * current and pending paths. The same 45 passed as the bottom bar height is converted to
     * pixels for bottomMargin, which the cover uses while paused. Field initializers such as skuId
     * run before this body, so the values assigned by setProductDetail are not overwritten by
     * them.
     */
    public ProductDetailAdapter(Context context,
                                List<OrderDetailExpandGroupBean> groupBeans,
                                ProductDetailBean productDetail) {
        super();
        this.context = context;
        this.groupBeans = groupBeans;

        videoPlayer = new CustomVodPlayerProductDetail(context, false, null);
        videoPlayer.setBottomBarHeight(45);
        videoCover = new ImageView(context);
        videoOpLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.main_video_opview, null);
        videoOpImage = (ImageView) videoOpLayout.findViewById(R.id.videoOpImagView);
        videoOpText = (TextView) videoOpLayout.findViewById(R.id.videoOpTextView);
        bottomMargin = DensityUtils.dp2px(context, 45);

        setProductDetail(productDetail);
    }

    /**
     * Identifiers sent with every tracking event. They keep their previous values when a new
     * detail has no basic info.
     */
    private String skuId = "";
    private String shopId = "";
    private String venderId = "";

    /**
     * Can be called again with fresh data. It refreshes the tracking ids and ends with
     * notifyDataSetChanged, so every visible row rebinds against the new detail.
     */
    public void setProductDetail(ProductDetailBean productDetail) {
        this.productDetail = productDetail;
        if (productDetail != null && productDetail.getProductBasicVO() != null) {
            skuId = productDetail.getProductBasicVO().getSkuId();
            shopId = productDetail.getProductBasicVO().getShopId();
            venderId = productDetail.getProductBasicVO().getVenderId();
        }

        if (productDetail != null && productDetail.getProductBasicVO() != null &&
                productDetail.getProductBasicVO().getInfoVideoVO() != null) {
            videoPath = productDetail.getProductBasicVO().getInfoVideoVO().getVideoPath();
            videoImgUrl = productDetail.getProductBasicVO().getInfoVideoVO().getVideoImgUrl();

            // The path reaches the player only when the player has neither a current nor a pending
            // path. Later calls therefore never replace a video already loaded. The no-autoplay
            // setter is used, so nothing starts until the overlay or player controls are used.
            if (videoPlayer.videoPath == null && videoPlayer.pendingVideoPath == null) {
                videoPlayer.setVideoPathWithOutAutoPlay(videoPath);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupBeans.get(groupPosition).getChildBeanList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupBeans.get(groupPosition).getChildBeanList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        return this.groupType;
    }

    @Override
    public int getChildTypeCount() {
        return this.childType;
    }

    /**
     * 父条目类型
     */
    public int getGroupItemType(int groupPosition) {
        // Read from the bean on every call. Values other than 0 and 1 match no case in
        // getGroupView, which then returns convertView unchanged.
        return groupBeans.get(groupPosition).getItem_type();
    }

    /**
     * 子条目类型
     */
    public int getChildItemType(int groupPosition, int childPosition) {
        // Selects the case in getChildView: 0 empty, 1 specification text, 2 description image, 3
        // service notes, 4 video and image container, 5 rich HTML description.
        return groupBeans.get(groupPosition).getChildBeanList().get(childPosition).getChild_item_type();
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // Only the regular type reuses convertView. The empty placeholder is a new bare View on
        // every call.
        switch (getGroupItemType(groupPosition)) {
            case noneType:
                convertView = new View(context);
                break;
            case defaultType:
                // The tag check skips recycled views of another type, which carry no
                // GroupViewHolder, and inflates a fresh header instead.
                if (convertView != null && convertView.getTag() instanceof GroupViewHolder) {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                } else {
                    groupViewHolder = new GroupViewHolder();
                    convertView = View.inflate(context, R.layout.adapter_expend_group_view, null);
                    groupViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_group_name);
                    groupViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.expend_iv_arrow);
                    groupViewHolder.dividerView = convertView.findViewById(R.id.view_expend_divider);
                    convertView.setTag(groupViewHolder);
                }

                // Expanded groups switch to the collapse icon and hide the divider. Collapsed
                // groups show the expand icon and the divider.
                if (isExpanded) {
                    groupViewHolder.arrowView.setBackgroundResource(R.drawable.icon_product_detail_divide);
                    groupViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    groupViewHolder.arrowView.setBackgroundResource(R.drawable.icon_product_detail_add);
                    groupViewHolder.dividerView.setVisibility(View.VISIBLE);
                }

                // A group that carries HTML content hides its whole header, overriding the divider
                // state set just above. This check must stay after the expand block for that
                // override to hold.
                if (!TextUtils.isEmpty(groupBeans.get(groupPosition).getHtmlContent())) {
                    groupViewHolder.titleView.setVisibility(View.GONE);
                    groupViewHolder.arrowView.setVisibility(View.GONE);
                    groupViewHolder.dividerView.setVisibility(View.GONE);
                } else {
                    groupViewHolder.titleView.setVisibility(View.VISIBLE);
                    groupViewHolder.arrowView.setVisibility(View.VISIBLE);
                    groupViewHolder.dividerView.setVisibility(View.VISIBLE);
                    groupViewHolder.titleView.setText(groupBeans.get(groupPosition).getDetialGroupName());
                }
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Filled only in the size-chart case. It starts as null on every call, so a link found for
        // a previous row is never reused.
        String infoUrl = null;
        switch (getChildItemType(groupPosition, childPosition)) {
            case noneType:
                convertView = new View(context);
                break;
            case defaultType:
                SpecViewHolder specViewHolder = null;
                // Reuse depends on the tag type, because rows of every child type share the same
                // recycled views.
                if (convertView != null && convertView.getTag() instanceof SpecViewHolder)
                    specViewHolder = (SpecViewHolder) convertView.getTag();
                else {
                    specViewHolder = new SpecViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_product_detail_descrip, null);
                    specViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_product_detail_desc_name);
                    specViewHolder.areaView = (TextView) convertView.findViewById(R.id.tv_product_detail_desc_area);
                    specViewHolder.numView = (TextView) convertView.findViewById(R.id.tv_product_detail_desc_num);
                    specViewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_product_detail_desc_size);
                    convertView.setTag(specViewHolder);
                }

                // Each specification line shows only when its value is non-empty. Otherwise it is
                // set to GONE, so a recycled row drops the text from its previous binding.
                SpecificationBean bean = productDetail.getProductBasicVO();
                if (bean != null) {
                    if (!StringUtils.isNullOrEmpty(bean.getSkuName())) {
                        specViewHolder.nameView.setVisibility(View.VISIBLE);
                        specViewHolder.nameView.setText("名称：" + bean.getSkuName());
                    } else
                        specViewHolder.nameView.setVisibility(View.GONE);

                    if (!StringUtils.isNullOrEmpty(bean.getProductArea())) {
                        specViewHolder.areaView.setVisibility(View.VISIBLE);
                        specViewHolder.areaView.setText("产地：" + bean.getProductArea());
                    } else
                        specViewHolder.areaView.setVisibility(View.GONE);

                    if (!StringUtils.isNullOrEmpty(bean.getItemNum())) {
                        specViewHolder.numView.setVisibility(View.VISIBLE);
                        specViewHolder.numView.setText("编号：" + bean.getItemNum());
                    } else
                        specViewHolder.numView.setVisibility(View.GONE);

                    // The materials line also hides when the expands object itself is missing.
                    if (bean.getExpands() == null || StringUtils.isNullOrEmpty(bean.getExpands().getMaterials()))
                        specViewHolder.sizeView.setVisibility(View.GONE);
                    else {
                        specViewHolder.sizeView.setVisibility(View.VISIBLE);
                        specViewHolder.sizeView.setText("材质：" + bean.getExpands().getMaterials());
                    }
                }
                break;
            case childType:
                DescViewHolder descViewHolder = null;
                if (convertView != null && convertView.getTag() instanceof DescViewHolder)
                    descViewHolder = (DescViewHolder) convertView.getTag();
                else {
                    descViewHolder = new DescViewHolder();
                    convertView = View.inflate(context, R.layout.item_product_detail_tv, null);
                    descViewHolder.infoWebView = (WebView) convertView.findViewById(R.id.iv_product_detail_info);
                    descViewHolder.tipView = convertView.findViewById(R.id.iv_product_detail_tip);
                    convertView.setTag(descViewHolder);
                }

                ProductDetailBean.ProductDescRemoteVo data = productDetail.getProductDescVO();
                if (data != null) {
                    // The description image is picked by group position, so the image path list is
                    // expected to line up with the order of the groups.
                    String img_url = data.getImgPaths().get(groupPosition);
                    // The width is the screen width minus 40dp, the same width the container row
                    // uses for its image list.
                    int width = DeviceUtils.getScreenSize(context)[0] - DeviceUtils.dp2px(context, 40);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    descViewHolder.infoWebView.setLayoutParams(layoutParams);
                    loadImageHtml(descViewHolder.infoWebView, StringUtils.toHttpUrl(img_url));

                    // 判断是否存在尺码信息的url
                    if (groupBeans.get(groupPosition).getDetialGroupName().equals("尺寸说明")
                            && (data).getFragment() != null) {
                        // Only the group with the size-explanation name looks for a link. The
                        // first fragment containing the size-chart marker wins, and the loop stops
                        // there.
                        for (String favorite : (data).getFragment()) {
                            if (favorite.contains("尺码对照")) {
                                infoUrl = favorite;
                                break;
                            }
                        }
                    }
                    // The tip stays hidden when no fragment matched.
                    if (infoUrl == null || !infoUrl.contains("尺码对照"))
                        descViewHolder.tipView.setVisibility(View.GONE);
                    else {
                        // 从片段中取出href链接
                        String href = null;
                        // Captures the href value up to the next quote. For example, a fragment
                        // containing href="abc" yields abc. A fragment without an href leaves url
                        // null, so the tip's visibility is not touched.
                        Matcher matcher = Pattern.compile("href=\"([^\"]*)", Pattern.DOTALL).matcher(infoUrl);
                        if (matcher.find()) {
                            href = matcher.group(1);
                        }
                        // Copied into a final local so the click listener can capture it.
                        final String url = href;
                        if (!TextUtils.isEmpty(url)) {
                            ((TextView) descViewHolder.tipView).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            descViewHolder.tipView.setVisibility(View.VISIBLE);
                            descViewHolder.tipView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Records a tracking event with the cached ids before opening
                                    // the link. The context must be a BaseActivity for the cast to
                                    // succeed.
                                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|65","",skuId,new HashMap<String, String>(),"",shopId,venderId);
                                    WebViewActivity.start((BaseActivity) context, "" + url, null);
                                }
                            });
                        }
                    }
                }
                break;
            // Service-note row. It inflates a new view on every call instead of reusing
            // convertView, and each of its three entries is shown or hidden from the detail data.
            case 3:
                /**
                 * 三级结构的
                 */
                convertView = LayoutInflater.from(context).inflate(R.layout.item_product_detail_explian_all, null);
                RelativeLayout explian1 = (RelativeLayout) convertView
                        .findViewById(R.id.ll_product_detail_explain_first);
                RelativeLayout explian2 = (RelativeLayout) convertView
                        .findViewById(R.id.ll_product_detail_explain_second);
                RelativeLayout explian3 = (RelativeLayout) convertView
                        .findViewById(R.id.ll_product_detail_explain_third);

                /**
                 * 1、店铺发货和售后【serviceInfo】
                 * 2、支持货到付款
                 */
                if (productDetail.getProductDynamicInfoVO() != null) {
                    ProductDetailBean.ProductDynamicInfoVOBean productDynamicInfoVO = productDetail
                            .getProductDynamicInfoVO();
                    ProductDetailBean.ProductDynamicInfoVOBean.StockAppVOBean stockAppVO = productDynamicInfoVO.getStockAppVO();
                    // Shown only when the service info is non-empty; that text is rendered from
                    // HTML markup.
                    if (stockAppVO != null && !StringUtils.isNullOrEmpty(stockAppVO.getServiceInfo())) {
                        explian1.setVisibility(View.VISIBLE);
                        TextView title1 = (TextView) explian1.findViewById(R.id.tv_product_detail_explian_title);
                        TextView content1 = (TextView) explian1.findViewById(R.id.tv_product_detail_explian_content);
                        ImageView icon1 = (ImageView) explian1.findViewById(R.id.iv_product_detail_explian);
                        title1.setText("店铺发货和售后");
                        content1.setText(Html.fromHtml(stockAppVO.getServiceInfo()));
                        icon1.setBackgroundResource(R.drawable.ic_detail_servicenote1);
                    } else {
                        explian1.setVisibility(View.GONE);
                    }
                    // Shown only when the stock info says pay on delivery is supported. A missing
                    // dynamic-info object hides both of the first two entries.
                    if (stockAppVO != null && stockAppVO.isPayOnDelivery()) {
                        explian2.setVisibility(View.VISIBLE);
                        TextView title = (TextView) explian2.findViewById(R.id.tv_product_detail_explian_title);
                        TextView content = (TextView) explian2.findViewById(R.id.tv_product_detail_explian_content);
                        ImageView icon = (ImageView) explian2.findViewById(R.id.iv_product_detail_explian);
                        title.setText("货到付款");
                        content.setText("支持送货上门后再收款，支持现金、POS机刷卡等方式");
                        icon.setBackgroundResource(R.drawable.ic_detail_servicenote2);
                    } else {
                        explian2.setVisibility(View.GONE);
                    }
                } else {
                    explian1.setVisibility(View.GONE);
                    explian2.setVisibility(View.GONE);
                }


                /**
                 * 3、七天无理由退换（为空或为"1"时视为支持）
                 */
                if (productDetail.getProductBasicVO() != null
                        && productDetail.getProductBasicVO().getSpAttr() != null
                        && (StringUtils.isNullOrEmpty(productDetail.getProductBasicVO().getSpAttr().getIs7ToReturn())
                        || "1".equals(productDetail.getProductBasicVO().getSpAttr().getIs7ToReturn()))) {
                    // Reached when spAttr exists and its flag is empty or "1". For example, a flag
                    // of "0" or a missing spAttr goes to the unsupported branch, which uses gray
                    // text.
                    explian3.setVisibility(View.VISIBLE);
                    TextView title3 = (TextView) explian3
                            .findViewById(R.id.tv_product_detail_explian_title);
                    TextView content3 = (TextView) explian3
                            .findViewById(R.id.tv_product_detail_explian_content);
                    ImageView icon3 = (ImageView) explian3.findViewById(R.id.iv_product_detail_explian);
                    title3.setText("七天退换");
                    content3.setText("支持七天无理由退货");
                    title3.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                    content3.setTextColor(context.getResources().getColor(R.color.font_B_highlight_color_red));
                    icon3.setBackgroundResource(R.drawable.ic_detail_servicenote3);

                    // The after-sale arrow and click handler are enabled only when after-sale text
                    // exists. The listener builds its page address from the sku id current at
                    // click time.
                    if (!TextUtils.isEmpty(productDetail.getProductBasicVO().getAfterSale())) {
                        explian3.findViewById(R.id.icon_iamge_shop_to_detail).setVisibility(View.VISIBLE);
                        explian3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start((BaseActivity) context,
                                        "https://m.store.example/app/service.html?sId=" + productDetail.getProductBasicVO().getSkuId(),
                                        "售后说明");
                            }
                        });
                    } else {
                        explian3.findViewById(R.id.icon_iamge_shop_to_detail).setVisibility(View.GONE);
                    }

                } else {
                    // The unsupported case still shows the row, using gray colors for both lines
                    // and a different icon.
                    explian3.setVisibility(View.VISIBLE);
                    TextView title3 = (TextView) explian3
                            .findViewById(R.id.tv_product_detail_explian_title);
                    TextView content3 = (TextView) explian3
                            .findViewById(R.id.tv_product_detail_explian_content);
                    ImageView icon3 = (ImageView) explian3.findViewById(R.id.iv_product_detail_explian);
                    title3.setText("七天退换");
                    title3.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    content3.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                    content3.setText("此商品不支持七天无理由退换");
                    icon3.setBackgroundResource(R.drawable.ic_detail_servicenote4);

                    if (!TextUtils.isEmpty(productDetail.getProductBasicVO().getAfterSale())) {
                        explian3.findViewById(R.id.icon_iamge_shop_to_detail).setVisibility(View.VISIBLE);
                        explian3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewActivity.start((BaseActivity) context,
                                        "https://m.store.example/app/service.html?sId=" + productDetail.getProductBasicVO().getSkuId(),
                                        "售后说明");
                            }
                        });
                    } else {
                        explian3.findViewById(R.id.icon_iamge_shop_to_detail).setVisibility(View.GONE);
                    }
                }


                break;
            // Container row holding the shared video views and one WebView per description image.
            // The heavy setup below runs only when a new holder is built, so listeners are
            // attached once per new container.
            case 4:
                if (convertView != null && convertView.getTag() instanceof ImageContainerHolder)
                    imageHolder = (ImageContainerHolder) convertView.getTag();
                else {
                    imageHolder = new ImageContainerHolder();
                    convertView = View.inflate(context, R.layout.item_product_detail_container, null);
                    imageHolder.imgContainer = (LinearLayout) convertView.findViewById(R.id.iv_product_imgs_container);

                    imageHolder.videoContainer = (FrameLayout) convertView.findViewById(R.id.iv_product_video_container);
                    imageHolder.videoSplit = convertView.findViewById(R.id.iv_product_video_split);
                    // A View can have only one parent, and addView throws if it already has one.
                    // The shared views are therefore detached from any earlier row first.
                    removeFromParent(videoPlayer);
                    removeFromParent(videoCover);
                    removeFromParent(videoOpLayout);
                    // Indexes 0, 1 and 2 stack player, cover and overlay, so each later child
                    // draws on top of the earlier ones.
                    imageHolder.videoContainer.addView(videoPlayer, 0);

                    imageHolder.videoContainer.addView(videoCover, 1);
                    imageHolder.videoContainer.addView(videoOpLayout, 2);

                    convertView.setTag(imageHolder);

                    // The player's params become FrameLayout params only through the addView
                    // above, which is why this cast must come after adding.
                    FrameLayout.LayoutParams viewLayoutParams = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
                    viewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    viewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoPlayer.setLayoutParams(viewLayoutParams);
                    /**
                     * 初始化cover大小以及位置
                     */
                    updateVideoCoverLayout(true);
                    /**
                     * 加载cover封面图
                     */
                    ImageLoader.loadUrlDontAnimate(context,
                            videoCover, videoImgUrl);

                    // The overlay's params also come from the container. Centering them places the
                    // play button in the middle of the video.
                    FrameLayout.LayoutParams opLayoutParams = (FrameLayout.LayoutParams) videoOpLayout.getLayoutParams();
                    opLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    opLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    opLayoutParams.gravity = Gravity.CENTER;
                    videoOpLayout.setLayoutParams(opLayoutParams);
                    videoOpImage.setImageResource(R.drawable.product_detail_mainvideo_paly);
                    videoOpText.setVisibility(View.GONE);


                    // Play overlay click. It records a first-play or replay tracking event
                    // depending on videoCompleted, then restarts from position 0 and toggles
                    // playback. It also hides the overlay and cover and reports height 0.
                    videoOpLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (videoCompleted) {
                                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|13",null,skuId,null,null,shopId,venderId);
                            }else{
                                MaTracker.trackEventWithFloor("TOPLIFE_1542020558340|12",null,skuId,null,null,shopId,venderId);
                            }
                            videoCompleted = false;
                            // Seeking to 0 first makes a replay after completion start from the
                            // beginning.
                            videoPlayer.seekTo(0);
                            videoPlayer.togglePlayPause();
                            videoOpLayout.setVisibility(View.INVISIBLE);
                            videoCover.setVisibility(View.INVISIBLE);
                            if (videoStateListener != null)
                                videoStateListener.onHeightChange(0);
                        }
                    });

                    // Fires from the player's own play or pause control. Playing hides the cover.
                    // Pausing shows a translucent cover with the bottom margin, keeping the
                    // control bar visible, and reports height 1.
                    videoPlayer.setOnPlayOrPauseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoCompleted = false;
                            if (videoPlayer.isPlaying()) {
                                videoOpLayout.setVisibility(View.INVISIBLE);
                                videoCover.setVisibility(View.INVISIBLE);
                                if (videoStateListener != null)
                                    /**
                                     * 播放隐藏操作栏，高度为0
                                     */
                                    videoStateListener.onHeightChange(0);
                            } else {
                                videoOpText.setVisibility(View.GONE);
                                videoCover.setImageResource(R.color.translucent_background_40);
                                updateVideoCoverLayout(false);
                                videoCover.setVisibility(View.VISIBLE);
                                if (videoStateListener != null)
                                    videoStateListener.onHeightChange(1);
                            }
                        }
                    });

                    videoPlayer.setOnPlayerStateListener(new IPlayerControl.OnPlayerStateListener() {
                        @Override
                        public void onCreatePlayer() {
                            // Turns on margin handling in updateVideoCoverLayout from this point
                            // on, and hides the start overlay.
                            playerCreated = true;
                            videoOpLayout.setVisibility(View.INVISIBLE);
                            videoCover.setVisibility(View.INVISIBLE);
                            if (videoStateListener != null)
                                videoStateListener.onHeightChange(0);
                        }

                        @Override
                        public void onPrepared(long duration) {
                        }

                        @Override
                        public void onCompletion() {
                            // Finished playback shows the replay icon and text over a translucent
                            // cover and reports height 1.
                            videoCompleted = true;
                            videoOpLayout.setVisibility(View.VISIBLE);
                            videoOpText.setVisibility(View.VISIBLE);
                            videoOpImage.setImageResource(R.drawable.product_detail_mainvideo_repaly);
                            videoCover.setImageResource(R.color.translucent_background_40);
                            updateVideoCoverLayout(false);
                            videoCover.setVisibility(View.VISIBLE);
                            if (videoStateListener != null)
                                videoStateListener.onHeightChange(1);
                        }

                        @Override
                        public void onSeekComplete() {
                        }

                        @Override
                        public boolean onError(int what, int extra) {
                            return false;
                        }

                        @Override
                        public boolean onInfo(int what, int extra) {
                            return false;
                        }
                    });
                }

                // Without a video path the video container is hidden. The split view is shown in
                // both branches.
                if (productDetail.getProductBasicVO() == null || productDetail.getProductBasicVO().getInfoVideoVO() == null
                        || productDetail.getProductBasicVO().getInfoVideoVO().getVideoPath() == null) {
                    imageHolder.videoSplit.setVisibility(View.VISIBLE);
                    imageHolder.videoContainer.setVisibility(View.GONE);
                } else {
                    imageHolder.videoContainer.setVisibility(View.VISIBLE);
                    imageHolder.videoSplit.setVisibility(View.VISIBLE);
                    videoWidth = productDetail.getProductBasicVO().getInfoVideoVO().getVideoWidth();
                    videoHeight = productDetail.getProductBasicVO().getInfoVideoVO().getVideoHeight();
                    /**
                     * 宽高为0时，默认按1280 * 720计算
                     */
                    if (videoWidth == 0 || videoHeight == 0) {
                        videoWidth = 1280;
                        videoHeight = 720;
                    }
                    /**
                     * 宽度减去40dp后按视频宽高比计算高度
                     */
                    int height = (int) ((float) ((TLApp.screenWidth - DensityUtils.dp2px(context, 40)) * videoHeight) / videoWidth);
                    // For example, a 1080 px screen at density 3 leaves 960 px after the 120 px
                    // margin, so 960 * 720 / 1280 gives a height of 540 px. The params are stored
                    // for attachVideoPlayer.
                    videoLayoutParams = (LinearLayout.LayoutParams) imageHolder.videoContainer.getLayoutParams();
                    videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = height;
                    imageHolder.videoContainer.setLayoutParams(videoLayoutParams);
                }

                // 获取图片数据，显示
                if (productDetail.getProductDescVO() == null || productDetail.getProductDescVO().getImgPaths() == null) {
                    // With no image list, the container is cleared and the rest of this case is
                    // skipped.
                    imageHolder.imgContainer.removeAllViews();
                    break;
                }

                int width = DeviceUtils.getScreenSize(context)[0] - DeviceUtils.dp2px(context, 40);

                // Decides whether the existing image WebViews can be kept, since rebuilding
                // reloads every image.
                boolean needReset = false;

                if (imageHolder.imgContainer.getChildCount() > 0) {
                    for (int i = 0; i < imageHolder.imgContainer.getChildCount(); i++) {
                        String url = "";
                        if (imageHolder.imgContainer.getChildAt(i).getTag() != null) {
                            url = (String) (imageHolder.imgContainer.getChildAt(i).getTag());
                        }

                        // Any child whose tagged URL is blank or absent from the current list
                        // forces a full rebuild. An empty container always rebuilds.
                        if (TextUtils.isEmpty(url) || !productDetail.getProductDescVO().getImgPaths().contains(url)) {
                            needReset = true;
                        }
                    }
                } else
                    needReset = true;

                if (needReset) {
                    imageHolder.imgContainer.removeAllViews();
                    for (int i = 0; i < productDetail.getProductDescVO().getImgPaths().size(); i++) {
                        String img_url = productDetail.getProductDescVO().getImgPaths().get(i);
                        android.webkit.WebView webView = new android.webkit.WebView(context);
                        // The URL tag is the value the reuse check above compares against.
                        webView.setTag(img_url);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        webView.setLayoutParams(layoutParams);
                        imageHolder.imgContainer.addView(webView);
                        loadImageHtml(webView, StringUtils.toHttpUrl(img_url));
                    }
                }
                break;
            case 5:
                ZbViewHolder zbViewHolder = null;
                if (convertView != null && convertView.getTag() instanceof ZbViewHolder)
                    zbViewHolder = (ZbViewHolder) convertView.getTag();
                else {
                    zbViewHolder = new ZbViewHolder();
                    convertView = View.inflate(context, R.layout.item_product_detail_zb_container, null);
                    zbViewHolder.zbWebView = (WebView) convertView.findViewById(R.id.iv_product_zb_container);
                    convertView.setTag(zbViewHolder);
                }

                ProductDetailBean.ProductDescRemoteVo productDescRemoteVo = productDetail.getProductDescVO();
                // Loads the rich description only when the flag is true and the content is
                // non-empty. Otherwise the WebView keeps whatever it last loaded.
                if (productDescRemoteVo != null && productDescRemoteVo.getUseZhuangBa() != null
                        && productDescRemoteVo.getUseZhuangBa() && !TextUtils.isEmpty(productDescRemoteVo.getContent())) {
                    loadDescHtml(zbViewHolder.zbWebView, productDescRemoteVo.getContent(),productDescRemoteVo.getJsContent());
                }

                break;
        }
        return convertView;
    }


    /**
     * Pixel height of the 45dp bar, used as the cover's bottom margin while paused.
     */
    private int bottomMargin;

    /**
     * With noMargin true, the bottom margin is set to zero, and this works even before the player
     * exists. With false, bottomMargin is applied, but only once playerCreated is true. Nothing
     * happens if the cover has no parent or no layout params yet. For example, a pause before the
     * player was created leaves the margin unchanged.
     */
    private void updateVideoCoverLayout(boolean noMargin) {
        /**
         * 已经在父容器中
         */
        if (videoCover.getParent() != null && (playerCreated || noMargin)) {
            FrameLayout.LayoutParams coverLayoutParams = (FrameLayout.LayoutParams) videoCover.getLayoutParams();
            if (coverLayoutParams != null) {
                coverLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                coverLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if(!noMargin) {
                    coverLayoutParams.bottomMargin = bottomMargin;
                }else{
                    coverLayoutParams.bottomMargin = 0;
                }
                videoCover.setLayoutParams(coverLayoutParams);
            }
        }
    }

    public void setFullBtnClickListener(View.OnClickListener fullBtnClickListener) {
        if (videoPlayer != null)
            videoPlayer.setFullBtnOnClickListener(fullBtnClickListener);
    }

    public void setExistVideoClickListener(View.OnClickListener OnClickListener) {
        if (videoPlayer != null)
            videoPlayer.setExistVideoOnClickListener(OnClickListener);
    }

    public void setVideoStateListener(CustomVodPlayerProductDetail.OnBottomBarHeightListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * 重新归位
     */
    public void attachVideoPlayer() {
        // Puts the shared player back at index 0 of the last built container, under the cover and
        // overlay. The player must have no parent at this point, since addView throws otherwise.
        // The cover is then hidden while playing, or shown with the margin while paused.
        if (videoPlayer != null && imageHolder != null) {
            imageHolder.videoContainer.addView(videoPlayer, 0);
            if (videoLayoutParams != null) {
                imageHolder.videoContainer.setLayoutParams(videoLayoutParams);
                if (videoPlayer.isPlaying()) {
                    videoCover.setVisibility(View.INVISIBLE);
                } else {
                    updateVideoCoverLayout(false);
                    videoCover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setFullScreenState(Boolean fullScreenState) {
        if (videoPlayer != null) {
            videoPlayer.setUiFullScreenState(fullScreenState);
        }
    }

    /**
     * Calls releasePlayer rather than pause; detachVideo is the method that only pauses.
     */
    public void pauseVideo(){
        if (videoPlayer != null){
            videoPlayer.releasePlayer();
        }
    }

    public void detachVideo() {
        if (videoPlayer != null) {
            // The translucent cover with the bottom margin is shown only when the cover is
            // attached and the player was created. The pause call and the height report of 1
            // happen either way.
            if (videoCover.getParent() != null && playerCreated) {
                videoOpLayout.setVisibility(View.INVISIBLE);
                videoCover.setImageResource(R.color.translucent_background_40);
                videoCover.setVisibility(View.VISIBLE);
                updateVideoCoverLayout(false);
            }
            videoPlayer.pause();
            /**
             * 展示视频暂停操作栏
             */
            if (videoStateListener != null)
                videoStateListener.onHeightChange(1);
        }
    }

    /**
     * View holders cached in convertView tags. Each getView case checks the tag type before reuse.
     */
    public static class GroupViewHolder {
        TextView titleView;
        ImageView arrowView;
        View dividerView;
    }

    public static class SpecViewHolder {
        TextView nameView;
        TextView areaView;
        TextView numView;
        TextView sizeView;
    }

    public static class DescViewHolder {
        WebView infoWebView;
        View tipView;
    }

    /**
     * Holds the image list, the video frame and the split view of the container row. The field
     * imageHolder points at the latest one built.
     */
    public static class ImageContainerHolder {
        LinearLayout imgContainer;
        FrameLayout videoContainer;
        View videoSplit;
    }

    public static class ZbViewHolder {
        WebView zbWebView;
    }

    /**
     * Renders rich description HTML with JavaScript on, wide viewport and single-column layout,
     * with the WebView's own scrolling disabled.
     */
    private void loadDescHtml(WebView webView, String content, String jsContent) {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setScrollContainer(false);
        webView.setWebViewClient(new WebViewClient() {

            // Older callback: every navigation is blocked.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截所有加载请求，禁止跳转链接
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The check uses the URL path. An empty path, or one starting with the literal
                // prefix, falls back to the default handling; anything else is blocked.
                String scheme = request.getUrl().getPath();
                if (TextUtils.isEmpty(scheme)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                if (scheme.startsWith("openapp.toplife")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                return true;
            }
        });

        // Consuming move events keeps the WebView from scrolling its own content, while other
        // touch actions still reach it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        int width = DensityUtils.getScreenWidth(context);
        int padding = DensityUtils.dp2px(context, 60);
        // The scale percentage maps 640 px of content to the screen width minus 60dp. For example,
        // 1080 px minus 180 px gives 900 * 100 / 640 = 140 with integer division.
        webView.setInitialScale((width - padding) * 100 / 640);// Webview缩放到合适比例
        // Protocol-relative image sources in attributes and CSS are given an http scheme. The
        // optional script content is appended after the description markup.
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=\"><meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"/><style type=\"text/css\">body{ word-wrap:break-word;width:100%}</style></head><body>"
                + content.replace("src=\"//", "src=\"http://").replace("image:url(//", "image:url(http://") + (TextUtils.isEmpty(jsContent) ? "" : jsContent)
                + "</body></html>";
        // The base URL gives relative links in the content something to resolve against.
        webView.loadDataWithBaseURL("http://m.store.example", html, "text/html", "utf-8", "null");
    }

    /**
     * Shows one image at full WebView width inside minimal HTML, with no body margin and hardware
     * layer rendering.
     */
    private void loadImageHtml(android.webkit.WebView webView, String imgUrl) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollContainer(false);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The URL is escaped before it goes into the src attribute, so a quote in it cannot end
        // the attribute early.
        String html = "<html><body><meta http-equiv=\"Content-Type\" content=\"text/html; charset=\"><meta name=\"viewport\" content=\"width=device-width,userzw-scalable=no\"/><style type=\"text/css\">body{ margin:0px; }</style><img id=\"img\" src=\"" + escapeAttribute(imgUrl)
                + "\" width=\"100%\"/></body></html>";
        webView.loadData(html, "text/html", "utf-8");
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Null becomes an empty string. Ampersands are replaced first so the entities added afterwards
     * are not escaped again. For example, a"b&c becomes a&quot;b&amp;c.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

}
