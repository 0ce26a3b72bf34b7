/*
 * Builds a floor that shows products in a two-column staggered grid with advertisement images
 * mixed in. The constructor copies the floor's items and images into its own lists. It then merges
 * them so that one image follows every actInterval products, for as long as both lists last, and
 * marks each inserted image as a banner. The merged items list is the only data the adapter reads.
 * getItemViewType turns the banner flag into view type 1 or 0, inflateHolder shows and sizes the
 * views for that type, and bindHolder fills in either the product texts or the banner image plus
 * its overlay from coverLayerRule. Every cell jumps through JumpHandler using its first action.
 */
package view;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.home.AdvertDialogUtil;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class StoneModel7 extends StoneModelBase {
    /**
     * Number of products between two banners. Zero or a negative value means no banner is ever
     * inserted, because the counter is at least 1 when it is compared.
     */
    private int actInterval = 0;
    /**
     * Merged list of products and inserted banners. It holds references to the entity's item
     * objects, so setBanner marks those same objects.
     */
    private ArrayList<FirstPageBean.Item> items = new ArrayList<>();
    private ArrayList<FirstPageBean.Item> images = new ArrayList<>();

    private Context myActivity;
    FirstPageBean.Floor entity;
    private RecyclerView recyclerView;

    public StoneModel7(Context context, final FirstPageBean.Floor entity) {
        super(context);
        myActivity = context;
        this.entity = entity;
        View rootView = LayoutInflater.from(myActivity).inflate(R.layout.stone_model7, this, true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView topImage = (ImageView)rootView.findViewById(R.id.topimage);
        topImage.setVisibility(View.GONE);

        // The interval text must parse as an integer; a null or empty string gives 0.
        actInterval = TextUtils.isEmpty(this.entity.getActInterval()) ? 0 : Integer.parseInt(this.entity.getActInterval());

        if (null != this.entity.getItems())
            items.addAll(this.entity.getItems());
        if (null != this.entity.getImages())
            images.addAll(this.entity.getImages());

        // 每隔 actInterval 个商品插入一张广告图
        ListIterator<FirstPageBean.Item> itemsIterator = items.listIterator();
        ListIterator<FirstPageBean.Item> imagesIterator = images.listIterator();
        int interval = 0;
        // ListIterator.add puts the banner right after the product just returned, and later next()
        // calls do not return it, so banners are not counted toward the interval. Example: with
        // actInterval 2, items A B C D E and images X Y, the result is A B X C D Y E. The loop
        // stops when either list runs out, so extra images are dropped, and a banner can end up
        // last when the item count is a multiple of the interval.
        while (itemsIterator.hasNext() && imagesIterator.hasNext()) {
            itemsIterator.next();
            interval++;

            if (interval == actInterval) {
                FirstPageBean.Item item = imagesIterator.next();
                item.setBanner(true);
                itemsIterator.add(item);
                interval = 0;
            }
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.stone7_rv);
        // Two vertical columns let cells of different heights stack independently.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        // The grid's own nested scrolling is turned off.
        recyclerView.setNestedScrollingEnabled(false);

        // Item spacing is 5dp, converted to pixels for this context.
        recyclerView.addItemDecoration(new SpacesItemDecoration(AdvertDialogUtil.dpToPx(myActivity, 5f)));
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(new ItemAdapter());
    }

    class ItemAdapter extends RecyclerView.Adapter{

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an ItemViewHolder from
            // inflateHolder.
            bindHolder((ItemViewHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ItemViewHolder inflateHolder(final ViewGroup parent, int viewType) {
            // One layout serves both cell types; the type only decides which part of it is shown.
            View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stone_model7, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);

            // Type 0 is a product cell. Any other value is treated as a banner.
            if(viewType == 0){
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.bannerImage.setVisibility(View.GONE);
            }else{
                holder.itemLayout.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.VISIBLE);

                // Banner width is half of the screen width minus 50dp. Example: a 1080 px screen
                // at density 3 gives (1080 − 150) / 2 = 465.
                int pagerWidth = (TLApp.screenWidth - AdvertDialogUtil.dpToPx(myActivity, 50f)) / 2;//广告图宽度
                // Multiplying before dividing keeps integer precision; 465 × 477 / 310 = 715.
                int pagerHeight = pagerWidth * 477 / 310;//广告图高度
                ViewGroup.LayoutParams lp = holder.bannerImage.getLayoutParams();
                lp.width = pagerWidth;
                lp.height = pagerHeight;
                holder.bannerImage.setLayoutParams(lp);

                // The centre overlay gets the banner's width, but its height is left as the layout
                // defines it.
                ViewGroup.LayoutParams centerLp = holder.centerImage.getLayoutParams();
                centerLp.width = pagerWidth;
                holder.centerImage.setLayoutParams(centerLp);
            }

            return holder;
        }

        public void bindHolder(final ItemViewHolder vh, int index) {

            // The index points into the merged list, so it covers both products and banners.
            final FirstPageBean.Item item = items.get(index);
            boolean isBanner = item.isBanner();

            if (!isBanner){

                vh.itemLayout.setVisibility(View.VISIBLE);
                // Binding hides or shows the whole banner container, while inflateHolder only
                // switched the banner image inside it.
                vh.bannerContainer.setVisibility(View.GONE);

                // sizeImageByRatio returns the same ImageView, resized when a ratio is given, so
                // it can be passed straight to the loader.
                ImageLoader.loadUrlDontAnimate(myActivity, sizeImageByRatio(vh.imageItem, item.getAspectRatio()), item.getImage());
                vh.brandItem.setText(item.getBrandTitle());
                vh.titleItem.setText(item.getTitle());

                // The struck-through original price is hidden first and shown again only when it
                // is non-empty, is not the no-price placeholder, and differs from the current
                // price.
                vh.markPriceItem.setVisibility(View.GONE);
                // A null, empty or placeholder price shows the placeholder text and never the
                // original price.
                if (null == item.getPrice() || "".equals(item.getPrice()) || item.getPrice().equals("暂无报价")){
                    vh.priceItem.setText("暂无报价");
                }else{
                    vh.priceItem.setText(StringUtils.buildSizedText(myActivity, item.getPrice(), 0, 1, 10));
                    if (!TextUtils.isEmpty(item.getOPrice()) && !item.getOPrice().equals("暂无报价") && !(item.getOPrice().equals(item.getPrice()))){
                        vh.markPriceItem.setText(StringUtils.buildSizedText(myActivity, item.getOPrice(), 0, 1, 10));
                        vh.markPriceItem.setVisibility(View.VISIBLE);
                    }
                }

                // Only null hides the content and its divider; an empty string still shows both.
                if (null != item.getContent()){
                    vh.contentItem.setVisibility(View.VISIBLE);
                    vh.divider.setVisibility(View.VISIBLE);
                    vh.contentItem.setText(item.getContent());
                }else{
                    vh.contentItem.setVisibility(View.GONE);
                    vh.divider.setVisibility(View.GONE);
                }
            }else{

                vh.itemLayout.setVisibility(View.GONE);
                vh.bannerContainer.setVisibility(View.VISIBLE);

                // The lowercased extension test sends ".gif" urls to the animated loader with the
                // item's player type; all other urls use the non-animating loader.
                if (!TextUtils.isEmpty(item.getImage()) && item.getImage().toLowerCase().endsWith(".gif")) {
                    ImageLoader.loadWithListenerAndRotation(myActivity, vh.bannerImage, item.getImage(), null, item.getGifPlayerType());
                } else {
                    ImageLoader.loadUrlDontAnimate(myActivity, vh.bannerImage, item.getImage());
                }
            }

            // The overlay of title, shade and logo applies only to banner cells.
            if (isBanner)
                coverLayerRule(vh, item);

            // A new listener replaces the old one on every bind, so the tap always uses the item
            // bound last.
            vh.rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v){
                    // Only the first action is used. Unlike the carousel floor, there is no status
                    // check, and the url is passed even when it is null or empty.
                    if (null != item.getAction() && item.getAction().size() > 0){
                        Bundle bundle = new Bundle();

                        bundle.putInt("urltype", item.getAction().get(0).getUrlType());
                        bundle.putString("url", item.getAction().get(0).getToUrl());
                        bundle.putString("clsTag", item.getClsTag());
                        bundle.putString("IMGNAME", item.getImgName());
                        JumpHandler.getInstance().handleJump(bundle, StoneModel7.this);
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks a banner, which matches the branch in inflateHolder.
            return items.get(position).isBanner() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            // The count includes the inserted banners.
            return items.size();
        }

        /**
         * The width is half the screen in pixels minus 50 raw pixels. Example: a 1080 px screen
         * gives 490, and a ratio of "0.7" gives a height of 700. A null or empty ratio leaves the
         * image's existing layout params untouched, including any size from an earlier binding of
         * the holder.
         */
        public ImageView sizeImageByRatio(ImageView imageView, String ratio){
            if (null != ratio && !"".equals(ratio)){
                // The ratio must parse as a float.
                float result = Float.parseFloat(ratio);
                int itemWidth = TLApp.screenWidth/2 - 50;
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(itemWidth, (int)(itemWidth/result))
                );
            }
            return imageView;
        }



        /**
         * Holds the views of both the product part and the banner part, because both cell types
         * inflate the same layout.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            View itemLayout;
            ImageView imageItem;

            TextView brandItem;
            TextView titleItem;
            TextView priceItem;
            TextView markPriceItem;
            TextView contentItem;

            View divider;
            RelativeLayout bannerContainer;
            ImageView centerImage;
            ImageView brandImage;
            TextView titleView;

            ImageView bannerImage;

            View rootView;

            public ItemViewHolder(View view) {
                super(view);
               itemLayout = view.findViewById(R.id.item);
               imageItem = (ImageView)view.findViewById(R.id.image_item);

               brandItem = (TextView)view.findViewById(R.id.brand_item);
               titleItem = (TextView)view.findViewById(R.id.title_item);
               priceItem = (TextView)view.findViewById(R.id.price_item);
               markPriceItem = (TextView)view.findViewById(R.id.mark_price_item);
               // Setting the strike-through flag once here means every bind of this holder draws
               // the original price crossed out.
               markPriceItem.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

               contentItem = (TextView)view.findViewById(R.id.content_item);
               divider = view.findViewById(R.id.divideView);

               bannerContainer = (RelativeLayout)view.findViewById(R.id.banner_container);
               centerImage = (ImageView)view.findViewById(R.id.center_image);
               brandImage = (ImageView)view.findViewById(R.id.brand_image);
               titleView = (TextView)view.findViewById(R.id.title);

               bannerImage = (ImageView)view.findViewById(R.id.banner_image);
               rootView = view;
            }
        }

    }

    /**
     * Fills the banner overlay from the item's first logo map and first title map, and shows the
     * shade only when showShade is "1".
     */
    private void coverLayerRule(ItemAdapter.ItemViewHolder holder,FirstPageBean.Item entity){

        String logoImg = null,title = null;

        if (null != entity.getLogoImgList() && entity.getLogoImgList().size() > 0){
            // Only the first logo entry is read, through its "logoImg" key; a missing list leaves
            // the logo null.
            logoImg = entity.getLogoImgList().get(0).get("logoImg");
        }
        if (null != entity.getTitleList()){
            // The loop can run twice, but only index 0 sets the title, so the result is the first
            // map's "title" value, or null when the list is null or empty.
            for (int i = 0;i < 2 && i < entity.getTitleList().size();i++){
                if (i == 0)
                    title = entity.getTitleList().get(i).get("title");
            }
        }
        // A null title still gets set, which clears any text left from an earlier binding.
        holder.titleView.setText(title);

        // Any value other than "1", including null, hides the shade.
        if (null != entity.getShowShade() && entity.getShowShade().equals("1")){
            holder.centerImage.setVisibility(View.VISIBLE);
        }else{
            holder.centerImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(logoImg)){
            holder.brandImage.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlDontAnimate(myActivity, holder.brandImage, logoImg);
        }else{
            // The brand image is hidden when there is no logo, and made visible again when a
            // later binding does have one.
            holder.brandImage.setVisibility(View.GONE);
        }

    }

}
