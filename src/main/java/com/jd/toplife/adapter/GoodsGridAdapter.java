/*
 * Shows products as a two-column grid inside a list, where each list row binds two products into
 * the left and right halves of one inflated goods_item layout. getView maps a row index to a pair
 * of product indices, bindRow fetches or builds the pair of view holders kept in the row's tag,
 * and bindItem fills each half from one product. appendProducts grows the product list and, when
 * given a tag rule, sets the URL prefixes that later bindings put in front of image and icon
 * paths. setItemTotal and setShowSpecialService set state that the next bindings read to draw the
 * end-of-list footer and the special service strip. A tap logs a tracking event chosen from the
 * activity's page fields and then opens the product detail page.
 */
package com.jd.toplife.adapter;

import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.bean.GoodsTag;
import com.jd.toplife.bean.GoodsTagRule;
import com.jd.toplife.bean.ProductBean;
import com.jd.toplife.bean.PromotionVOKT;
import com.jd.toplife.bean.Tag;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.ListUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;

import java.util.HashMap;
import java.util.List;

public class GoodsGridAdapter extends BaseAdapter {

    private GoodsListActivity activity;
    private LayoutInflater inflater;
    private List<ProductBean> products;
    /**
     * Maps each SKU id to its product; filled in the constructor and refilled by appendProducts,
     * so a later product with the same SKU id replaces the earlier entry.
     */
    private HashMap<String, ProductBean> skuBeanMap = new HashMap<>();
    /**
     * Total product count expected for the list, set through setItemTotal; getView compares it
     * with product indices to place the no-more footer, and while it stays 0 no index matches, so
     * the footer is never shown.
     */
    private long itemTotal = 0;
    /**
     * Prefix joined to tag and promotion icon URLs; null until appendProducts gets a tag rule with
     * a domain and a size map, and while empty the icon paths are loaded as given.
     */
    private String tagIconPrefix = null;
    /**
     * Prefix joined to product image paths, built by appendProducts from the same tag rule; while
     * empty the image path is loaded as given.
     */
    private String imagePrefix = null;

    /**
     * Stores the given list itself rather than a copy, so appendProducts later adds to the
     * caller's list as well.
     */
    public GoodsGridAdapter(GoodsListActivity activity, List<ProductBean> products) {
        this.activity = activity;
        this.products = products;
        if (products != null && products.size() > 0) {
            for (ProductBean bean : products) {
                skuBeanMap.put(bean.getSkuId(), bean);
            }
        }
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        int count = products.size();
        if (count % 2 == 0) {
            return count / 2;
        } else {
            return count / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A missing tag means either a fresh view or one whose tag showNoMoreFooter cleared, so
        // that row is inflated again instead of being reused with its footer still showing and
        // without its holders.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.goods_item, null);

        }

        // each row holds two products; position becomes the index of the left one
        ProductBean bean1 = null;
        // With 5 products, row 1 passes 4 >= 2 and maps to left index 2 and right index 3; row 2
        // maps to left index 4 and, since 5 is not below 5, gets no right product. With one
        // product, row 0 fails 0 >= 1, keeps index 0 and also has no right product.
        if ((products.size() - 1) >= 1 + position) {
            position = 2 * position;
            if (position + 1 < products.size()) {
                bean1 = products.get(position + 1);
            }
        }
        // A null right product makes bindItem hide the right half; the left index is passed on as
        // the layout and click position.
        bindRow(convertView, (ProductBean) getItem(position), bean1, position);

        // Shows the footer on the row that holds the last expected product: with itemTotal 6 the
        // last row has left index 4 and 4 + 1 equals 5, and with itemTotal 5 it has left index 4
        // itself. An itemTotal below 4 never shows it.
        if (position == (itemTotal - 1) || (position + 1) == (itemTotal - 1)) {
            if (itemTotal >= 4) {
                showNoMoreFooter(convertView);
            }
        }

        return convertView;
    }

