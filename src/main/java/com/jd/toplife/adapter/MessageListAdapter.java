/*
 * Backs a message-center list by turning each message bean into one of several row layouts, chosen
 * from the bean's numeric type. getItemViewType maps a message type to a view type from 0 to 8 by
 * subtracting one, and getViewTypeCount declares those nine types to the list. getView then
 * inflates or reuses a row, caches its child views in a holder kept in the view tag, and binds the
 * time, text, images, unread marker and a click target that opens a related screen. setItems
 * passes incoming messages through filterMessages, which folds type 10 into 9 and drops types
 * above 9, before refreshing the list. The same activity serves every row as the context for
 * inflation, image loading and navigation.
 */
package com.jd.toplife.adapter;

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
import com.jd.toplife.activity.MemberCardsNewActivity;
import com.jd.toplife.activity.MessageCenterActivity;
import com.jd.toplife.activity.MyCouponActivity;
import com.jd.toplife.activity.OrderDetailActivity;
import com.jd.toplife.activity.ProductDetailActivity;
import com.jd.toplife.activity.ShopActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.MessageItemBean;
import com.jd.toplife.utils.AfsUtils;
import com.jd.toplife.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Used as the context for inflating rows, loading images and starting screens from click
     * listeners; stored as BaseActivity although the constructor accepts only
     * MessageCenterActivity.
     */
    private BaseActivity activity;
    /**
     * Backing messages, possibly null; getCount and getItemViewType treat a null list as empty,
     * and setItems replaces it with a newly filtered list.
     */
    private List<MessageItemBean> items;

    /**
     * Keeps the given list reference as it is, without running filterMessages, so a message with a
     * type above 9 passed here still reaches getItemViewType and falls back to view type 0.
     */
    public MessageListAdapter(MessageCenterActivity activity, List<MessageItemBean> items) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so position must be below getCount.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }


    /**
     * Maps message type t to view type t−1 for t from 1 to 9. For example, type 4 gives 3
     * (pre-sale layout) and type 9 gives 8 (pre-sale layout that opens order detail). Any other
     * type, such as 0 or 11, matches no case, leaves model at 0 and so uses the delivery layout.
     */
    @Override
    public int getItemViewType(int position) {
        int model = 0;
        // A null list or null element takes BaseAdapter's default view type, which is 0.
        if (items == null || items.get(position) == null) {
            return super.getItemViewType(position);
        } else {
            // The cases only copy type−1 into model; their order does not matter.
            switch (items.get(position).getType() - 1) {
                case 1:
                    model = 1;
                    break;
                case 2:
                    model = 2;
                    break;
                case 0:
                    model = 0;
                    break;
                case 3:
                    model = 3;
                    break;
                case 4:
                    model = 4;
                    break;
                case 5:
                    model = 5;
                    break;
                case 6:
                    model = 6;
                    break;
                case 7:
                    model = 7;
                    break;
                case 8:
                    model = 8;
                    break;
            }
        }
        return model;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay one above the highest value getItemViewType returns (8), because ListView
        // keeps one recycled-view pool per view type and expects every type to be below this
        // count.
        return 9;
    }

    /**
     * Each case follows the view-holder pattern. When convertView is null, the layout is inflated
     * once, its children are looked up into a holder, and the holder is stored in the tag. A
     * recycled view, which ListView hands back only for the same view type, yields its holder from
     * the tag instead. All fields are then rebound, because a recycled row still shows the
     * previous message.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CouponHolder couponHolder;
        VipHolder vipHolder;
        DeliveryHolder deliveryHolder;
        PreSaleHolder preSaleHolder;
        NoticeHolder noticeHolder;
        BirthdayHolder birthdayHolder;
        SystemHolder systemHolder;
        DegradeHolder degradeHolder;
        // Computed before the switch and read again inside the pre-sale click listener to tell
        // message type 4 from 9.
        int type = getItemViewType(position);
        // Gives a null element an empty bean so the binding code below can call its getters; such
        // an element has view type 0 and binds as a delivery row.
        MessageItemBean mdb = new MessageItemBean();
        if (items != null && items.get(position) != null) {
            mdb = items.get(position);
        }
        switch (type) {
            case 0:// 包裹配送信息
                if (convertView == null) {
                    deliveryHolder = new DeliveryHolder();
                    convertView = View.inflate(activity, R.layout.item_message_delivery, null);
                    deliveryHolder.msgTime = (TextView) convertView.findViewById(R.id.message_delivery_msg_time);
                    deliveryHolder.pic = (ImageView) convertView.findViewById(R.id.message_delivery_pic);
                    deliveryHolder.content = (TextView) convertView.findViewById(R.id.message_delivery_content);
                    deliveryHolder.time = (TextView) convertView.findViewById(R.id.message_delivery_time);
                    deliveryHolder.statusTip = (ImageView) convertView.findViewById(R.id.message_status_tip);
                    convertView.setTag(deliveryHolder);
                } else {
                    deliveryHolder = (DeliveryHolder) convertView.getTag();
                }
                deliveryHolder.msgTime.setText(AfsUtils.formatTime(mdb.getCreated()));
                final MessageItemBean.MsgDetailBean detail = mdb.getMsgDetail();
                if (detail != null) {
                    if (!TextUtils.isEmpty(detail.getContent())) {
                        deliveryHolder.content.setText(detail.getContent());
                    } else {
                        // Clears the text so a recycled row does not keep the previous message's
                        // content.
                        deliveryHolder.content.setText("");
                    }
                    deliveryHolder.time.setText(AfsUtils.formatTime(detail.getLogisticsTime()));
                }
                if (mdb.isHasRead()) {
                    deliveryHolder.statusTip.setVisibility(View.GONE);
                } else {
                    deliveryHolder.statusTip.setVisibility(View.VISIBLE);
                }
                // Shows only the first SKU's image when the message carries several.
                if (detail != null && ListUtils.isNotEmpty(detail.getSkuList())) {
                    ImageLoader.loadUrl(activity, deliveryHolder.pic,
                            detail.getSkuList().get(0).getImg());
                }
                // A new listener replaces the recycled one on every bind; with no detail or no
                // order id, a tap does nothing.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (detail != null && detail.getOrderId() != null) {
                            OrderDetailActivity.start(activity, detail.getOrderId());
                        }
                    }
                });
                break;
            case 1:// 会员升级信息
                if (convertView == null) {
                    vipHolder = new VipHolder();
                    convertView = View.inflate(activity, R.layout.item_message_vip, null);
                    vipHolder.text = (TextView) convertView.findViewById(R.id.message_vip_text);
                    vipHolder.time = (TextView) convertView.findViewById(R.id.message_vip_time);
                    vipHolder.tip = (ImageView) convertView.findViewById(R.id.message_vip_tip);
                    vipHolder.layout = (RelativeLayout) convertView.findViewById(R.id.message_vip_layout);
                    convertView.setTag(vipHolder);
                } else {
                    vipHolder = (VipHolder) convertView.getTag();
                }
                vipHolder.time.setText(AfsUtils.formatTime(mdb.getCreated()));
                if (mdb != null && mdb.getMsgDetail() != null && mdb.getMsgDetail().getContent() != null) {
                    vipHolder.text.setText(mdb.getMsgDetail().getContent());
                } else {
                    // Empty text when there is no content, so a recycled row shows nothing stale.
                    vipHolder.text.setText("");
                }
                if (mdb.isHasRead()) {
                    vipHolder.tip.setVisibility(View.GONE);
                } else {
                    vipHolder.tip.setVisibility(View.VISIBLE);
                }
                // The click is attached to the inner layout rather than the whole row, and it
                // opens the same member-card screen as the degrade row.
                vipHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MemberCardsNewActivity.start(activity, null);
                    }
                });
                break;
            case 2:// 卡券信息
                if (convertView == null) {
                    couponHolder = new CouponHolder();
                    convertView = View.inflate(activity, R.layout.item_message_coupon, null);
                    couponHolder.text = (TextView) convertView.findViewById(R.id.message_coupon_text);
                    couponHolder.time = (TextView) convertView.findViewById(R.id.message_coupon_time);
                    couponHolder.tip = (ImageView) convertView.findViewById(R.id.message_coupon_tip);
                    couponHolder.layout = (RelativeLayout) convertView.findViewById(R.id.message_coupon_layout);
                    convertView.setTag(couponHolder);
                } else {
                    couponHolder = (CouponHolder) convertView.getTag();
                }
                couponHolder.time.setText(AfsUtils.formatTime(mdb.getCreated()));
                if (mdb != null && mdb.getMsgDetail() != null && mdb.getMsgDetail().getContent() != null) {
                    couponHolder.text.setText(mdb.getMsgDetail().getContent());
                } else {
                    couponHolder.text.setText("");
                }
                if (mdb.isHasRead()) {
                    couponHolder.tip.setVisibility(View.GONE);
                } else {
                    couponHolder.tip.setVisibility(View.VISIBLE);
                }
                // Opens the coupon list whatever the message content is.
                couponHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MyCouponActivity.launch(activity);
                    }
                });
                break;
            case 3:// 成功预约商品开抢信息
            // View type 8 (message type 9, which after filtering also covers type 10) shares the
            // pre-sale layout; only the click target below differs.
            case 8:
                if (convertView == null) {
                    preSaleHolder = new PreSaleHolder();
                    convertView = View.inflate(activity, R.layout.item_message_pre_sale, null);
                    preSaleHolder.msgTime = (TextView) convertView.findViewById(R.id.message_pre_sale_msg_time);
                    preSaleHolder.pic = (ImageView) convertView.findViewById(R.id.message_pre_sale_pic);
                    preSaleHolder.title = (TextView) convertView.findViewById(R.id.message_pre_sale_title);
                    preSaleHolder.content = (TextView) convertView.findViewById(R.id.message_pre_sale_content);
                    preSaleHolder.readMark = convertView.findViewById(R.id.message_pre_sale_read);
                    convertView.setTag(preSaleHolder);
                } else {
                    preSaleHolder = (PreSaleHolder) convertView.getTag();
                }
                preSaleHolder.msgTime.setText(AfsUtils.formatTime(mdb.getCreated()));
                final MessageItemBean.MsgDetailBean detail1 = mdb.getMsgDetail();
                // The title falls back to empty text when there is no detail.
                preSaleHolder.title.setText(detail1 != null ? detail1.getTitle() : "");
                if (detail1 != null && detail1.getContent() != null) {
                    preSaleHolder.content.setText(detail1.getContent());
                } else {
                    preSaleHolder.content.setText("");
                }
                // The unread marker is visible only while the message is not read.
                preSaleHolder.readMark.setVisibility(mdb.isHasRead() ? View.GONE : View.VISIBLE);
                if (detail1 != null && !TextUtils.isEmpty(detail1.getImgUrl())) {
                    ImageLoader.loadUrl(activity, preSaleHolder.pic, detail1.getImgUrl());
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (detail1 == null) {
                            return;
                        }
                        // View type 8 opens order detail by order id, and view type 3 opens
                        // product detail with the SKU id turned into a string; a missing id makes
                        // the tap do nothing.
                        if (type == 8) {// 订单详情
                            if (detail1.getOrderId() != null) {
                                OrderDetailActivity.start(activity, detail1.getOrderId());
                            }
                        } else {// 商品详情
                            if (detail1.getSkuId() != null) {
                                ProductDetailActivity.launch(activity, String.valueOf(detail1.getSkuId()));
                            }
                        }
                    }
                });
                break;
            case 4:// 公告信息
                if (convertView == null) {
                    noticeHolder = new NoticeHolder();
                    convertView = View.inflate(activity, R.layout.item_message_notice, null);
                    noticeHolder.msgTime = (TextView) convertView.findViewById(R.id.message_notice_msg_time);
                    noticeHolder.pic = (ImageView) convertView.findViewById(R.id.message_notice_pic);
                    noticeHolder.title = (TextView) convertView.findViewById(R.id.message_notice_title);
                    noticeHolder.content = (TextView) convertView.findViewById(R.id.message_notice_content);
                    noticeHolder.readMark = convertView.findViewById(R.id.message_notice_read);
                    convertView.setTag(noticeHolder);
                } else {
                    noticeHolder = (NoticeHolder) convertView.getTag();
                }
                final MessageItemBean.MsgDetailBean detail7 = mdb.getMsgDetail();
                noticeHolder.msgTime.setText(AfsUtils.formatTime(mdb.getCreated()));
                noticeHolder.readMark.setVisibility(mdb.isHasRead() ? View.GONE : View.VISIBLE);
                // The title, content, image and click listener are bound only when a detail
                // exists.
                if (detail7 != null) {
                    noticeHolder.title.setText(detail7.getTitle());
                    final String content = detail7.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        noticeHolder.content.setText(content);
                    } else {
                        noticeHolder.content.setText("");
                    }
                    if (!TextUtils.isEmpty(detail7.getSkuImg())) {
                        ImageLoader.loadUrl(activity, noticeHolder.pic, detail7.getSkuImg());
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null SKU id leaves the tap without effect.
                            if (detail7.getSkuId() != null) {
                                ProductDetailActivity.launch(activity, String.valueOf(detail7.getSkuId()));
                            }
                        }
                    });
                }

                break;
            // The birthday row binds only the creation time; it has no unread marker and no click
            // target.
            case 5:// 生日特权信息
                if (convertView == null) {
                    birthdayHolder = new BirthdayHolder();
                    convertView = View.inflate(activity, R.layout.item_message_birthday, null);
                    birthdayHolder.time = (TextView) convertView.findViewById(R.id.message_birthday_time);
                    convertView.setTag(birthdayHolder);
                } else {
                    birthdayHolder = (BirthdayHolder) convertView.getTag();
                }
                birthdayHolder.time.setText(AfsUtils.formatTime(mdb.getCreated()));
                break;
            case 6:// 会员降级信息
                if (convertView == null) {
                    degradeHolder = new DegradeHolder();
                    convertView = View.inflate(activity, R.layout.item_message_degrade, null);
                    degradeHolder.text = (TextView) convertView.findViewById(R.id.message_degrade_text);
                    degradeHolder.time = (TextView) convertView.findViewById(R.id.message_degrade_time);
                    degradeHolder.tip = (ImageView) convertView.findViewById(R.id.message_degrade_tip);
                    degradeHolder.layout = (RelativeLayout) convertView.findViewById(R.id.message_degrade_layout);
                    convertView.setTag(degradeHolder);
                } else {
                    degradeHolder = (DegradeHolder) convertView.getTag();
                }
                degradeHolder.time.setText(AfsUtils.formatTime(mdb.getCreated()));
                // Hides the text view entirely when content is empty, unlike the other rows, which
                // set empty text; the view is shown again when a later bind has content.
                if (mdb != null && mdb.getMsgDetail() != null && !TextUtils.isEmpty(mdb.getMsgDetail().getContent())) {
                    degradeHolder.text.setVisibility(View.VISIBLE);
                    degradeHolder.text.setText(mdb.getMsgDetail().getContent());
                } else {
                    degradeHolder.text.setVisibility(View.GONE);
                }
                if (mdb.isHasRead()) {
                    degradeHolder.tip.setVisibility(View.GONE);
                } else {
                    degradeHolder.tip.setVisibility(View.VISIBLE);
                }
                // The same member-card screen as the upgrade row.
                degradeHolder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MemberCardsNewActivity.start(activity, null);
                    }
                });
                break;
            case 7:// 系统提示信息
                if (convertView == null) {
                    systemHolder = new SystemHolder();
                    convertView = View.inflate(activity, R.layout.item_message_system, null);
                    systemHolder.text = (TextView) convertView.findViewById(R.id.message_sys_text);
                    systemHolder.arrow = (ImageView) convertView.findViewById(R.id.message_sys_arrow);
                    systemHolder.time = (TextView) convertView.findViewById(R.id.message_sys_time);
                    systemHolder.tip = (ImageView) convertView.findViewById(R.id.message_sys_tip);
                    systemHolder.icon = (ImageView) convertView.findViewById(R.id.message_sys_iv);
                    systemHolder.layout = (LinearLayout) convertView.findViewById(R.id.message_sys_layout);
                    systemHolder.productLayout = (RelativeLayout) convertView.findViewById(R.id.message_sys_product_rl);
                    systemHolder.productPic = (ImageView) convertView.findViewById(R.id.message_sys_product_pic);
                    systemHolder.productContent = (TextView) convertView.findViewById(R.id.message_sys_product_content);
                    systemHolder.pictureView = (ImageView) convertView.findViewById(R.id.message_sys_picture_iv);
                    convertView.setTag(systemHolder);
                } else {
                    systemHolder = (SystemHolder) convertView.getTag();
                }
                // Both optional sections are hidden on every bind, so a row recycled from another
                // template starts without them; the template branches below show only the section
                // they need.
                systemHolder.productLayout.setVisibility(View.GONE);
                systemHolder.pictureView.setVisibility(View.GONE);
                // The time, icon, unread marker, text and click target are bound only when a
                // template type is present.
                if (mdb != null && mdb.getMsgDetail() != null && mdb.getMsgDetail().getTemplateType() != null) {// 系统信息类型
                    final MessageItemBean.MsgDetailBean detail6 = mdb.getMsgDetail();

                    systemHolder.time.setText(AfsUtils.formatTime(mdb.getCreated()));
                    // The arrow is shown by default and hidden below when the landing page gives
                    // no target.
                    systemHolder.arrow.setVisibility(View.VISIBLE);
                    // Landing page type 5 means no jump, so the text's compound drawables are also
                    // removed.
                    if (detail6.getLandpageType() != null && detail6.getLandpageType() == 5) {// 没有跳转
                        systemHolder.text.setCompoundDrawables(null, null, null, null);
                        systemHolder.arrow.setVisibility(View.GONE);
                    }
                    if (detail6 != null && !TextUtils.isEmpty(detail6.getIcon())) {
                        ImageLoader.loadForActivityWithPlaceholder(activity, systemHolder.icon, detail6.getIcon(), R.drawable.ic_sys_msg);
                    }
                    if (mdb.isHasRead()) {
                        systemHolder.tip.setVisibility(View.GONE);
                    } else {
                        systemHolder.tip.setVisibility(View.VISIBLE);
                    }

                    Integer templateType = detail6.getTemplateType();
                    String text;
                    // Template 3 shows its content as the main text, while the other templates
                    // show their title. For example, template 2 shows the title here and its
                    // content in the product block.
                    if (templateType == 3) {// 文字
                        text = detail6.getContent();
                    } else {// 图文，商品详情
                        text = detail6.getTitle();
                    }
                    if (!TextUtils.isEmpty(text)) {
                        systemHolder.text.setVisibility(View.VISIBLE);
                        systemHolder.text.setText(text);
                    } else {
                        systemHolder.text.setVisibility(View.GONE);
                    }

                    // Template 1 shows a single full picture, loaded only when its URL is
                    // non-empty.
                    if (Integer.valueOf(1) == templateType) {// 图片

                        systemHolder.pictureView.setVisibility(View.VISIBLE);
                        String pictureUrl = detail6.getImage();
                        if (!TextUtils.isEmpty(pictureUrl)) {
                            ImageLoader.loadUrl(activity, systemHolder.pictureView, pictureUrl);
                        }

                    } else if (Integer.valueOf(2) == templateType) {// 商品详情
                        // Template 2 shows a product block with an image and content text, and
                        // clears the text when there is no content.
                        systemHolder.productLayout.setVisibility(View.VISIBLE);
                        String image = detail6.getImage();
                        String productContent = detail6.getContent();
                        if (!TextUtils.isEmpty(image)) {
                            ImageLoader.loadUrl(activity, systemHolder.productPic, image);
                        }
                        if (!TextUtils.isEmpty(productContent)) {
                            systemHolder.productContent.setText(productContent);
                        } else {
                            systemHolder.productContent.setText("");
                        }
                    } else if (Integer.valueOf(3) == templateType) {// 文字

                    }
                    // Clears any listener left from a previous message, so a row without a valid
                    // target is not clickable.
                    systemHolder.layout.setOnClickListener(null);
                    // Landing page types select the target: 1 is a category list, 2 is product
                    // detail, 3 is a shop, and 4 is a web page. When the needed id or URL is
                    // missing, the arrow is hidden and no listener is set. Any other type,
                    // including 5, sets no listener.
                    if (detail6.getLandpageType() != null) {

                        if (detail6.getLandpageType() == 1) {// 分类
                            if (detail6.getCategoryId() != null) {
                                systemHolder.layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GoodsListActivity.startByCategory(activity, String.valueOf(detail6.getCategoryId()), true);
                                    }
                                });
                            } else {
                                systemHolder.arrow.setVisibility(View.GONE);
                            }
                        } else if (detail6.getLandpageType() == 2) {// 商品详情
                            if (detail6.getSkuId() != null) {
                                systemHolder.layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ProductDetailActivity.launch(activity, String.valueOf(detail6.getSkuId()));
                                    }
                                });
                            } else {
                                systemHolder.arrow.setVisibility(View.GONE);
                            }
                        } else if (detail6.getLandpageType() == 3) {// 店铺详情
                            if (detail6.getVenderId() != null) {
                                systemHolder.layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ShopActivity.launch(activity, String.valueOf(detail6.getVenderId()));
                                    }
                                });
                            } else {
                                systemHolder.arrow.setVisibility(View.GONE);
                            }
                        } else if (detail6.getLandpageType() == 4) {// 外链
                            if (!TextUtils.isEmpty(detail6.getMobileUrl())) {
                                systemHolder.layout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Opens the mobile URL with an empty string as the second
                                        // argument.
                                        WebViewActivity.start(activity, detail6.getMobileUrl(), "");
                                    }
                                });
                            } else {
                                systemHolder.arrow.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
        }
        // Every view type from 0 to 8 has a case above, so a new or recycled view is returned
        // here.
        return convertView;
    }

    /**
     * Unlike the constructor, this filters the list before storing it, then asks the list to
     * redraw.
     */
    public void setItems(List<MessageItemBean> items) {
        this.items = filterMessages(items);
        notifyDataSetChanged();
    }

    /**
     * 过滤掉无用的消息
     *
     * @param items 接口返回的信息
     */
    private List<MessageItemBean> filterMessages(List<MessageItemBean> items) {
        // Always returns a new list, so the stored items never share structure with the caller's
        // list.
        List<MessageItemBean> newList = new ArrayList<>();
        if (ListUtils.isNotEmpty(items)) {
            for (MessageItemBean item : items) {
                // Rewrites the caller's bean in place, so that bean reads as type 9 afterwards.
                if (item.getType() == 10) { // type=10 按 type=9 处理
                    item.setType(9);
                }
                // Keeps types up to 9 and drops the rest. For example, types [3, 10, 12] become
                // [3, 9]: 10 is first rewritten to 9 and kept, and 12 is dropped.
                if (item.getType() <= 9) {
                    newList.add(item);
                }
            }
        }
        return newList;
    }

    /**
     * Caches the child views of the delivery row (view type 0) so they are looked up only once,
     * when the row is inflated.
     */
    class DeliveryHolder {
        TextView msgTime;
        ImageView pic;
        TextView content;
        TextView time;
        ImageView statusTip;
    }

    /**
     * Child views of the upgrade row (view type 1); the layout is the click area.
     */
    class VipHolder {
        TextView text;
        TextView time;
        ImageView tip;
        RelativeLayout layout;
    }

    /**
     * Child views of the coupon row (view type 2); the layout is the click area.
     */
    class CouponHolder {
        TextView text;
        TextView time;
        ImageView tip;
        RelativeLayout layout;
    }

    /**
     * Child views shared by view types 3 and 8; readMark is a plain View because only its
     * visibility changes.
     */
    class PreSaleHolder {
        TextView msgTime;
        ImageView pic;
        TextView title;
        TextView content;
        View readMark;
    }

    /**
     * Child views of the notice row (view type 4).
     */
    class NoticeHolder {
        TextView msgTime;
        ImageView pic;
        TextView title;
        TextView content;
        View readMark;
    }

    /**
     * The birthday row (view type 5) only updates its time.
     */
    class BirthdayHolder {
        TextView time;
    }

    /**
     * Child views of the system row (view type 7). productLayout and pictureView are optional
     * sections that are reset on every bind, and layout carries the landing-page click.
     */
    class SystemHolder {
        TextView text;
        TextView time;
        ImageView tip;
        ImageView icon;
        ImageView arrow;
        LinearLayout layout;
        RelativeLayout productLayout;
        ImageView productPic;
        TextView productContent;
        ImageView pictureView;

    }

    /**
     * Child views of the degrade row (view type 6); the layout is the click area.
     */
    class DegradeHolder {
        TextView text;
        TextView time;
        ImageView tip;
        RelativeLayout layout;
    }
}
