/*
 * Turns a sorted cart into expandable list rows: one group per vendor shop cart, and as children
 * the product sets flattened out of each shop's plain sets and suits. The constructor keeps the
 * caller's lookup maps by reference and calls rebuildGroups, which derives the shown groups and
 * children from sortedCartVO. getGroupView and getChildView bind recycled rows using the static
 * edit flag and edit list on ShoppingCartActivity, and pass most user actions to the shared
 * Handler as Messages with numeric what codes. Quantity, gift and promotion dialogs open directly;
 * a quantity dialog holds its pending count in the product set's edit number until confirm or
 * cancel.
 */
package com.jd.toplife.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.GoodsListActivity;
import com.jd.toplife.activity.MoreSimilarActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.ShoppingCartActivity;
import com.jd.toplife.bean.ActivityCollectModel;
import com.jd.toplife.bean.ImgRule;
import com.jd.toplife.bean.ManFanSuitVO;
import com.jd.toplife.bean.ManZengSuitVO;
import com.jd.toplife.bean.ProductSetVO;
import com.jd.toplife.bean.PromotionInfoVO;
import com.jd.toplife.bean.SelectPromotionVO;
import com.jd.toplife.bean.ShopMapBean;
import com.jd.toplife.bean.SimilarBean;
import com.jd.toplife.bean.SkuSetVO;
import com.jd.toplife.bean.SkuTypeVO;
import com.jd.toplife.bean.SkuVO;
import com.jd.toplife.bean.SortedCartVO;
import com.jd.toplife.bean.SuitActModel;
import com.jd.toplife.bean.SuitVO;
import com.jd.toplife.bean.VenderShopCartVO;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.utils.PriceUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.view.BlurredView;
import com.jd.toplife.view.TagTextView;
import com.jd.toplife.widget.GiftPopupWindow;
import com.jd.toplife.widget.PromotionListDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShoppingCartAdapter extends BaseExpandableListAdapter {
    /**
     * The owning screen. It is the Context for inflating views and loading images, and the source
     * of cart queries such as getCheckAllType, findProductSet and the edit-mode check and count
     * lookups.
     */
    private ShoppingCartActivity activity;
    //原始数据
    private List<VenderShopCartVO> originalGroups;
    /**
     * The constructor's productSetsByGroup argument, kept as given. getChildView and
     * updateGroupCheck index it with the same group and child positions as productSetsByGroup, so
     * both must list the same sets in the same order.
     */
    private List<List<ProductSetVO>> originalProductSets;

    //展现数据
    private List<VenderShopCartVO> groups;
    /**
     * Built by rebuildGroups with one inner list per entry of groups, in the same order, so a
     * group position indexes both lists alike.
     */
    private List<List<ProductSetVO>> productSetsByGroup;

    /**
     * Receives the actions the rows report. Codes sent here: 10 long press on a sku, 11 new count
     * (obj sku id, arg1 count), 12 spec tap, 13 reduce at a count of one, 14 and 15 item check
     * outside and inside edit mode, 16 and 17 shop check outside and inside edit mode.
     */
    private Handler handler;

    /**
     * Shop logo data keyed by the vendor id written as a decimal string, which is how getGroupView
     * builds its lookup key.
     */
    private HashMap<String, ShopMapBean> shopMaps;
    /**
     * bindSuit builds suit tag icon addresses from this rule's domain and its "60x26" size entry;
     * a null rule means no tag is set there.
     */
    private ImgRule imgRule;//网络图片规则（子标促销图片）

    /**
     * Source of the shown groups and children; rebuildGroups reads its vendor cart list.
     */
    private SortedCartVO sortedCartVO;

    /**
     * Promotion details keyed by promotion id as a decimal string; every lookup here builds the
     * key as promoId + "". A missing key is treated as no promotion.
     */
    private HashMap<String, PromotionInfoVO> promotionInfos;
    /**
     * Item types keyed by sku id. rebuildGroups and getGroupView call getItemType on the lookup
     * result without a null check, so every main sku inside a ManFanSuitVO or ManZengSuitVO needs
     * an entry here.
     */
    private HashMap<String, SkuTypeVO> skuTypes;

    /**
     * These empty maps only last until the constructor replaces all five with the caller's maps. A
     * sku missing from stockStates is read as state 0.
     */
    private Map<String, Integer> stockStates = new HashMap<>();//库存
    /**
     * A value of -1 marks a sku with no purchase limit, which the quantity controls cap at 200
     * instead. ChildNumClickListener and getStockLimit unbox the value directly, so each sku
     * reaching them needs an entry.
     */
    private Map<String, Integer> stockLimits = new HashMap<>();//limit
    /**
     * Original prices as strings; bindChild shows one struck through only when the current price
     * compares lower.
     */
    private Map<String, String> originalPrices = new HashMap<>();//原价
    /**
     * Per-sku activity data: a suit entry sends binding through bindSuit, and a presell entry
     * drives the presale row and the deposit-presale stock state.
     */
    private Map<String, ActivityCollectModel> activityModels = new HashMap<>();//预售
    /**
     * Attribute label per sku id, put before the size as "label:size" when it is non-empty.
     */
    private Map<String, String> attributeNames = new HashMap<>();//属性名称


    /**
     * Keeps every argument by reference and copies none. The groups and productSetsByGroup
     * arguments become originalGroups and originalProductSets, while the shown lists come from
     * sortedCartVO through rebuildGroups.
     */
    public ShoppingCartAdapter(final ShoppingCartActivity activity,
                               List<VenderShopCartVO> groups,
                               List<List<ProductSetVO>> productSetsByGroup,
                               HashMap<String, ShopMapBean> shopMaps,
                               final Handler handler,
                               ImgRule imgRule,
                               SortedCartVO sortedCartVO,
                               HashMap<String, PromotionInfoVO> promotionInfos,
                               HashMap<String, SkuTypeVO> skuTypes,
                               Map<String, Integer> stockStates,
                               Map<String, Integer> stockLimits,
                               Map<String, String> originalPrices,
                               Map<String, ActivityCollectModel> activityModels,
                               Map<String, String> attributeNames) {
        this.activity = activity;
        this.originalGroups = groups;
        this.originalProductSets = productSetsByGroup;
        this.handler = handler;
        this.shopMaps = shopMaps;
        this.imgRule = imgRule;
        this.sortedCartVO = sortedCartVO;
        this.promotionInfos = promotionInfos;
        this.skuTypes = skuTypes;
        this.stockStates = stockStates;
        this.stockLimits = stockLimits;
        this.originalPrices = originalPrices;
        this.activityModels = activityModels;
        this.attributeNames = attributeNames;
        // Runs last because it reads sortedCartVO and skuTypes, which must already be assigned.
        rebuildGroups();
    }


    /**
     * Flattens each vendor cart's sorted list into one child list. Plain ProductSetVOs go in as
     * they are; ManFanSuitVO, ManZengSuitVO and SuitVO add their product sets in order; other
     * SkuSetVO types are dropped. Example: [A, ManFanSuitVO{B, C}, SuitVO{D}] gives children [A,
     * B, C, D]. It also copies the suit's promotion onto each member of item type 11
     * (ManFanSuitVO) or 13 (ManZengSuitVO), which bindChild later reads through getPromotion.
     */
    private void rebuildGroups() {
        this.groups = sortedCartVO.getVenderShopCartList();
        // The first call creates the list; later calls clear and refill the same instance.
        if (this.productSetsByGroup == null) {
            this.productSetsByGroup = new ArrayList<>();
        } else {
            this.productSetsByGroup.clear();
        }
        List<ProductSetVO> productSets;
        for (VenderShopCartVO venderShopCartVO : sortedCartVO.getVenderShopCartList()) {
            productSets = new ArrayList<>();
            for (SkuSetVO skuSetVO : venderShopCartVO.getSortedList()) {
                if (skuSetVO instanceof ProductSetVO) {
                    productSets.add((ProductSetVO) skuSetVO);
                } else if (skuSetVO instanceof ManFanSuitVO) {
                    List<ProductSetVO> productSetVOs = ((ManFanSuitVO) skuSetVO).getProductSets();
                    for (ProductSetVO setVO : productSetVOs) {
                        if (skuTypes.get(setVO.getMainSku().getId()).getItemType() == 11) {
                            // Writes onto the shared product set object, so the promotion stays on
                            // it after this method returns.
                            setVO.setPromotion(skuSetVO.getPromotion());
                        }
                    }
                    productSets.addAll(productSetVOs);
                } else if (skuSetVO instanceof ManZengSuitVO) {
                    List<ProductSetVO> productSetVOs = ((ManZengSuitVO) skuSetVO).getProductSets();
                    for (ProductSetVO setVO : productSetVOs) {
                        if (skuTypes.get(setVO.getMainSku().getId()).getItemType() == 13) {
                            setVO.setPromotion(skuSetVO.getPromotion());
                        }
                    }
                    productSets.addAll(productSetVOs);
                } else if (skuSetVO instanceof SuitVO) {
                    productSets.addAll(((SuitVO) skuSetVO).getProductSets());
                }
            }
            // Added even when empty, so the child lists stay aligned with groups by position.
            productSetsByGroup.add(productSets);
        }
    }


    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a position past the end or a null inner list instead of throwing.
        return productSetsByGroup != null &&
                productSetsByGroup.size() > groupPosition &&
                productSetsByGroup.get(groupPosition) != null ?
                productSetsByGroup.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Out-of-range positions give null rather than an exception; getChild below checks both
        // levels the same way.
        return groups != null &&
                groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return productSetsByGroup != null &&
                productSetsByGroup.size() > groupPosition &&
                productSetsByGroup.get(groupPosition) != null &&
                productSetsByGroup.get(groupPosition).size() > childPosition ?
                productSetsByGroup.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Child ids repeat across groups, e.g. the first child of every
        // group has id 0, which hasStableIds returning false allows.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A new view is inflated only when none is offered for reuse; the holder stored as the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.shoppingcart_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // These resets undo what a previous group left on a recycled view before this group's
        // state is applied.
        holder.offlineLayout.setVisibility(View.GONE);
        holder.onlineLayout.setVisibility(View.VISIBLE);
        holder.blurredView.setBlurredLevel(10);
        holder.shopImage.setVisibility(View.VISIBLE);

        final VenderShopCartVO shopCartVO = groups.get(groupPosition);
        // A null entry or null pop info leaves the reset header unbound and adds no click
        // listener.
        if (shopCartVO != null && shopCartVO.getPopInfo() != null) {
            List<SkuSetVO> setList = shopCartVO.getSortedList();
            // Stays 0 when no visited set has a promotion, so the lookup below uses the key "0".
            long promotionId = 0;
            String skuId = "";
            // Scans for the promotion and sku that label the header. Each visited set with a
            // promotion overwrites promotionId, plain product sets are skipped, and the first suit
            // of any kind ends the scan. In a ManFanSuitVO or ManZengSuitVO, skuId becomes the
            // last member of item type 11 or 13. Example: [A with promo 5, ManZengSuitVO with
            // promo 9 {B, C}, both type 13] gives promotionId 9 and skuId C.
            for (SkuSetVO skuSetVO : setList) {
                if (skuSetVO != null && skuSetVO.getPromotion() != null) {
                    promotionId = skuSetVO.getPromotion().getPromoId();
                }
                if (skuSetVO instanceof ProductSetVO) {
                    continue;
                } else if (skuSetVO instanceof ManFanSuitVO) {
                    List<ProductSetVO> productSetVOs = ((ManFanSuitVO) skuSetVO).getProductSets();
                    for (ProductSetVO setVO : productSetVOs) {
                        if (skuTypes.get(setVO.getMainSku().getId()).getItemType() == 11) {
                            skuId = setVO.getMainSku().getId();
                        }
                    }
                    break;
                } else if (skuSetVO instanceof ManZengSuitVO) {
                    List<ProductSetVO> productSetVOs = ((ManZengSuitVO) skuSetVO).getProductSets();
                    for (ProductSetVO setVO : productSetVOs) {
                        if (skuTypes.get(setVO.getMainSku().getId()).getItemType() == 13) {
                            skuId = setVO.getMainSku().getId();
                        }
                    }
                    break;
                } else if (skuSetVO instanceof SuitVO) {
                    break;
                }
            }
            final String skuIdForClick = skuId;
            final PromotionInfoVO promotionInfo = promotionInfos.get(promotionId + "");
            //店铺置顶展宝
            if (promotionInfo != null && promotionInfo.getBoastShop() == 2
                    && promotionInfo.getPromoType() != 100 && promotionInfo.getPromoType() != 101
                    && !TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                holder.shopImage.setVisibility(View.GONE);
                holder.promLayout.setVisibility(View.VISIBLE);
                holder.promTypeText.setText(promotionInfo.getPromoTypeFlag());
                holder.promTitleText.setText(promotionInfo.getInfo());
            } else {
                holder.promLayout.setVisibility(View.GONE);
                holder.shopImage.setVisibility(View.VISIBLE);
                int venderId = shopCartVO.getPopInfo().getVenderId();
                // With logo data the loader gets the shop placeholder drawable for both of its
                // placeholder arguments; without it the default logo drawable is set directly.
                ShopMapBean shopMapBean = shopMaps.get(venderId + "");
                if (shopMapBean != null) {
                    ImageLoader.loadWithPlaceholder(activity, holder.shopImage, shopMapBean.getFullLogoUri(), R.drawable.ic_default_product_shop,
                            R.drawable.ic_default_product_shop);
                } else {
                    holder.shopImage.setImageResource(R.drawable.ic_default_product_shop_logo);
                }
            }
            // Rebound on every call so the check state follows the latest cart state.
            updateGroupCheck(groupPosition, holder, shopCartVO);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tests only boastShop, not the banner conditions above, so a boastShop 2
                    // promotion opens its goods list with skuIdForClick even when the header shows
                    // the logo.
                    if (promotionInfo != null && promotionInfo.getBoastShop() == 2) {
                        HashMap<String, String> promoIdMap = new HashMap<>();
                        promoIdMap.put("PV_PROMOTION_ID", promotionInfo.getPromoId() + "");
                        MaTracker.trackEventWithMap("TOPLIFE_201802023|39", promoIdMap);
                        GoodsListActivity.startByPromotion(activity, skuIdForClick, promotionInfo.getPromoId() + "", null);
                    } else {
                        // Vendor id 8888 gets neither a shop page nor a tracking event.
                        if (shopCartVO.getPopInfo().getVenderId() == 8888)
                            return;
                        ShopActivity.launch(activity, shopCartVO.getPopInfo().getVenderId() + "");
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051715|37",
                                "", "",
                                new HashMap<String, String>(), "", "", shopCartVO.getPopInfo().getVenderId() + "");
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a header's views once per inflated view; getGroupView reads them back through the
     * view tag.
     */
    class GroupViewHolder {
        RelativeLayout shopTopLayout;
        ImageView shopImage;
        CheckBox checkBox;
        RelativeLayout offlineLayout;
        LinearLayout onlineLayout;
        Button clearOfflineButton;
        TextView checkAllText;
        BlurredView blurredView;
        RelativeLayout promLayout;
        TextView promTypeText;
        TextView promTitleText;

        public GroupViewHolder(View convertView) {
            this.shopImage = (ImageView) convertView.findViewById(R.id.shop_name);
            this.promLayout = (RelativeLayout) convertView.findViewById(R.id.prom_ll);
            this.promTypeText = (TextView) convertView.findViewById(R.id.prom_type_tv);
            this.promTitleText = (TextView) convertView.findViewById(R.id.prom_title_tv);
            this.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            this.shopTopLayout = (RelativeLayout) convertView.findViewById(R.id.shop_top);
            this.offlineLayout = (RelativeLayout) convertView.findViewById(R.id.offline_layout);
            this.onlineLayout = (LinearLayout) convertView.findViewById(R.id.online_layout);
            this.clearOfflineButton = (Button) convertView.findViewById(R.id.clear_offline_products);
            this.checkAllText = (TextView) convertView.findViewById(R.id.check_all_txt);
            this.blurredView = (BlurredView) convertView.findViewById(R.id.blurred_view);
        }
    }

    private void updateGroupCheck(final int groupPosition, GroupViewHolder holder, VenderShopCartVO shopCartVO) {
        // Sets the shop check box from its children's check types; the box is checked only for
        // state 1. In edit mode the state comes from the edit copy at the same position in
        // ShoppingCartActivity.editCartList, is written back there, and updateCheckAll runs on
        // every bind. Otherwise the box is hidden when activity.isAllUnavailable returns true for
        // the shown children; if not, the state is computed from originalProductSets and stored on
        // the shop cart.
        if (ShoppingCartActivity.edited) {
            List<ProductSetVO> productSetVOs = ShoppingCartActivity.flattenProductSets(ShoppingCartActivity.editCartList.get(groupPosition).getSortedList());
            int state = activity.getCheckAllType(productSetVOs);
            ShoppingCartActivity.editCartList.get(groupPosition).setCheckType(state);
            holder.checkBox.setChecked(state == 1);
            activity.updateCheckAll();
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkAllText.setVisibility(View.VISIBLE);
        } else {
            if (activity.isAllUnavailable(productSetsByGroup.get(groupPosition))) {
                // INVISIBLE rather than GONE, so the hidden box and label keep their space in the
                // header layout.
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.checkAllText.setVisibility(View.INVISIBLE);
            } else {
                int state = activity.getCheckAllType(originalProductSets.get(groupPosition));
                shopCartVO.setCheckType(state);
                holder.checkBox.setChecked(state == 1);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkAllText.setVisibility(View.VISIBLE);
            }
        }

        // obj always carries the group position; what is 17 in edit mode and 16 otherwise, decided
        // at click time rather than at bind time.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.obj = groupPosition;
                if (ShoppingCartActivity.edited)
                    msg.what = 17;
                else
                    msg.what = 16;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Binds one product row. Edit mode swaps the right-hand layout for the edit layout, and
        // the row is bound only when its positions fall inside the shown lists; otherwise the
        // recycled view is returned as it was.
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.shoppingcart_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (ShoppingCartActivity.edited) {
            holder.rightLayout.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.editLayout.setVisibility(View.GONE);
        }

        if (productSetsByGroup != null &&
                productSetsByGroup.get(groupPosition) != null &&
                groupPosition <= productSetsByGroup.size() - 1 &&
                groupPosition <= groups.size() - 1 &&
                childPosition <= productSetsByGroup.get(groupPosition).size() - 1) {
            // The set from originalProductSets feeds the click listeners and service gifts, while
            // the shown set feeds bindChild; both are read at the same positions.
            ProductSetVO originalProductSet = originalProductSets.get(groupPosition).get(childPosition);
            ProductSetVO productSetVO = productSetsByGroup.get(groupPosition).get(childPosition);
            // Listeners are set first; bindChild then sets check state and visibility, and
            // bindGifts last rebuilds the service gift rows.
            bindClickListeners(holder, originalProductSet, productSetVO);
            bindChild(holder, productSetVO);
            bindGifts(holder, originalProductSet);
        }

        return convertView;
    }

    /**
     * 绑定商品附带的赠品
     */
    private void bindGifts(ChildViewHolder holder, ProductSetVO productSet) {
        // Hides the gift area first, so a row bound here shows only this product's gifts; it stays
        // hidden when the set has no main sku or no gifts.
        if (holder != null && holder.serviceGiftLayout != null) {
            holder.serviceGiftLayout.setVisibility(View.GONE);
            holder.giftDivider.setVisibility(View.GONE);
        }
        if (holder == null || productSet == null || productSet.getMainSku() == null) {
            return;
        }
        if (productSet.getGiftInfo() != null &&
                productSet.getGiftInfo().getGifts() != null
                && productSet.getGiftInfo().getGifts().size() != 0) {
            holder.serviceGiftLayout.setVisibility(View.VISIBLE);
            holder.giftDivider.setVisibility(View.VISIBLE);
            // Clears previous rows before one row per gift sku is inflated and added.
            holder.serviceGiftLayout.removeAllViews();
            for (int j = 0; j < productSet.getGiftInfo().getGifts().size(); j++) {
                final SkuVO skuGift = productSet.getGiftInfo().getGifts().get(j);
                View giftView = LayoutInflater.from(activity).inflate(R.layout.service_gift_item, null);
                TextView tag = (TextView) giftView.findViewById(R.id.tag);
                TextView serviceName = (TextView) giftView.findViewById(R.id.service_name);
                TextView serviceNum = (TextView) giftView.findViewById(R.id.service_num);
                TextView noGifts = (TextView) giftView.findViewById(R.id.no_gifts_textView);
                RelativeLayout rlGiftsLayout = (RelativeLayout) giftView.findViewById(R.id.gifts_layout);
                holder.serviceGiftLayout.addView(giftView);
                // A gift missing from stockStates counts as state 0. State 34 replaces the count
                // with the no-stock text; any other state shows "X" and the count, e.g. "X2".
                int stockState = stockStates.get(skuGift.getId()) == null ? 0 : stockStates.get(skuGift.getId());
                if (stockState == 34) {
                    serviceNum.setText("无货");
                } else {
                    serviceNum.setText("X" + skuGift.getNum());
                }
                serviceName.setText(skuGift.getName());
                // Tapping a gift row opens that gift's product detail.
                giftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(activity, skuGift.getId());
                    }
                });

            }
        }
    }

    /**
     * 绑定其它数据
     */
    @SuppressLint("SetTextI18n")
    private void bindChild(ChildViewHolder holder, final ProductSetVO productSet) {
        //判断productSet属不属于套装，读取对应数据
        if (productSet == null) {
            return;
        }
        SkuVO mainSku = productSet.getMainSku();
        // With no main sku nothing below runs, and the row keeps the values of whatever product it
        // showed before.
        if (mainSku == null) {
            return;
        }

        // Binds in a fixed order: name and count, price, check state, spec text, original price,
        // image, stock and presale state, suit tag, then the promotion rows. Later steps override
        // earlier ones; for example a presale hides the original price shown above, and bindSuit
        // replaces the color and size text.
        holder.productName.setText(mainSku.getName());
        holder.numText.setText("x" + productSet.getNum());

        // Formats the promotion price with PriceUtils from the cent value and the price's cent
        // factor; the original-price test below formats it the same way.
        holder.priceText.setText(PriceUtils.formatPrice(mainSku.getPromotionPrice().getCent(), mainSku.getPrice().getCentFactor()));

        // In edit mode the check state and the count in the edit field come from the activity's
        // edit lookups by sku id; otherwise they come from the set itself.
        if (ShoppingCartActivity.edited) {
            holder.checkBox.setChecked(activity.getCheckTypeOfSku(mainSku.getId()) == 1);
            int editNum = activity.getNumOfSku(mainSku.getId());
            holder.numEditText.setText(editNum + "");
        } else {
            holder.numEditText.setText(productSet.getNum() + "");
            holder.checkBox.setChecked(productSet.getCheckType() == 1);
        }

        // Collects the spec line. Color gets two trailing spaces before the size; e.g. color
        // "Red", attribute name "Size" and size "M" give "Red  Size:M", while an empty name gives
        // "Red  M".
        StringBuffer paramsBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(mainSku.getColor())) {
            String color = mainSku.getColor() + "  ";
            paramsBuffer.append(color);
            holder.colorText.setText(color);
            holder.colorText.setVisibility(View.VISIBLE);
        } else {
            holder.colorText.setVisibility(View.GONE);
        }
        String oPrice = originalPrices.get(mainSku.getId());
        // Shown only when an original price exists and PriceUtils.isLessThan finds the formatted
        // current price below it.
        if (!TextUtils.isEmpty(oPrice) &&
                PriceUtils.isLessThan(PriceUtils.formatPrice(mainSku.getPromotionPrice().getCent(), mainSku.getPrice().getCentFactor()), oPrice)) {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.setText("¥" + oPrice);
        } else {
            holder.originalPriceText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mainSku.getSize())) {
            String name = attributeNames.get(mainSku.getId());
            String size;
            if (name == null || name.length() <= 0) {
                size = mainSku.getSize();
            } else {
                size = name + ":" + mainSku.getSize();
            }
            paramsBuffer.append(size);
            holder.sizeText.setText(size);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }
        // With neither color nor size the params line turns INVISIBLE, keeping its space, and in
        // edit mode the spec layout does too; outside edit mode the spec layout's visibility is
        // left untouched.
        if (!TextUtils.isEmpty(paramsBuffer)) {
            holder.paramsText.setVisibility(View.VISIBLE);
            holder.paramsText.setText(paramsBuffer);
            if (ShoppingCartActivity.edited) {
                holder.specLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.paramsText.setVisibility(View.INVISIBLE);
            if (ShoppingCartActivity.edited) {
                holder.specLayout.setVisibility(View.INVISIBLE);
            }
        }

        ImageLoader.loadUrl(activity, holder.productImage, mainSku.getImgUrl());

        // No activity data makes all three flags false. Presell activity type 1 sets isPrestore
        // and type 2 sets isDepositPrestore.
        final ActivityCollectModel collectModel = activityModels.get(mainSku.getId());
        //是否是套装活动
        boolean isManFan = collectModel != null && collectModel.getSuit() != null;
        //是否是预售活动
        boolean isPrestore = collectModel != null && collectModel.getPresell() != null && collectModel.getPresell().getActivityType() == 1;
        //是否是定金预售活动
        boolean isDepositPrestore = collectModel != null && collectModel.getPresell() != null && collectModel.getPresell().getActivityType() == 2;
        // Stock states 33, 36, 39 and 40 count as in stock; a sku missing from stockStates reads
        // as 0 and so as out of stock. A deposit presale is never buyable here, even when in
        // stock.
        int stockState = stockStates.get(mainSku.getId()) == null ? 0 : stockStates.get(mainSku.getId());
        boolean isInStock = stockState == 33 || stockState == 36 || stockState == 39 || stockState == 40; //有货
        boolean canBuy = isInStock && !isDepositPrestore;

        // Buyable rows hide the no-stock overlay and its buttons, and enable the check box and
        // quantity controls.
        if (canBuy) {
            holder.reservedTag.setVisibility(View.GONE);
            holder.noStockBtnLayout.setVisibility(View.GONE);
            holder.noStockLayout.setVisibility(View.GONE);
            holder.checkBox.setEnabled(true);
            holder.reservedTag.setVisibility(View.GONE);
            holder.addButton.setEnabled(true);
            holder.reduceButton.setEnabled(true);
            holder.numEditText.setEnabled(true);
        } else {
            // Non-buyable rows show the overlay. A deposit presale shows one text for activity
            // states 1 and 2 and another for state 3, leaves the text as it was for other states,
            // disables the check box and hides the stock buttons; other rows show the restock text
            // and buttons.
            holder.noStockLayout.setVisibility(View.VISIBLE);
            if (isDepositPrestore) {//定金预售
                if (collectModel != null && collectModel.getPresell() != null) {
                    if (collectModel.getPresell().getActivityState() == 1 || collectModel.getPresell().getActivityState() == 2) {
                        holder.noStockText.setText(activity.getResources()
                                .getString(R.string.shop_cart_weikaishi_presell));
                    } else if (collectModel.getPresell().getActivityState() == 3) {
                        holder.noStockText.setText(activity.getResources()
                                .getString(R.string.shop_cart_dandu_presell));
                    }
                }
                holder.checkBox.setEnabled(false);
                holder.noStockBtnLayout.setVisibility(View.GONE);
            } else {
                holder.noStockText.setText("补货中");
                holder.noStockBtnLayout.setVisibility(View.VISIBLE);
            }
            // In edit mode or for a type 1 presale, the controls follow isInStock alone. Example:
            // edit mode, state 33, deposit presale: not buyable, so the deposit branch disables
            // the check box, and this branch then enables it again. Outside these cases only the
            // check box is disabled, and the quantity controls keep their previous state.
            if (ShoppingCartActivity.edited || isPrestore) {
                if (isInStock) {
                    holder.checkBox.setEnabled(true);
                    holder.addButton.setEnabled(true);
                    holder.reduceButton.setEnabled(true);
                    holder.numEditText.setEnabled(true);
                } else {
                    holder.checkBox.setEnabled(false);
                    holder.addButton.setEnabled(false);
                    holder.reduceButton.setEnabled(false);
                    holder.numEditText.setEnabled(false);
                }
            } else {
                holder.checkBox.setEnabled(false);
            }
        }

        // Any presell data, whatever its activity type, shows the presale row with the ship date
        // and hides the original price set above.
        if (collectModel != null && collectModel.getPresell() != null) {
            holder.presellLayout.setVisibility(View.VISIBLE);
            holder.originalPriceText.setVisibility(View.GONE);
            holder.presellNameText.setText("预售");
            holder.presellTimeText.setText(collectModel.getPresell().getShipDate());
        } else {
            holder.presellLayout.setVisibility(View.GONE);
        }

        // Suit data hands the spec text and tag to bindSuit; other rows clear the name's pre-icon
        // so no suit tag lingers on a recycled row, and show the arrow in edit mode.
        if (isManFan) {
            bindSuit(holder, collectModel);
        } else {
            holder.productName.hidePreIcon();
            if (ShoppingCartActivity.edited) {
                holder.arrowImage.setVisibility(View.VISIBLE);
            }
        }

        // The promotion area is bound only for a non-zero promo id that has promotion details and
        // a main sku with an item type; otherwise the promotion header, the item promotion row and
        // the gift list are all hidden.
        if (productSet.getPromotion() != null && productSet.getPromotion().getPromoId() != 0 &&
                promotionInfos.get(productSet.getPromotion().getPromoId() + "") != null &&
                skuTypes.get(productSet.getMainSku().getId()) != null) {

            final PromotionInfoVO promotionInfo = promotionInfos.get(productSet.getPromotion().getPromoId() + "");
            // The header appears only when boastShop is 1, and only on the first member of a
            // ManFanSuitVO (item type 11) or ManZengSuitVO (item type 13) found in any group, so
            // it sits on the suit's first row.
            if (promotionInfo != null && promotionInfo.getBoastShop() == 1) {
                if (skuTypes.get(productSet.getMainSku().getId()).getItemType() == 11 && isManFanFirst(productSet)) {
                    holder.promLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                        holder.promTypeText.setVisibility(View.VISIBLE);
                        holder.promTypeText.setText(promotionInfo.getPromoTypeFlag());
                    } else {
                        holder.promTypeText.setVisibility(View.GONE);
                    }
                    // Promotion type 100 or 101, or an empty type flag, keeps the info out of the
                    // header: with selectable promotions the title reads as unsupported without
                    // drawables, and without them the header is hidden. Otherwise the title shows
                    // the promotion info and opens its goods list when tapped.
                    if ((promotionInfo.getPromoType() == 100 || promotionInfo.getPromoType() == 101 || TextUtils.isEmpty(promotionInfo.getPromoTypeFlag()))
                            && productSet.getSelectPromotioVos() != null && productSet.getSelectPromotioVos().size() > 0) {
                        holder.promTitleText.setCompoundDrawables(null, null, null, null);
                        holder.promTitleText.setText("该促销活动暂不支持");
                    } else if (promotionInfo.getPromoType() == 100 || promotionInfo.getPromoType() == 101 || TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                        holder.promLayout.setVisibility(View.GONE);
                    } else {
                        holder.promTitleText.setText(promotionInfo.getInfo());
                        holder.promTitleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                                MaTracker.trackEventWithMap("TOPLIFE_201802023|39", map1);
                                GoodsListActivity.startByPromotion(activity, productSet.getMainSku().getId(), promotionInfo.getPromoId() + "", null);
                            }
                        });
                    }
                    // Gift pickup belongs to ManZengSuitVO headers only, so ManFanSuitVO rows hide
                    // it.
                    holder.modifyGiftText.setVisibility(View.GONE);
                } else if (skuTypes.get(productSet.getMainSku().getId()).getItemType() == 13 && isManZengFirst(productSet)) {
                    holder.promLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                        holder.promTypeText.setVisibility(View.VISIBLE);
                        holder.promTypeText.setText(promotionInfo.getPromoTypeFlag());

                    } else {
                        holder.promTypeText.setVisibility(View.GONE);
                    }
                    if ((promotionInfo.getPromoType() == 100 || promotionInfo.getPromoType() == 101 || TextUtils.isEmpty(promotionInfo.getPromoTypeFlag()))
                            && productSet.getSelectPromotioVos() != null && productSet.getSelectPromotioVos().size() > 0) {
                        holder.promTitleText.setCompoundDrawables(null, null, null, null);
                        holder.promTitleText.setText("该促销活动暂不支持");
                    } else if (promotionInfo.getPromoType() == 100 || promotionInfo.getPromoType() == 101 || TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                        holder.promLayout.setVisibility(View.GONE);
                    } else {
                        holder.promTitleText.setText(promotionInfo.getInfo());
                        holder.promTitleText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                                MaTracker.trackEventWithMap("TOPLIFE_201802023|39", map1);
                                GoodsListActivity.startByPromotion(activity, productSet.getMainSku().getId(), promotionInfo.getPromoId() + "", null);
                            }
                        });
                    }
                    // Found by matching the main sku id across every group; the conditions below
                    // read from it directly.
                    ManZengSuitVO manZengSuit = findManZengSuit(productSet);
                    // The gift button shows only outside edit mode, when this row's check box was
                    // set checked above, the suit reports its condition achieved, and the
                    // promotion passes the same display test as the title.
                    if (!ShoppingCartActivity.edited && holder.checkBox.isChecked() &&
                            manZengSuit.isAchieveCondition() && promotionInfo.getPromoType() != 100 && promotionInfo.getPromoType() != 101 && !TextUtils.isEmpty(promotionInfo.getPromoTypeFlag())) {
                        holder.modifyGiftText.setVisibility(View.VISIBLE);
                    } else {
                        holder.modifyGiftText.setVisibility(View.GONE);
                    }
                    // The label depends on whether the suit already holds selected gift skus.
                    if (manZengSuit.getSelectGiftSkus() != null && manZengSuit.getSelectGiftSkus().size() > 0) {
                        holder.modifyGiftText.setText("重新领取");
                    } else {
                        holder.modifyGiftText.setText("领取赠品");
                    }
                    holder.modifyGiftText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks the suit up again at click time, so the popup gets the suit as
                            // it is then; the tracked event differs between a first pickup and a
                            // repeat one.
                            ManZengSuitVO manZengSuit = findManZengSuit(productSet);
                            if (manZengSuit != null) {
                                if (manZengSuit.getSelectGiftSkus() != null && manZengSuit.getSelectGiftSkus().size() > 0) {
                                    HashMap<String, String> map3 = new HashMap<String, String>();
                                    map3.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                                    MaTracker.trackEventWithMap("TOPLIFE_201802023|40_3", map3);
                                } else {
                                    HashMap<String, String> map3 = new HashMap<String, String>();
                                    map3.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                                    MaTracker.trackEventWithMap("TOPLIFE_201802023|40_2", map3);
                                }
                                new GiftPopupWindow(activity, manZengSuit, stockStates).toggle(activity.getWindow().getDecorView());
                            }
                        }
                    });
                } else {
                    // Other item types, or rows that are not the suit's first member, hide the
                    // header; a boastShop other than 1 does the same below.
                    holder.promLayout.setVisibility(View.GONE);
                }
            } else {
                holder.promLayout.setVisibility(View.GONE);
            }
            // Item-level promotion choice: the last option with select state 1 is used. Example:
            // three options with the second in state 1 show its short info and, since there are
            // several, the modify link. A single option hides the whole row even though it was
            // just made visible; no selected option shows the unsupported text with the modify
            // link.
            List<SelectPromotionVO> selectPromotionVOs = productSet.getSelectPromotioVos();
            if (selectPromotionVOs != null && selectPromotionVOs.size() > 0) {
                holder.itemPromLayout.setVisibility(View.VISIBLE);
                SelectPromotionVO selectPromotionVO = null;
                for (SelectPromotionVO selectPromotionVO1 : selectPromotionVOs) {
                    if (selectPromotionVO1.getPromotionSelectState() == 1) {
                        selectPromotionVO = selectPromotionVO1;
                    }
                }
                if (selectPromotionVO != null) {
                    long promotionId = selectPromotionVO.getPromotionId();
                    PromotionInfoVO promotionInfoVO = promotionInfos.get(promotionId + "");
                    if (promotionInfoVO != null && !TextUtils.isEmpty(promotionInfoVO.getPromoTypeFlag())) {
                        holder.itemPromTypeText.setVisibility(View.VISIBLE);
                        holder.itemPromTypeText.setText(promotionInfoVO.getPromoTypeFlag());
                    } else {
                        holder.itemPromTypeText.setVisibility(View.GONE);
                    }
                    holder.itemPromTitleText.setText(selectPromotionVO.getPromotionShortInfo());
                    if (selectPromotionVOs.size() == 1) {
                        holder.itemPromLayout.setVisibility(View.GONE);
                        holder.itemModifyPromText.setVisibility(View.GONE);
                    } else {
                        holder.itemPromLayout.setVisibility(View.VISIBLE);
                        holder.itemModifyPromText.setVisibility(View.VISIBLE);
                        holder.itemModifyPromText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                // The tracked id is the set's own promotion captured above, not
                                // the selected option's.
                                map.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                                MaTracker.trackEventWithMap("TOPLIFE_201802023|48", map);
                                new PromotionListDialog(activity, productSet, promotionInfos, skuTypes).show(activity.getWindow().getDecorView());
                            }
                        });
                    }
                } else {
                    holder.itemPromTypeText.setVisibility(View.GONE);
                    holder.itemPromTitleText.setText("该促销活动暂不支持");
                    holder.itemModifyPromText.setVisibility(View.VISIBLE);
                    holder.itemModifyPromText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("PV_PROMOTION_ID", "" + promotionInfo.getPromoId() + "");
                            MaTracker.trackEventWithMap("TOPLIFE_201802023|48", map);
                            new PromotionListDialog(activity, productSet, promotionInfos, skuTypes).show(activity.getWindow().getDecorView());
                        }
                    });
                }
            } else {
                holder.itemPromLayout.setVisibility(View.GONE);
            }
            // Selected gifts are listed only under the last member of a ManZengSuitVO, so each
            // suit's gift list appears once, after its final product row.
            if (skuTypes.get(productSet.getMainSku().getId()).getItemType() == 13) {
                ManZengSuitVO manZengSuit = findManZengSuit(productSet);
                if (manZengSuit != null && manZengSuit.getSelectGiftSkus() != null && manZengSuit.getSelectGiftSkus().size() > 0 && isManZengLast(productSet)) {
                    bindGiftList(holder.giftsLayout, manZengSuit);
                } else {
                    holder.giftsLayout.setVisibility(View.GONE);
                }
            } else {
                holder.giftsLayout.setVisibility(View.GONE);
            }
        } else {
            holder.giftsLayout.setVisibility(View.GONE);
            holder.promLayout.setVisibility(View.GONE);
            holder.itemPromLayout.setVisibility(View.GONE);
        }
    }


    private void bindGiftList(LinearLayout layout, final ManZengSuitVO manZengSuit) {
        // Rebuilds the gift list: one inflated row per selected gift sku, with a gift icon before
        // the name, the color and size params, unit price, count and image. A long press opens the
        // activity's gift edit dialog for that sku and suit; a tap opens its product detail.
        layout.setVisibility(View.VISIBLE);
        layout.removeAllViews();
        View view = null;
        List<SkuVO> skus = manZengSuit.getSelectGiftSkus();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final SkuVO sku : skus) {
            view = inflater.inflate(R.layout.cart_gifs_list_item, null);
            ImageView productPicture = (ImageView) view.findViewById(R.id.product_picture);
            TagTextView productName = (TagTextView) view.findViewById(R.id.product_name);
            TextView productParamText = (TextView) view.findViewById(R.id.product_params_txt);
            TextView productNumText = (TextView) view.findViewById(R.id.product_num);
            TextView productPriceText = (TextView) view.findViewById(R.id.product_price);

            Drawable drawable = activity.getResources().getDrawable(R.drawable.zengpin_icon);
            // Bounds start at 0, 0, which CenteredImageSpan relies on when it takes bounds.bottom
            // as the height and bounds.right as the width.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The leading "i" is a placeholder covered by the span from index 0 to 1, so the icon
            // appears in its place.
            SpannableString spannableString = new SpannableString("i" + sku.getName());
            // The alignment argument goes to ImageSpan, but this subclass draws the icon itself,
            // centred between the line's top and bottom.
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2);//赠品图标占用首个字符
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            productName.setText(spannableString);

            String price = PriceUtils.formatPrice(sku.getPromotionPrice().getCent(), sku.getPrice().getCentFactor());
            // Color, then a space and the size, with the attribute label as "label:size" when
            // present, e.g. "Red Size:M"; without a color the text starts with a space.
            StringBuffer paramsBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(sku.getColor())) {
                paramsBuffer.append(sku.getColor() + "");
            }
            if (!TextUtils.isEmpty(sku.getSize())) {
                String name = attributeNames.get(sku.getId());
                if (name == null || name.length() <= 0) {
                    paramsBuffer.append(" " + sku.getSize());
                } else {
                    paramsBuffer.append(" " + name + ":" + sku.getSize());
                }
            }
            productParamText.setText(paramsBuffer.toString());

            // The pattern keeps two decimals and groups thousands, e.g. a cent value of 1234500
            // with a factor of 100 gives "12,345.00".
            DecimalFormat format = new DecimalFormat(",###,##0.00");

            //优惠后单价
            productPriceText.setText(format.format(sku.getPromotionPrice().getCent() / sku.getPrice().getCentFactor()));
            //赠品数量
            productNumText.setText("x" + sku.getNum());
            // Paths starting with "jfs" get a host and 200x200 size prefix written back into the
            // sku, so later binds see the full address and do not prefix it again.
            if (sku.getImgUrl().startsWith("jfs")) {
                sku.setImgUrl("img13.imgcdn.example/n8/s200x200_" + sku.getImgUrl());
            }
            ImageLoader.loadUrl(activity, productPicture, sku.getImgUrl());

            view.setOnLongClickListener(new View.OnLongClickListener() {//长按赠品弹出编辑框

                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the press, so the click listener below does not also
                    // fire.
                    activity.showGiftEditDialog(sku, manZengSuit);
                    return true;
                }
            });

            //点击商品打开商详
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDetailActivity.launch(activity, sku.getId());
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Image span that centres its drawable vertically on the line instead of resting on the
     * baseline.
     */
    class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable b, int verticalAlignment) {
            super(b, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            // save and restore keep the translation from shifting text drawn after the icon.
            canvas.save();
            // Centres within the line box. Example: top 0, bottom 40 and a drawable height of 20
            // give a shift of (40 - 0 - 20) / 2 + 0 = 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;//计算y方向的位移
            canvas.translate(x, transY);//绘制图片位移一段距离
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect bounds = d.getBounds();

            // Adjusts the line metrics so the icon fits centred on the text. Example: font height
            // 40 and drawable height 20 give bottomOffset 20/2 - 40/4 = 0 and topOffset 40/4 +
            // 20/2 = 20, so ascent and top become -20 and descent and bottom 0.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = bounds.bottom - bounds.top;

                int bottomOffset = drHeight / 2 - fontHeight / 4;
                int topOffset = fontHeight / 4 + drHeight / 2;

                fm.ascent = -topOffset;
                fm.top = -topOffset;
                fm.bottom = bottomOffset;
                fm.descent = bottomOffset;
            }
            // With bounds starting at 0 the right edge equals the drawable width, which becomes
            // the span's width.
            return bounds.right;
        }
    }

    /**
     * 绑定套装信息
     */
    private void bindSuit(ChildViewHolder holder, ActivityCollectModel collectModel) {
        // bindChild calls this only after checking that the suit is non-null. Spec text here is
        // built from the suit's props rather than the sku's color and size.
        SuitActModel suitActModel = collectModel.getSuit();
        StringBuffer paramsBuffer = new StringBuffer();
        // Props index 0 is read as color and index 1 as size. A missing entry hides its text.
        if (suitActModel.getProps() != null && suitActModel.getProps().size() > 0 && suitActModel.getProps().get(0) != null) {
            // Each prop shows as "name: value". Color and size are appended with no separator,
            // e.g. "Color: Red" and "Size: M" make "Color: RedSize: M" on the params line.
            String color = suitActModel.getProps().get(0).getPropName() + ": " + suitActModel.getProps().get(0).getPropValue();
            paramsBuffer.append(color);
            holder.colorText.setText(color);
            holder.colorText.setVisibility(View.VISIBLE);
        } else {
            holder.colorText.setVisibility(View.GONE);
        }
        if (suitActModel.getProps() != null && suitActModel.getProps().size() > 1 && suitActModel.getProps().get(1) != null) {
            String size = suitActModel.getProps().get(1).getPropName() + ": " + suitActModel.getProps().get(1).getPropValue();
            paramsBuffer.append(size);
            holder.sizeText.setText(size);
            holder.sizeText.setVisibility(View.VISIBLE);
        } else {
            holder.sizeText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(paramsBuffer)) {
            holder.paramsText.setVisibility(View.VISIBLE);
            holder.paramsText.setText(paramsBuffer);
            // Suits hide the arrow in edit mode; the spec tap handler sends no message for them.
            if (ShoppingCartActivity.edited) {
                holder.specLayout.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            }
        } else {
            holder.paramsText.setVisibility(View.INVISIBLE);
            if (ShoppingCartActivity.edited) {
                holder.specLayout.setVisibility(View.INVISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            }
        }

        if (imgRule != null && suitActModel.isShowTag()) {
            String domain = "http://" + imgRule.getDomain();
            String icon = domain + imgRule.getSizeKV().get("60x26") + suitActModel.getTagIcon();
            holder.productName.setPreIcon(icon);
        }
    }


    /**
     * 绑定监听事件
     */
    private void bindClickListeners(ChildViewHolder holder, final ProductSetVO productSet, final ProductSetVO productSetVO) {
        // productSet is the set from originalProductSets and productSetVO the shown one; the sku
        // comes from the shown set. Without the shown set or its main sku, no listeners are set
        // and the row keeps those of its previous binding.
        if (holder == null || productSetVO == null) {
            return;
        }

        final SkuVO sku = productSetVO.getMainSku();
        if (sku == null) {
            return;
        }

        // Each bind that reaches here installs new listener objects, replacing those left by the
        // recycled view's previous product.
        holder.itemView.setOnLongClickListener(new SkuLongClickListener(sku));

        //点击商品打开商详
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity == null) {
                    return;
                }
                // In edit mode a row tap does nothing; the row reacts only through its own
                // controls.
                if (!ShoppingCartActivity.edited) {
                    ProductDetailActivity.launch(activity, sku.getId());
                    MaTracker.trackEventWithFloor("TOPLIFE_2017051715|39",
                            "", sku.getId(), new HashMap<String, String>(), "", "", "");
                }
            }
        });
        // Separate listener instances for add and reduce; each tells the buttons apart by view id.
        holder.addButton.setOnClickListener(new ChildNumClickListener(sku, holder));
        holder.reduceButton.setOnClickListener(new ChildNumClickListener(sku, holder));
        holder.numEditText.setOnClickListener(new View.OnClickListener() {//弹出数量编辑框
            @Override
            public void onClick(View v) {
                // Opens the dialog for the original set; the dialog looks up the activity's
                // current set by sku id itself.
                showEditNumDialog(productSet);
            }
        });
        holder.specLayout.setOnClickListener(new View.OnClickListener() {//规格

            @Override
            public void onClick(View v) {
                // Read at tap time: skus without suit data send what 12 with the original set,
                // while suits send nothing.
                ActivityCollectModel collectModel = activityModels.get(sku.getId());
                if (collectModel == null || collectModel.getSuit() == null) {
                    Message msg = new Message();
                    msg.obj = productSet;
                    msg.what = 12;
                    handler.sendMessage(msg);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Edit mode identifies the item by sku id with what 15; otherwise the original set
                // itself goes with what 14.
                if (ShoppingCartActivity.edited) {
                    msg.obj = sku.getId();
                    msg.what = 15;
                } else {
                    msg.obj = productSet;
                    msg.what = 14;
                }
                handler.sendMessage(msg);
            }
        });

        holder.findSimilarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing limit entry counts as -1 (no limit) and a missing stock entry as
                // state 0, as in the binding code.
                int limit = stockLimits.get(sku.getId()) == null ? -1 : stockLimits.get(sku.getId());
                int stockState = stockStates.get(sku.getId()) == null ? 0 : stockStates.get(sku.getId());

                SimilarBean similarBean = new SimilarBean();
                // parseLong needs a purely numeric sku id and throws NumberFormatException
                // otherwise.
                similarBean.setSkuId(Long.parseLong(sku.getId()));
                similarBean.setImagePath(sku.getImgUrl());
                similarBean.setImageUrl(sku.getImgUrl());
                String price = PriceUtils.formatPrice(sku.getPromotionPrice().getCent(), sku.getPrice().getCentFactor());
                similarBean.setPrice(price);
                similarBean.setRn(limit);
                similarBean.setStockState(stockState);
                similarBean.setStockStateName("");
                similarBean.setImageSize("");
                similarBean.setShortName(sku.getName());

                MoreSimilarActivity.launch(activity, similarBean);
                MaTracker.trackEventWithFloor("TOPLIFE_2017051715|41",
                        "", sku.getId(), new HashMap<String, String>(), "", "", "");
            }
        });
    }


    /**
     * Caches a product row's views once per inflated view; the bind methods read and change them
     * through this holder.
     */
    class ChildViewHolder {
        private View itemView;
        private RelativeLayout promLayout;
        private TextView promTypeText;
        private TextView promTitleText;
        private TextView modifyPromText;
        private TextView modifyGiftText;
        private RelativeLayout itemPromLayout;
        private TextView itemPromTypeText;
        private TextView itemPromTitleText;
        private TextView itemModifyPromText;
        private TextView itemModifyGiftText;
        private LinearLayout giftsLayout;
        private CheckBox checkBox;
        private ImageView productImage;
        private RelativeLayout noStockLayout;
        private TextView noStockText;
        private TextView reservedTag;
        private TagTextView productName;
        private TextView paramsText;
        private TextView priceText;
        private TextView numText;
        private Button noticeButton;
        private Button findSimilarButton;
        private LinearLayout serviceGiftLayout;
        private View giftDivider;
        private LinearLayout editLayout;
        private RelativeLayout rightLayout;
        TextView colorText;
        TextView sizeText;
        ImageView arrowImage;
        RelativeLayout specLayout;

        private View reduceButton;
        private View addButton;
        private TextView numEditText;
        RelativeLayout noStockBtnLayout;
        TextView originalPriceText;

        private LinearLayout presellLayout;
        private TextView presellNameText;
        private TextView presellTimeText;

        public ChildViewHolder(View convertView) {
            this.itemView = convertView;
            this.promLayout = (RelativeLayout) convertView.findViewById(R.id.prom_ll);
            this.promTypeText = (TextView) convertView.findViewById(R.id.prom_type_tv);
            this.promTitleText = (TextView) convertView.findViewById(R.id.prom_title_tv);
            this.modifyPromText = (TextView) convertView.findViewById(R.id.modify_prom_tv);
            this.modifyGiftText = (TextView) convertView.findViewById(R.id.modify_git_tv);
            this.itemPromLayout = (RelativeLayout) convertView.findViewById(R.id.item_prom_ll);
            this.itemPromTypeText = (TextView) convertView.findViewById(R.id.item_prom_type_tv);
            this.itemPromTitleText = (TextView) convertView.findViewById(R.id.item_prom_title_tv);
            this.itemModifyPromText = (TextView) convertView.findViewById(R.id.item_modify_prom_tv);
            this.itemModifyGiftText = (TextView) convertView.findViewById(R.id.item_modify_git_tv);
            this.giftsLayout = (LinearLayout) convertView.findViewById(R.id.man_gifts_ll);
            this.checkBox = (CheckBox) convertView.findViewById(R.id.cart_product_cb);
            this.productImage = (ImageView) convertView.findViewById(R.id.product_picture);
            this.noStockLayout = (RelativeLayout) convertView.findViewById(R.id.product_picture_no_stock);
            this.noStockText = (TextView) convertView.findViewById(R.id.tv_no_stock);
            this.reservedTag = (TextView) convertView.findViewById(R.id.reserved_tag);
            this.productName = (TagTextView) convertView.findViewById(R.id.product_name);
            this.paramsText = (TextView) convertView.findViewById(R.id.product_params_txt);
            this.priceText = (TextView) convertView.findViewById(R.id.product_price);
            this.numText = (TextView) convertView.findViewById(R.id.product_num);
            this.noticeButton = (Button) convertView.findViewById(R.id.notice_btn);
            this.findSimilarButton = (Button) convertView.findViewById(R.id.find_similar_btn);
            this.serviceGiftLayout = (LinearLayout) convertView.findViewById(R.id.service_gift_layout);
            this.giftDivider = convertView.findViewById(R.id.view_gift_cart_divider);
            this.editLayout = (LinearLayout) convertView.findViewById(R.id.right_layout_edit);
            this.rightLayout = (RelativeLayout) convertView.findViewById(R.id.right_layout);
            this.specLayout = (RelativeLayout) convertView.findViewById(R.id.guige_layout);
            this.colorText = (TextView) convertView.findViewById(R.id.guige_color);
            this.sizeText = (TextView) convertView.findViewById(R.id.guige_size);
            this.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
            this.reduceButton = convertView.findViewById(R.id.reduce);
            this.addButton = convertView.findViewById(R.id.add);
            this.numEditText = (TextView) convertView.findViewById(R.id.product_num_edit);
            this.noStockBtnLayout = (RelativeLayout) convertView.findViewById(R.id.nostock_btn_layout);
            this.originalPriceText = (TextView) convertView.findViewById(R.id.product_oprice);
            this.presellLayout = (LinearLayout) convertView.findViewById(R.id.ll_presell);
            this.presellNameText = (TextView) convertView.findViewById(R.id.tv_presell_name);
            this.presellTimeText = (TextView) convertView.findViewById(R.id.tv_presell_time);
        }
    }


    /**
     * Handles a row's add and reduce buttons. It fetches the current product set from the activity
     * by sku id at click time, not the set captured at bind. Add raises the count by one up to the
     * stock limit, or up to 200 when the limit is -1; reduce lowers it by one. The new count goes
     * to the handler as what 11 with the sku id and count.
     */
    private class ChildNumClickListener implements View.OnClickListener {
        private ChildViewHolder holder;
        private SkuVO sku;
        /**
         * Reassigned on every click.
         */
        ProductSetVO productSet;

        private ChildNumClickListener(SkuVO sku, ChildViewHolder holder) {
            this.sku = sku;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            productSet = activity.findProductSet(sku.getId());
            if (productSet == null) {
                return;
            }
            int num = productSet.getNum();
            if (v.getId() == R.id.add) {
                // Unboxed directly, so the sku needs a stockLimits entry.
                int limit = stockLimits.get(sku.getId());
                if (limit == -1) {//不限购
                    if (num < 200) {
                        num++;
                    } else {
                        ToastUtils.showAddCartResult("每种商品最多购买200件");
                    }
                } else {
                    // At the cap the count stays the same and a toast explains it, yet the message
                    // below still sends that count. Example: count 5 and limit 5 give a toast and
                    // what 11 with 5.
                    if (num < limit) {
                        num++;
                    } else {
                        ToastUtils.showAddCartResult("库存紧张，最多只能购买" + limit + "件");
                    }
                }
                // The edit field shows the new count before the handler receives it.
                holder.numEditText.setText("" + num);
            } else if (v.getId() == R.id.reduce) {
                // At a count of one or less, reduce sends what 13 with the sku instead of lowering
                // the count, and no count message follows.
                if (num <= 1) {
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = sku;
                    handler.sendMessage(msg);
                    return;
                }
                num--;
                holder.numEditText.setText("" + num);
            }
            Message msg = new Message();
            msg.what = 11;
            msg.obj = sku.getId();
            msg.arg1 = num;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports a long press on a sku row as what 10 with the sku.
     */
    private class SkuLongClickListener implements View.OnLongClickListener {
        private SkuVO sku;

        public SkuLongClickListener(SkuVO sku) {
            this.sku = sku;
        }

        @Override
        public boolean onLongClick(View view) {
            // Long presses do nothing in edit mode. A handled long press is consumed, so the
            // click listener does not also fire.
            if (!ShoppingCartActivity.edited && handler != null) {
                Message message = handler.obtainMessage();
                message.obj = sku;
                message.what = 10;
                handler.sendMessage(message);
                return true;
            }
            return false;
        }
    }

    /**
     * Opens a quantity dialog. productSet is the bound set and productSetVO the activity's current
     * one, found by sku id; all edits go to productSetVO. The pending count lives in its edit
     * number, with 0 meaning no pending edit: the text watcher and plus/minus buttons set it,
     * confirm commits it as the count and sends what 11, and both confirm and cancel reset it to
     * 0.
     */
    private void showEditNumDialog(final ProductSetVO productSet) {
        // Created before the null check, so a set without a main sku returns without showing
        // anything.
        final Dialog dialog = new Dialog(activity);
        if (productSet.getMainSku() == null) {
            return;
        }
        final ProductSetVO productSetVO = activity.findProductSet(productSet.getMainSku().getId());
        // Dialog默认情况下有一个标题
        //去掉dialog的系统标题
        try {
            // Title removal must come before the content view is set; any exception is ignored and
            // the dialog keeps its default window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        dialog.show();
        Window window = dialog.getWindow();
        //去掉系统的默认背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The content goes straight onto the window after show, next to the transparent background
        // set above.
        window.setContentView(R.layout.cart_edit_num_dialog);

        final EditText editText = (EditText) window.findViewById(R.id.product_et_num);
        editText.setText(productSetVO.getNum() + "");
        // Places the cursor after the number.
        editText.setSelection(String.valueOf(productSet.getNum()).length());

        // Shows the keyboard once after 300 ms from the timer's own thread, then cancels the timer
        // so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 300);

        final TextView confirmText = (TextView) window.findViewById(R.id.btn_dialog_del_yes);
        View addNumButton = window.findViewById(R.id.product_num_add);
        View reduceNumButton = window.findViewById(R.id.product_num_reduce);

        // Two listener instances sharing the edit field and the current set.
        addNumButton.setOnClickListener(new EditNumClickListener(editText, productSetVO));
        reduceNumButton.setOnClickListener(new EditNumClickListener(editText, productSetVO));

        confirmText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty input falls back to the bound set's count. Other input uses editNum as the
                // text watcher last left it. If nothing was changed, the current count is kept.
                if (TextUtils.isEmpty(editText.getText())) {
                    ToastUtils.showAddCartResult("商品数量必须大于0");
                    productSetVO.setEditNUm(productSet.getNum());
                } else if (productSetVO.getEditNUm() == 0) {
                    productSetVO.setEditNUm(productSetVO.getNum());
                }
                //修改sku数量
                productSetVO.setNum(productSetVO.getEditNUm());
                productSetVO.setEditNUm(0);
                Message msg = new Message();
                msg.what = 11;
                msg.obj = productSetVO.getMainSku().getId();
                msg.arg1 = productSetVO.getNum();

                handler.sendMessage(msg);
                dialog.cancel();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Clamps typed input: 0 becomes 1, and anything above the limit becomes the limit,
            // which is the stock limit or 200 when that is -1. Example: limit 3 and input "7" set
            // the text to "3" and the pending count to 3. setText inside this callback runs the
            // watcher again; the second pass sees an in-range value and only stores it. The stock
            // toast shows only when the limit is not 200.
            public void afterTextChanged(Editable s) {
                String count = editText.getText().toString();
                if (!TextUtils.isEmpty(count)) {
                    int num = Integer.valueOf(count);
                    int limit = 200;
                    if (productSetVO.getMainSku() != null && getStockLimit(productSetVO.getMainSku()) != -1) {
                        limit = getStockLimit(productSetVO.getMainSku());
                    }

                    if (num == 0) {
                        num = 1;
                        ToastUtils.showAddCartResult("商品数量必须大于0");
                        editText.setText("1");

                    } else if (num > limit) {
                        num = limit;
                        if (limit != 200) {
                            ToastUtils.showAddCartResult("库存紧张，最多只能购买" + getStockLimit(productSetVO.getMainSku()) + "件");
                        }
                        editText.setText(limit + "");
                    }
                    productSetVO.setEditNUm(num);
                }
                // Keeps the cursor at the end after each change, including clamped text.
                editText.setSelection(editText.getText().toString().length());
            }
        });

        TextView cancelText = (TextView) window.findViewById(R.id.btn_dialog_del_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel drops any pending count without sending a message.
                dialog.cancel();
                productSetVO.setEditNUm(0);
            }
        });
    }

    /**
     * Handles the dialog's plus and minus buttons. It starts from the pending edit number, or from
     * the set's count when none is pending, applies the same caps as the row buttons and a floor
     * of 1, then stores the result as the pending count and shows it. Example: count 1 with no
     * pending edit and minus pressed gives a toast and keeps 1.
     */
    private class EditNumClickListener implements View.OnClickListener {
        private EditText editText;
        private ProductSetVO productSet;
        private SkuVO sku;
        /**
         * Recomputed from the set on every click, so the plus and minus instances stay in step.
         */
        private int editNum;

        private EditNumClickListener(EditText editText, ProductSetVO productSet) {
            this.editText = editText;
            this.productSet = productSet;
            sku = productSet.getMainSku();
        }

        @Override
        public void onClick(View v) {
            if (productSet == null) {
                return;
            }
            if (productSet.getEditNUm() == 0)
                editNum = productSet.getNum();
            else
                editNum = productSet.getEditNUm();

            if (v.getId() == R.id.product_num_add) {
                if (getStockLimit(sku) == -1) {//不限购
                    if (editNum < 200) {
                        editNum++;
                    } else {
                        ToastUtils.showAddCartResult("每种商品最多购买200件");
                    }
                } else {
                    if (editNum < getStockLimit(sku)) {
                        editNum++;
                    } else {
                        ToastUtils.showAddCartResult("库存紧张，最多只能购买" + getStockLimit(sku) + "件");
                    }
                }
            } else if (v.getId() == R.id.product_num_reduce) {
                if (editNum > 1) {
                    editNum--;
                    editText.setText("" + editNum);
                } else {
                    ToastUtils.showAddCartResult("商品数量必须大于0");
                    editNum = 1;
                }
            }
            productSet.setEditNUm(editNum);
            // setText triggers the dialog's text watcher, which clamps again and writes the same
            // pending count.
            editText.setText("" + editNum);
            editText.setSelection(String.valueOf(editNum).length());
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable; rows react only through their own listeners.
        return false;
    }

    public int getStockLimit(SkuVO sku) {
        // Unboxes the stockLimits entry, so the sku must have one; its callers treat -1 as no
        // limit.
        return stockLimits.get(sku.getId());
    }

    /**
     * Returns the first ManZengSuitVO in any group whose product sets hold a set with the same
     * main sku id, or null when none does. Matching by id finds the suit whichever product set
     * object is passed in.
     */
    public ManZengSuitVO findManZengSuit(ProductSetVO productSet) {
        for (VenderShopCartVO shopCartVO : groups) {
            List<SkuSetVO> skuSetVOList = shopCartVO.getSortedList();
            for (SkuSetVO skuSetVO : skuSetVOList) {
                if (skuSetVO instanceof ManZengSuitVO) {
                    ManZengSuitVO manZengSuitVO = (ManZengSuitVO) skuSetVO;
                    for (ProductSetVO productSetVO : manZengSuitVO.getProductSets()) {
                        if (productSetVO.getMainSku().getId().equals(productSet.getMainSku().getId())) {
                            return manZengSuitVO;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True when the sku is the first member of any ManZengSuitVO in any group. Example: in a suit
     * [B, C, D], B is first and D is last; a one-member suit makes its only sku both.
     */
    public boolean isManZengFirst(ProductSetVO productSet) {
        for (VenderShopCartVO shopCartVO : groups) {
            List<SkuSetVO> skuSetVOList = shopCartVO.getSortedList();
            for (SkuSetVO skuSetVO : skuSetVOList) {
                if (skuSetVO instanceof ManZengSuitVO) {
                    ManZengSuitVO manZengSuitVO = (ManZengSuitVO) skuSetVO;
                    List<ProductSetVO> productSetVOs = manZengSuitVO.getProductSets();
                    if (productSetVOs != null && productSetVOs.size() > 0 && productSetVOs.get(0) != null) {
                        if (productSetVOs.get(0).getMainSku().getId().equals(productSet.getMainSku().getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as isManZengFirst, applied to ManFanSuitVO entries.
     */
    public boolean isManFanFirst(ProductSetVO productSet) {
        for (VenderShopCartVO shopCartVO : groups) {
            List<SkuSetVO> skuSetVOList = shopCartVO.getSortedList();
            for (SkuSetVO skuSetVO : skuSetVOList) {
                if (skuSetVO instanceof ManFanSuitVO) {
                    ManFanSuitVO manFanSuitVO = (ManFanSuitVO) skuSetVO;
                    List<ProductSetVO> productSetVOs = manFanSuitVO.getProductSets();
                    if (productSetVOs != null && productSetVOs.size() > 0 && productSetVOs.get(0) != null) {
                        if (productSetVOs.get(0).getMainSku().getId().equals(productSet.getMainSku().getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the sku is the last member of any ManZengSuitVO in any group; bindChild uses it to
     * place the gift list after the suit's final row.
     */
    public boolean isManZengLast(ProductSetVO productSet) {
        for (VenderShopCartVO shopCartVO : groups) {
            List<SkuSetVO> skuSetVOList = shopCartVO.getSortedList();
            for (SkuSetVO skuSetVO : skuSetVOList) {
                if (skuSetVO instanceof ManZengSuitVO) {
                    ManZengSuitVO manZengSuitVO = (ManZengSuitVO) skuSetVO;
                    List<ProductSetVO> productSetVOs = manZengSuitVO.getProductSets();
                    if (productSetVOs != null && productSetVOs.size() > 0 && productSetVOs.get(productSetVOs.size() - 1) != null) {
                        if (productSetVOs.get(productSetVOs.size() - 1).getMainSku().getId().equals(productSet.getMainSku().getId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