    /**
     * Fills one half of a row from one product, or makes the half INVISIBLE when the product is
     * null so it keeps its space. Most sections set their visibility before filling, because
     * holders are rebound to other products as the list scrolls.
     */
    private void bindItem(ItemHolder holder, ProductBean bean, View rowView, int currentPostion) {
        if (holder != null) {
            if (bean == null) {
                holder.root.setVisibility(View.INVISIBLE);
                return;
            }
            holder.root.setVisibility(View.VISIBLE);
            String skuName = bean.getName();
            if (!TextUtils.isEmpty(skuName)) {
                // The name is parsed as HTML, so markup in it is rendered as styled text instead
                // of showing literally.
                Spanned text = Html.fromHtml(skuName);
                holder.nameText.setText(text);
            }
            String imgPath = bean.getImagePath();
            // The prefix comes from appendProducts; for example a domain followed by
            // '/n1/s540x540_' is joined in front of the product's own path.
            if (!TextUtils.isEmpty(imagePrefix)) {
                imgPath = imagePrefix + imgPath;
            }
            ImageLoader.loadForActivityWithPlaceholder(activity, holder.productImage, imgPath, R.drawable.placeholder_long);

            /**价格设置*/
            String jdprice = bean.getJdPrice();
            if (!TextUtils.isEmpty(jdprice)) {
                PriceUtils.setPriceIntegerPart(holder.priceText, jdprice);
            }

            /**库存*/
            Integer rn = bean.getRn();
            Integer stockState = bean.getStockState();
            // Null stock values count as 0, so a product without a stock state is shown as out of
            // stock by the check below.
            if (rn == null) rn = 0;
            if (stockState == null) stockState = 0;
            // Both stock views are hidden first, so a recycled half that showed the out-of-stock
            // overlay for another product is cleared.
            holder.noStockLayout.setVisibility(View.GONE);
            holder.stockStatusText.setVisibility(View.GONE);
            // States 0 and 34 are the only values that bring up the out-of-stock layout; every
            // other state leaves it hidden.
            if (stockState == 0 || stockState == 34) {
                holder.noStockLayout.setVisibility(View.VISIBLE);
            }
            holder.stockStatusText.setTextColor(activity.getResources().getColor(R.color.button_toast_color_bottom));
            /**添加品牌名字 */
            if (TextUtils.isEmpty(bean.getBrandName())) {
                // INVISIBLE rather than GONE keeps the brand line's space in the layout.
                holder.brandNameText.setVisibility(View.INVISIBLE);
            } else {
                holder.brandNameText.setText(bean.getBrandName());
                holder.brandNameText.setVisibility(View.VISIBLE);
            }


            /**
             * 添加划线价格
             */
            boolean jdpriceIsNegativeOne = (jdprice != null && jdprice.contains("-1"));
            // The crossed-out price shows only when the selling price contains no '-1' and
            // PriceUtils.isLessThan reports it below the jdPriceOp price; otherwise the view is
            // hidden but keeps its space.
            if (jdpriceIsNegativeOne || !PriceUtils.isLessThan(bean.getJdPrice(), bean.getJdPriceOp())) {
                holder.marketPriceText.setVisibility(View.INVISIBLE);
            } else {
                holder.marketPriceText.setVisibility(View.VISIBLE);
                PriceUtils.setPriceIntegerPart(holder.marketPriceText, bean.getJdPriceOp());
            }

            /**
             * 标签
             */
            holder.tagContainer.setVisibility(View.GONE);
            // The container is hidden before the tag list is read, so a product without tags
            // leaves it hidden even if an earlier product's icons are still inside it.
            List<GoodsTag> tags = bean.getTags();
            if (ListUtils.isNotEmpty(tags)) {

                // Old icons are removed because the reused container still holds those of the
                // product bound before.
                holder.tagContainer.removeAllViews();
                holder.tagContainer.setVisibility(View.VISIBLE);
                int index = 1;
                for (GoodsTag tag : tags) {
                    // index starts at 1 and the loop breaks once it reaches 2, so only the first
                    // tag gets an icon, sized 30 x 13 dp with a 10 dp right gap.
                    if (index < 2) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.width = DensityUtils.dpToPx(activity, 30);
                        layoutParams.height = DensityUtils.dpToPx(activity, 13);
                        layoutParams.rightMargin = DensityUtils.dpToPx(activity, 10);
                        ImageView tagIcon = new ImageView(activity);
                        tagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        tagIcon.setLayoutParams(layoutParams);
                        String iconUrl = tag.getIcon();
                        if (!TextUtils.isEmpty(tagIconPrefix)) {
                            iconUrl = tagIconPrefix + iconUrl;
                        }
                        ImageLoader.loadUrl(activity, tagIcon, iconUrl);
                        holder.tagContainer.addView(tagIcon);
                    } else {
                        break;
                    }
                    index++;
                }

            }


            /**
             * 标签   对应 优惠信息
             */
            holder.promotionContainer.setVisibility(View.GONE);
            // Hidden first for the same reason as the tag container, so a product without
            // promotions shows none of the previous product's icons.
            List<PromotionVOKT> promotionVOs = bean.getPromotionVOs();
            if (ListUtils.isNotEmpty(promotionVOs)) {
                holder.promotionContainer.removeAllViews();
                holder.promotionContainer.setVisibility(View.VISIBLE);

                int showDiscountResId = R.drawable.search_discount_icon;
                int showGiftResId = R.drawable.search_gift_icon;
                // Becomes true once a promotion of type 1 or 2 has been given an icon.
                boolean curBet = false;

                for (PromotionVOKT vo : promotionVOs) {
                    if (vo != null) {
                        Integer curType = vo.getType();
                        // Every promotion type other than 1 and 2 falls back to the gift drawable.
                        int resId = showGiftResId;

                        // only the first discount-type promotion gets an icon
                        if ((curType != null && curType == 1) || (curType != null && curType == 2)) {
                            // For promotion types 1, 3 and 2 in that order, the 1 gets the
                            // discount icon, the 3 the gift icon, and the 2 is skipped before any
                            // view is made.
                            if (curBet) {
                                continue;
                            }
                            resId = showDiscountResId;
                            curBet = true;
                        }

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.width = DensityUtils.dpToPx(activity, 30);
                        layoutParams.height = DensityUtils.dpToPx(activity, 13);
                        layoutParams.rightMargin = DensityUtils.dpToPx(activity, 5);
                        ImageView tagIcon = new ImageView(activity);
                        tagIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        tagIcon.setLayoutParams(layoutParams);
                        // The icon view is added before its image is chosen: a remote tag icon is
                        // used when present, and the local drawable only when the promotion has no
                        // tag or an empty icon path.
                        holder.promotionContainer.addView(tagIcon);

                        Tag tag = vo.getTag();

                        if(tag != null && !TextUtils.isEmpty(tag.getIcon())){
                            String iconUrl = tag.getIcon();
                            if (!TextUtils.isEmpty(tagIconPrefix)) {
                                iconUrl = tagIconPrefix + (iconUrl == null ? "" : iconUrl);
                            }
                            ImageLoader.loadUrl(activity, tagIcon, iconUrl);
                        }
                        else {
                            tagIcon.setImageResource(resId);
                        }
                    }
                }
            }


        }
    }

    /**
     * Binds one row; the first call on a view creates the two holders and stores them as the
     * view's tag, which getView then uses to tell a reusable view from one to inflate.
     * currentPostion is the left product index, so the right product is bound with currentPostion
     * + 1.
     */
    void bindRow(View view, ProductBean bean1,
                 ProductBean bean2, final int currentPostion) {

        ItemHolder[] holders = (ItemHolder[]) view.getTag();
        if (holders == null) {
            holders = new ItemHolder[2];
            initHolders(holders, view);
            view.setTag(holders);
        }
        View container = view.findViewById(R.id.item_container);
        if (container != null) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            // Only the first row, left index 0, gets a 15 dp top margin; every other row is set
            // back to 0 because a recycled first-row view would otherwise keep it.
            if (currentPostion == 0) {
                lp.setMargins(lp.leftMargin, DensityUtils.dpToPx(container.getContext(), 15), lp.rightMargin, lp.bottomMargin);
            } else {
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            }
            container.setLayoutParams(lp);
        }

        // The strip is only touched while the flag is set; with it off, its views are left as they
        // are.
        if (showSpecialService) {
            toggleSpecialService(view, currentPostion == 0);
        }
        bindItemWithClick(holders[0], bean1, view, currentPostion);
        bindItemWithClick(holders[1], bean2, view, currentPostion + 1);
    }

    /**
     * Index 0 is the left_item half and index 1 the right_item half; bindRow binds the left
     * product to index 0 and the right one to index 1.
     */
    private void initHolders(ItemHolder[] holders, View view) {
        View leftView = view.findViewById(R.id.left_item);
        View rightView = view.findViewById(R.id.right_item);
        holders[0] = createHolder(leftView);
        holders[1] = createHolder(rightView);
    }

    /**
     * A new listener is set on every bind so a tap reports the product and index now shown in that
     * half, not those of an earlier binding.
     */
    private void bindItemWithClick(ItemHolder holder, final ProductBean bean, View rowView, final int currentPostion) {
        bindItem(holder, bean, rowView, currentPostion);
        if (holder != null)
            holder.root.setOnClickListener(new ItemClickListener(bean, currentPostion));
    }

    private ItemHolder createHolder(View view) {
        ItemHolder holder = new ItemHolder();
        holder.root = view;
        holder.productImage = (ImageView) view.findViewById(R.id.product_image_iv);
        holder.tagContainer = (LinearLayout) view.findViewById(R.id.tag_ll);
        holder.promotionContainer = (LinearLayout) view.findViewById(R.id.promotion_tag_ll);
        holder.brandNameText = (TextView) view.findViewById(R.id.product_brand_name_tv);
        holder.nameText = (TextView) view.findViewById(R.id.product_name_tv);
        holder.priceText = (TextView) view.findViewById(R.id.product_price_tv);
        holder.stockStatusText = (TextView) view.findViewById(R.id.product_stock_status_tv);
        holder.noStockLayout = (RelativeLayout) view.findViewById(R.id.nostock_layout);
        holder.marketPriceText = (TextView) view.findViewById(R.id.tv_mark_price);
        // setFlags replaces the paint's flags with strike-through plus anti-aliasing; this runs
        // once per holder, as the view and its paint are kept across rebinds.
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        return holder;
    }

    /**
     * Adds products to the shared list and refreshes the grid, then puts every product, old and
     * new, into skuBeanMap again. The tag rule is applied even when no products are given, and its
     * prefixes reach the screen only as views are next bound.
     */
    public void appendProducts(List<ProductBean> products, GoodsTagRule tagRule) {
        // Nothing is added when the incoming list is null or empty, or when the adapter has no
        // list.
        if (products != null && products.size() != 0 && this.products != null) {
            this.products.addAll(products);
            this.notifyDataSetChanged();
            if (this.products != null && this.products.size() > 0) {
                for (ProductBean bean : this.products) {
                    this.skuBeanMap.put(bean.getSkuId(), bean);
                }
            }
        }
        if (tagRule != null) {
            if (tagRule.getDomain() != null && tagRule.getSizeKV() != null) {
                // The tag icon prefix is the domain followed by the 's1' entry of the size map.
                tagIconPrefix = tagRule.getDomain() + tagRule.getSizeKV().get("s1");
                String imageSize = tagRule.getSizeKV().get("310x310");
                // Without a '310x310' entry the size part is built from half the screen width; a
                // 1080 px wide screen gives '/n1/s540x540_'.
                if (TextUtils.isEmpty(imageSize)) {
                    int screenHalf = DensityUtils.getScreenWidth(activity) / 2;
                    imageSize = "/n1/s" + screenHalf + "x" + screenHalf + "_";
                }
                imagePrefix = tagRule.getDomain() + imageSize;
            }
        }
    }

    /**
     * Shows the no-more footer in this row and clears its tag, so getView inflates a new row
     * instead of reusing this one, and the footer does not reappear on another row; the holders
     * stored in the tag are dropped with it.
     */
    private void showNoMoreFooter(View view) {
        view.setTag(null);
        View no_more_layout = view.findViewById(R.id.goods_no_more);
        no_more_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the count getView uses to find the last row; rows already drawn are not rebound by this
     * call.
     */
    public void setItemTotal(long pi) {
        itemTotal = pi;
    }

    /**
     * Makes the centre, left and right strips visible, then shows their top parts only when show
     * is true, which bindRow passes just for the first row.
     */
    private void toggleSpecialService(View view, boolean show) {
        View specialServiceCenter = view.findViewById(R.id.special_service_center);
        View specialServiceLeft = view.findViewById(R.id.special_service_left);
        View specialServiceRight = view.findViewById(R.id.special_service_right);

        specialServiceCenter.setVisibility(View.VISIBLE);
        specialServiceLeft.setVisibility(View.VISIBLE);
        specialServiceRight.setVisibility(View.VISIBLE);

        if (show) {
            specialServiceLeft.findViewById(R.id.special_service_left_top).setVisibility(View.VISIBLE);
            specialServiceRight.findViewById(R.id.special_service_right_top).setVisibility(View.VISIBLE);
        } else {
            specialServiceLeft.findViewById(R.id.special_service_left_top).setVisibility(View.GONE);
            specialServiceRight.findViewById(R.id.special_service_right_top).setVisibility(View.GONE);
        }
    }

    /**
     * Read by bindRow on each binding, so a change made through setShowSpecialService applies as
     * rows are next bound.
     */
    private boolean showSpecialService;

    public void setShowSpecialService(boolean showSpecialService) {
        this.showSpecialService = showSpecialService;
    }

    /**
     * Keeps the product and its product-list index captured at bind time; the index is 0-based and
     * the event id uses position + 1, so the right product of row 1, index 3, is reported with
     * '_4'.
     */
    class ItemClickListener implements View.OnClickListener {

        private ProductBean bean;
        private int position;

        public ItemClickListener(ProductBean bean, int position) {
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            String skuId = bean.getSkuId();
            // A product with a null SKU id is ignored: no event is logged and no detail page
            // opens.
            if (skuId != null) {
                // The first branch needs pageType 2, or pageType 3 with an empty keyword, together
                // with fid reading '-1'; otherwise the later branches are tried in order, so
                // pageType 2 or 3 with another fid reaches its own branch.
                boolean isServiceSearchKeyword = activity.pageType == 2 || (activity.pageType == 3 && TextUtils.isEmpty(activity.keyword));
                // fid is compared through its string form, so the check holds only when that text
                // is exactly '-1'.
                boolean isMainCategoty = "-1".equals(String.valueOf(activity.fid));
                if (isServiceSearchKeyword && isMainCategoty) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|60_" + (position + 1), "", skuId, new HashMap<String, String>(), "", "", "");
                } else if (activity.pageType == 3) {
                    String track_katalog = activity.trackKey3 != null ? activity.trackKey3 : "";
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|52_" + (position + 1), "", skuId, new HashMap<String, String>(), "", "", track_katalog);
                } else if (activity.pageType == 4) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|53_" + (position + 1), "", skuId, new HashMap<String, String>(), "", "", "");
                } else if (activity.pageType == 2) {
                    // Null category ids become empty strings, so cid1 'a', cid2 null and cid3 'c'
                    // give 'a,,c' under PV_CATEGORY_CID.
                    String cidTacker = (activity.cid1 != null ? activity.cid1 : "") + "," + (activity.cid2 != null ? activity.cid2 : "") + "," + (activity.cid3 != null ? activity.cid3 : "");
                    String operationTrackerId = "TOPLIFE_201802023|58_" + (position + 1);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("PV_CATEGORY_CID", cidTacker);
                    MaTracker.trackEventWithFloor(operationTrackerId, "", skuId, map, "", "", "");

                } else if (activity.pageType == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    String activityId = activity.getSearchInputParam().getActivityId();
                    map.put("PROMOTION_ID", activityId);
                    String operationTrackerId = "TOPLIFE_201802023|35_" + (position + 1);
                    MaTracker.trackEventWithFloor(operationTrackerId, "", skuId, map, "", "", "");
                } else if (activity.openPage == 5) {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|61_" + (position + 1), "", skuId, new HashMap<String, String>(), "", "", "");
                } else {
                    MaTracker.trackEventWithFloor("TOPLIFE_201802023|51_" + (position + 1), "", skuId, new HashMap<String, String>(), "", "", "");
                }
                // The detail page opens after the event is logged, whichever branch ran.
                ProductDetailActivity.launch(activity, skuId);
            }

        }
    }

    /**
     * Views of one half of a row, looked up once by createHolder and reused for every product
     * later bound to that half.
     */
    class ItemHolder {
        public View root;
        ImageView productImage;
        LinearLayout tagContainer;
        LinearLayout promotionContainer;
        TextView brandNameText;
        TextView nameText;
        TextView priceText;
        TextView stockStatusText;
        RelativeLayout noStockLayout;
        TextView marketPriceText;
    }
}
