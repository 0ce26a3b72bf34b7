/*
 * Lists live and video entries, each with a cover image, a type line, a title line and a status
 * badge. getItemViewType maps each item's status to a view type, and getView reads that type to
 * pick the badge. Every type uses the same layout, so recycled rows fit any position. A null list
 * is treated as empty.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.LiveCenterBean;

import java.util.List;

public class LiveCenterAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<LiveCenterBean> items;

    public LiveCenterAdapter(final Context context, final List<LiveCenterBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android needs getItemViewType to return 0..5 here. Only status 99 is remapped; any other
        // status is returned as it is.
        return 6;
    }

    @Override
    public int getItemViewType(final int position) {
        if (items != null && items.size() > position) {

            // Examples: status 99 becomes 5 and gets the default video badge; 1 gets the live
            // badge, 3 the review badge and 0 the preview badge; 2 and 4 also fall to the default.
            return items.get(position).getStatus() == 99 ? 5 : items.get(position).getStatus();
        }
        // A position past the end of the list, or a null list, gives type 1.
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once per inflated row and cached in the tag. Every field is rebound
        // below, so a reused row shows no data from its previous position.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_video_more, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mainImage = convertView.findViewById(R.id.main_img);
            viewHolder.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.typeImage = convertView.findViewById(R.id.type_img);
            viewHolder.liveTitle =  convertView.findViewById(R.id.live_title);
            viewHolder.liveTitleDown =  convertView.findViewById(R.id.live_title_down);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The upper line shows the item's type string and the lower line its title.
        viewHolder.liveTitle.setText(items.get(position).getType());
        viewHolder.liveTitleDown.setText(items.get(position).getTitle());
        ImageLoader.loadWithPlaceholder(context, viewHolder.mainImage, items.get(position).getIndexImage(), 0, 0);
        switch (getItemViewType(position)) {
            case 1:
                viewHolder.typeImage.setImageResource(R.drawable.pic_live_rec);
                break;
            case 3:
                viewHolder.typeImage.setImageResource(R.drawable.pic_review_rec);
                break;
            case 0:
                viewHolder.typeImage.setImageResource(R.drawable.pic_preview_rec);
                break;
            default:
                viewHolder.typeImage.setImageResource(R.drawable.pic_video_rec);
                break;

        }

        return convertView;
    }
    public class ViewHolder {
        ImageView mainImage;
        ImageView typeImage;
        TextView liveTitle;
        TextView liveTitleDown;
    }
}
