/*
 * Fills a list of live and video entries, one inflated item_livecenter row per entry, with a
 * corner badge picked from each entry's status. getItemViewType turns the status into a view type,
 * getView reuses the LiveHolder kept in each row's tag, and a tap on the main image hands the row
 * index to the fragment's playItem.
 */
package com.jd.toplife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.activity.LiveCenterActivity;
import com.jd.toplife.bean.LiveCenterBean;
import com.jd.toplife.fragment.VideoCenterItemFragment;
import com.jd.toplife.utils.StringUtils;

import java.util.List;

public class LiveCenterAdapter2 extends BaseAdapter {

    private LiveCenterActivity activity;
    private VideoCenterItemFragment fragment;
    private LayoutInflater inflater;
    private List<LiveCenterBean> items;

    public LiveCenterAdapter2(LiveCenterActivity currentActivity, VideoCenterItemFragment fragment, List<LiveCenterBean> items) {
        this.activity = currentActivity;
        this.fragment = fragment;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled rows for each of these six types, so
        // getItemViewType must stay within 0 to 5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Status 99 is folded into type 5 and other statuses are used as types directly, so
        // statuses must be 0 to 5 or 99; an index past the end of the list reports type 1.
        if (items != null && items.size() > position) {
            if (items.get(position).getStatus() == 99) {
                return 5;
            }
            return items.get(position).getStatus();
        }
        return 1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LiveHolder holder = null;
        // Views are looked up only when a row is inflated; a recycled row comes from the pool of
        // the same view type, and its holder is read back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_livecenter, null);
            holder = new LiveHolder();
            holder.liveTimeText = (TextView) view.findViewById(R.id.live_time);
            holder.mainImage = (ImageView) view.findViewById(R.id.main_img);
            holder.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.mainImageCover = view.findViewById(R.id.main_img_cover);
            holder.typeIcon = (ImageView) view.findViewById(R.id.type_img);
            holder.liveTitleText = (TextView) view.findViewById(R.id.live_title);
            holder.liveTitleDownText = (TextView) view.findViewById(R.id.live_title_down);
            holder.liveDescText = (TextView) view.findViewById(R.id.live_des);
            holder.logoImage = (ImageView) view.findViewById(R.id.logo_img);
            holder.logoText = (TextView) view.findViewById(R.id.logo_text);

            ViewGroup.LayoutParams params = holder.mainImage.getLayoutParams();
            // The image height keeps a 210:375 ratio to the screen width; a 1080 px wide screen
            // gives 1080 * 210 / 375 = 604 px after integer division, and the cover gets the same
            // height so it lies over the image.
            params.height = TLApp.screenWidth * 210 / 375;

            holder.mainImage.setLayoutParams(params);
            ViewGroup.LayoutParams params2 = holder.mainImageCover.getLayoutParams();
            params2.height = params.height;
            holder.mainImageCover.setLayoutParams(params2);
            view.setTag(holder);
        } else {
            holder = (LiveHolder) view.getTag();
        }
        // longValue needs every entry to carry a publish time.
        holder.liveTimeText.setText(StringUtils.formatDateTime(items.get(position).getPublishTime().longValue()) + "发布");
        holder.liveTitleText.setText(items.get(position).getType());
        holder.liveTitleDownText.setText(items.get(position).getTitle());

        holder.liveDescText.setText(items.get(position).getDesc());

        ImageLoader.loadWithPlaceholder(activity, holder.mainImage, items.get(position).getIndexImage(), 0, 0);

        ImageLoader.loadCircleWithPlaceholder(activity, items.get(position).getUserPic(),
                holder.logoImage, R.drawable.pic_live_logo, 0);
        // The title stands in for the user name only when the name is exactly the empty string.
        if ("".equals(items.get(position).getUserName())) {
            holder.logoText.setText(items.get(position).getTitle());
        } else {
            holder.logoText.setText(items.get(position).getUserName());
        }

        // A new listener is set on each bind so a tap plays the index this row now shows, captured
        // through the final position parameter.
        holder.mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.playItem(position);
            }
        });

        // Types 0, 1 and 3 each get their own badge; types 2, 4 and 5, the last covering status
        // 99, end with the badge INVISIBLE so its space is kept.
        switch (getItemViewType(position)) {
            case 0:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.pic_live_preview);
                break;
            case 1:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.pic_live_live);
                break;
            case 3:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.live_ic_replay);
                break;
            default:
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.INVISIBLE);
                break;
        }

        return view;
    }

    /**
     * Views of one row, found once when the row is inflated and stored in its tag.
     */
    public class LiveHolder {
        TextView liveTimeText;
        ImageView mainImage;
        View mainImageCover;
        ImageView typeIcon;
        TextView liveTitleText;
        TextView liveTitleDownText;
        TextView liveDescText;
        ImageView logoImage;
        TextView logoText;
    }
}
