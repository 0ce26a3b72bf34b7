/*
 * Shows top-level categories in a RecyclerView, one row per category with a title area and a grid
 * of child categories. The constructor runs computeSizes, which scales five design values against
 * a 750-unit design width, and each new CategoryViewHolder applies those pixel sizes to its
 * layout. Binding colors the titles by clickability, spaces out the English name and fills the
 * grid with a fresh CategoryChildAdapter. Tapping an enabled child records a tracking event and
 * posts message 0 to the supplied handler, carrying the parent and child ids.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.CategoryBean;
import com.jd.toplife.utils.ClickUtil;
import com.jd.toplife.utils.DensityUtils;
import com.jd.toplife.utils.MaTracker;
import com.jd.toplife.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Replaced by the constructor argument without copying, so the caller's list is the one read
     * here; getItemCount calls size on it, so it must not be null.
     */
    private List<CategoryBean.Category> categories = new ArrayList<>();

    private LayoutInflater inflater;

    private CategoryBean categoryBean;

    private Handler handler;


    /**
     * Sizes in design units, with designWidth the full width they are measured against;
     * computeSizes passes each one with designWidth to DensityUtils.scaleByDesignWidth.
     */
    private final float designWidth = 750f;
    private final float titleTopDp = 50f;
    private final float nameTextSizeDp = 46f;
    private final float enameTextSizeDp = 13f;
    private final float enameBottomDp = 6f;
    private final float titleHeightDp = 60f;
    /**
     * Pixel results of computeSizes; they stay zero until it runs, which is why the constructor
     * calls it before any holder can be created.
     */
    private int titleTopMargin;
    private int nameTextSize;
    private int enameTextSize;
    private int enameBottomMargin;
    private int titleHeight;

    public CategoryAdapter(Context context, CategoryBean categoryBean, List<CategoryBean.Category> categories, Handler handler) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categoryBean = categoryBean;
        this.categories = categories;
        this.handler = handler;
        computeSizes();
    }

    /**
     * Fills the five pixel fields once per adapter, so rows don't rescale on every bind; the
     * holder constructor and onBindViewHolder only read the results.
     */
    private void computeSizes() {
        titleTopMargin = DensityUtils.scaleByDesignWidth(context, designWidth, titleTopDp);
        nameTextSize = DensityUtils.scaleByDesignWidth(context, designWidth, nameTextSizeDp);
        enameTextSize = DensityUtils.scaleByDesignWidth(context, designWidth, enameTextSizeDp);
        enameBottomMargin = DensityUtils.scaleByDesignWidth(context, designWidth, enameBottomDp);
        titleHeight = DensityUtils.scaleByDesignWidth(context, designWidth, titleHeightDp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final CategoryBean.Category category = categories.get(position);

        // COMPLEX_UNIT_PX is used because the sizes are already pixels; reading them as sp would
        // scale them a second time.
        viewHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameTextSize);
        viewHolder.enameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,enameTextSize);
        viewHolder.nameText.setText(category.getName());
        String ename = category.getEname();
        if (!TextUtils.isEmpty(ename)) {
            // The regex matches every character except the last and appends three spaces to it, so
            // "WINE" becomes "W   I   N   E"; null or empty names are passed through unchanged.
            ename = ename.replaceAll(".{1}(?!$)","$0   ");
        }
        viewHolder.enameText.setText(ename);
        // A clickAble of "-1" marks a disabled category: gray text and the coming-soon icon. Every
        // branch sets both colors and the icon's visibility, because a recycled holder keeps
        // whatever the previous row gave it.
        if ("-1".equals(category.getClickAble()))
        {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.font_D_weak_info_color_gray));
            viewHolder.enameText.setTextColor(context.getResources().getColor(R.color.font_D_weak_info_color_gray));
            viewHolder.comingSoonIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.comingSoonIcon.setVisibility(View.INVISIBLE);
            // Only the category whose name equals this literal gets the yellow text; all other
            // enabled categories get black.
            if ("特惠".equals(category.getName())){
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.yellow_bg));
                viewHolder.enameText.setTextColor(context.getResources().getColor(R.color.yellow_bg));
            }else {
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
                viewHolder.enameText.setTextColor(context.getResources().getColor(R.color.font_A_assistant_color_black));
            }

        }

        final List<CategoryBean.Category> childList = category.getChildList();
        // The grid appears only when there is at least one child; the new CategoryChildAdapter and
        // click listener are created on every bind.
        if(childList != null && childList.size() >= 1) {
            viewHolder.gridView.setVisibility(View.VISIBLE);
            CategoryChildAdapter categoryChildAdapter = new CategoryChildAdapter(context, childList);
            viewHolder.gridView.setAdapter(categoryChildAdapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int baseDex, long id) {
                    if ("-1".equals(childList.get(baseDex).getClickAble()) || ClickUtil.isFastClick()){
                        //过快点击，防止跳转两次
                        return;
                    }
                    // Maps the row position to a base number for the tracking id: rows 0 to 3 give
                    // 6, 10, 14 and 17, and any later row keeps 0. For example, row 2 with child 3
                    // gives dex 17.
                    int floor = 0;
                    switch (position) {
                        case 0:
                           floor = 6;
                           break;
                        case 1:
                            floor = 10;
                            break;
                        case 2:
                            floor = 14;
                            break;
                        case 3:
                            floor = 17;
                            break;
                    }
                    int dex = floor+baseDex;
                        MaTracker.trackEventWithFloor("TOPLIFE_2017051712|"+dex, "", "", new HashMap<String, String>(), "", "", "");
                        // The handler receives what 0 and a bundle keyed cid1 (parent id), cid2,
                        // c2Name and fid (the tapped child), so the handler must not be null; this
                        // adapter does not handle navigation itself.
                        Message msg = new Message();
                        msg.what = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("cid1", category.getId());
                        bundle.putString("cid2", childList.get(baseDex).getId());
                        bundle.putString("c2Name", childList.get(baseDex).getName());
                        bundle.putString("fid", childList.get(baseDex).getFid());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                }
            });
        } else {
            // Hidden here; a later bind with children makes the grid visible again.
            viewHolder.gridView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Layout sizes are applied once, when the holder is created, not on each bind; they rely on
     * computeSizes having already filled the pixel fields.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        TextView enameText;

        ImageView comingSoonIcon;

        MyGridView gridView;

        View titleContainer;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);

            enameText = (TextView) itemView.findViewById(R.id.ename);

            comingSoonIcon = (ImageView) itemView.findViewById(R.id.iv_comingsoon);

            gridView = (MyGridView) itemView.findViewById(R.id.gridviews);
            gridView.setNeedRequestLayout(true);

            titleContainer = itemView.findViewById(R.id.title_container);
            // These casts require title_container to sit in a LinearLayout and cutoff, ename and
            // the icon to sit in RelativeLayouts; any other parent makes them throw
            // ClassCastException.
            LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) titleContainer.getLayoutParams();
            titleLayoutParams.height = titleHeight;
            titleLayoutParams.setMargins(titleLayoutParams.leftMargin,titleTopMargin,titleLayoutParams.rightMargin,titleLayoutParams.bottomMargin);
            titleContainer.setLayoutParams(titleLayoutParams);

            View cutoff = itemView.findViewById(R.id.name_cutoff);
            RelativeLayout.LayoutParams cutoffLayoutParams = (RelativeLayout.LayoutParams) cutoff.getLayoutParams();
            cutoffLayoutParams.width = titleHeight;
            cutoffLayoutParams.height = titleHeight;
            // The cutoff view is a square of titleHeight, shifted left by a third of its width;
            // with titleHeight 90 px it is 90 by 90 with a left margin of -30.
            cutoffLayoutParams.setMargins(-titleHeight/3,cutoffLayoutParams.topMargin,cutoffLayoutParams.rightMargin,cutoffLayoutParams.bottomMargin);
            cutoff.setLayoutParams(cutoffLayoutParams);

            RelativeLayout.LayoutParams enameTextLayoutParams = (RelativeLayout.LayoutParams) enameText.getLayoutParams();
            // The English name and the coming-soon icon share enameBottomMargin, so they sit on
            // the same baseline.
            enameTextLayoutParams.setMargins(enameTextLayoutParams.leftMargin,enameTextLayoutParams.topMargin,enameTextLayoutParams.rightMargin,enameBottomMargin);
            enameText.setLayoutParams(enameTextLayoutParams);

            RelativeLayout.LayoutParams comingSoonIconParams = (RelativeLayout.LayoutParams) comingSoonIcon.getLayoutParams();
            comingSoonIconParams.setMargins(comingSoonIconParams.leftMargin,comingSoonIconParams.topMargin,comingSoonIconParams.rightMargin,enameBottomMargin);
            comingSoonIcon.setLayoutParams(comingSoonIconParams);

        }
    }

}
