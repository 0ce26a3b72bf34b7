/*
 * Shows a product floor: an optional title image above a two-column grid of product cards.
 * ItemAdapter binds each floor item by position into a card with an image sized by the item's own
 * ratio, an optional brand, the title, the price with a struck-through original price, the tag
 * icon with the highest sequence number and an optional background color. Tapping a card passes
 * the item's first action to JumpHandler.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.JumpHandler;
import com.jd.toplife.utils.StringUtils;

public class StoneModel15 extends StoneModelBase {
    private Context myActivity;
    FirstPageBean.Floor entity = null;
    private RecyclerView recyclerView;
    public StoneModel15(Context context, FirstPageBean.Floor entity) {
        super(context);
        this.myActivity = context;
        this.entity = entity;
        View rootView = LayoutInflater.from(myActivity).inflate(R.layout.stone_model15, this, true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);

        ImageView topImage = (ImageView) rootView.findViewById(R.id.topimage);
        // An empty title image URL hides the image view rather than loading it.
        if(TextUtils.isEmpty(entity.getFloorTitleImage())){
            topImage.setVisibility(View.GONE);
        }else{
            ImageLoader.loadUrlDontAnimate(context, topImage, entity.getFloorTitleImage());
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        // Two cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(myActivity, 2);
        // Auto-measure lets the grid size itself to its content, and with nested scrolling off it
        // does not take part in a parent's nested scrolling.
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Zero spacing between cards.
        SpacesItemDecoration sd = new SpacesItemDecoration(0);
        recyclerView.addItemDecoration(sd);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new ItemAdapter());
    }

    /**
     * Uses a single view type and one card per floor item.
     */
    class ItemAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemAdapter.ItemHolder) holder, position);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stone_model15, parent, false);
            ItemHolder holder = new ItemHolder(view);
            return holder;
        }

        /**
         * Holders are reused, so each branch below sets visibility in both directions to clear
         * whatever the previous item left.
         */
        public void bindItem(ItemHolder holder, int i) {
            final FirstPageBean.Item item = entity.getItems().get(i);
            ImageLoader.loadUrlDontAnimate(myActivity, sizeImageByRatio(holder.image, item.getAspectRatio()), item.getImage());

            // The brand shows only with flag "1" and a non-empty brand title; INVISIBLE keeps its
            // space so the cards stay aligned.
            if (item.getShowBrandName() != null && item.getShowBrandName().equals("1") && !TextUtils.isEmpty(item.getBrandTitle())) {
                holder.brand.setText(item.getBrandTitle());
                holder.brand.setVisibility(View.VISIBLE);
            } else {
                holder.brand.setVisibility(View.INVISIBLE);
            }

            holder.title.setText(item.getTitle());
            // An empty price or the placeholder text shows the placeholder and hides the original
            // price.
            if (TextUtils.isEmpty(item.getPrice()) || item.getPrice().equals("暂无报价")) {
                holder.price.setText("暂无报价");
                holder.markPrice.setVisibility(View.INVISIBLE);
            } else {
                holder.price.setText(StringUtils.buildSizedText(myActivity, item.getPrice(), 0, 1, 10));
                // The struck-through original price appears only when it is present, is not the
                // placeholder and differs from the current price.
                if (!TextUtils.isEmpty(item.getOPrice()) && !item.getOPrice().equals("暂无报价") && !item.getOPrice().equals(item.getPrice())) {
                    holder.markPrice.setText(StringUtils.buildSizedText(myActivity, item.getOPrice(), 0, 1, 10));
                    holder.markPrice.setVisibility(View.VISIBLE);
                } else {
                    holder.markPrice.setText("暂无报价");
                    holder.markPrice.setVisibility(View.INVISIBLE);
                }
            }

            holder.rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty action list has nothing to jump to.
                    if (item.getAction() != null && !item.getAction().isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("urltype", item.getAction().get(0).getUrlType());
                        bundle.putString("url", item.getAction().get(0).getToUrl());
                        bundle.putString("clsTag", item.getClsTag());
                        bundle.putString("IMGNAME", item.getImgName());
                        JumpHandler.getInstance().handleJump(bundle, StoneModel15.this);
                    }
                }
            });

            // Picks the tag with the highest non-null sequence number; ties keep the first one,
            // e.g. sequences 2, 5, 5 take the first 5. If no tag has a sequence above -1, the URL
            // stays empty and the icon is hidden.
            if (item.getShowFlag() != null && item.getShowFlag().equals("1") && item.getTagList() != null && item.getTagList().size() > 0) {
                String showTagUrl = "";
                int showTagSeq = -1;
                for (FirstPageBean.Tag tag : item.getTagList()) {
                    if (tag.getSeq() != null && tag.getSeq() > showTagSeq) {
                        showTagSeq = tag.getSeq();
                        // The tag's icon path is appended to a fixed image-host prefix with a size
                        // segment.
                        showTagUrl = "https://m.360buyimg.com/n8/s60x26_" + tag.getIcon();
                    }
                }
                if (!TextUtils.isEmpty(showTagUrl)) {
                    ImageLoader.loadUrlDontAnimate(myActivity, holder.tagIcon, showTagUrl);
                    holder.tagIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tagIcon.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                holder.tagIcon.setVisibility(View.INVISIBLE);
            }

            // A color that does not parse is swallowed and changes nothing, so a reused card keeps
            // its previous color; a null color sets the image's parent to 0, fully transparent.
            if (item.getBgColor() != null) {
                try {
                    int color = Color.parseColor(item.getBgColor());
                    ((View) holder.item.getParent()).setBackgroundColor(color);
                } catch (Exception e) {

                }
            } else {
                ((View) holder.image.getParent()).setBackgroundColor(0);
            }
        }

        @Override
        public int getItemCount() {
            return entity.getItems().size();
        }

        /**
         * A null or empty ratio leaves the image unchanged. Otherwise the width is half the screen
         * minus 50 px and the height is width divided by ratio, e.g. a 1080 screen gives 490 wide
         * and ratio "1" gives 490 high.
         */
        public ImageView sizeImageByRatio(ImageView image, String ratio) {
            if (ratio == null || "".equals(ratio))
                return image;
            float scale = Float.parseFloat(ratio);//宽高比
            int imgWidth = TLApp.screenWidth / 2 - 50;
            image.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, (int) (imgWidth / scale)));
            return image;
        }

        /**
         * Looks up each card's child views once per inflated card, for reuse across bindings.
         */
        class ItemHolder extends RecyclerView.ViewHolder {
            ImageView image, tagIcon;
            TextView title, brand, price, markPrice;
            View rootView, item;

            public ItemHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.image_item);
                brand = (TextView) view.findViewById(R.id.brand_item);
                title = (TextView) view.findViewById(R.id.title_item);
                price = (TextView) view.findViewById(R.id.price_item);
                markPrice = (TextView) view.findViewById(R.id.mark_price_item);
                // setFlags replaces all paint flags, so the original price draws struck through
                // and anti-aliased.
                markPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                item = view.findViewById(R.id.item);
                tagIcon = (ImageView) view.findViewById(R.id.tag_icon);
                rootView = view;
            }
        }
    }


}
