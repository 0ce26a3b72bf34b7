/*
 * Binds a list of tracking entries to list rows, drawing each row as one node on a vertical
 * timeline. getView inflates a row once, keeps its child views in a ViewHolder stored as the view
 * tag, and on every bind resets the shared visibility state before styling the row by position.
 * The first row gets dark text and the new-point drawable, and may show the sender photo. The
 * other rows get gray text and the old-point drawable, and the last row drops its lower connecting
 * line.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.bean.TrackInfoBean;
import com.jd.toplife.utils.StringUtils;

import java.util.List;

/**
 * 物流跟踪信息Adapter
 *
 */
public class LogisticsTrackAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * getCount and getView both read this list through the reference handed to the constructor, so
     * it must be non-null.
     */
    private List<TrackInfoBean.TrackVoListBean> tracks;
    /**
     * Only its emptiness is checked here: a non-empty value makes the first row's photo view
     * visible.
     */
    private String userPhotoUrl;

    public LogisticsTrackAdapter(Context context,
                                 List<TrackInfoBean.TrackVoListBean> tracks, String userPhotoUrl) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tracks = tracks;
        this.userPhotoUrl = userPhotoUrl;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_logictiscs, parent, false);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_order_logictsic_desc);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_order_logictsic_time);
            holder.ivPoint = (ImageView) convertView.findViewById(R.id.iv_logictisc);
            holder.ivUserPhoto = (ImageView) convertView.findViewById(R.id.iv_logictisc_send_user_photo);

            holder.viewLineTop = convertView.findViewById(R.id.view_line_top);
            holder.viewLineBottom = convertView.findViewById(R.id.view_line_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TrackInfoBean.TrackVoListBean track = tracks.get(position);
        holder.tvDesc.setText(track.getContent());

        // A recycled row keeps the visibility it had for its previous position. For example, a
        // former first row with its top line hidden may be reused at position 3, so all three
        // views go back to defaults before the position checks; text colors and the point drawable
        // are set in both branches and need no reset.
        holder.ivUserPhoto.setVisibility(View.GONE);
        holder.viewLineBottom.setVisibility(View.VISIBLE);
        holder.viewLineTop.setVisibility(View.VISIBLE);

        if (position == 0) {
            //处理第一个item的样式
            holder.viewLineTop.setVisibility(View.INVISIBLE);
            holder.tvDesc.setTextColor(
                    context.getResources().getColor(R.color.font_A_assistant_color_black));
            holder.tvTime.setTextColor(
                    context.getResources().getColor(R.color.font_A_assistant_color_black));
            holder.ivPoint.setBackgroundResource(
                    R.drawable.ic_logistics_point_new);

            if (!StringUtils.isNullOrEmpty(userPhotoUrl)) {
                holder.ivUserPhoto.setVisibility(View.VISIBLE);
            }
        } else {
            //处理其余item的样式，最后一个item隐藏底部连线
            if (position == tracks.size() - 1) {
                holder.viewLineBottom.setVisibility(View.INVISIBLE);
            }
            holder.tvDesc.setTextColor(
                    context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
            holder.tvTime.setTextColor(
                    context.getResources().getColor(
                            R.color.font_C_secondary_info_color_black_gray));
            holder.ivPoint.setBackgroundResource(
                    R.drawable.ic_logistics_point_old);
        }
        holder.tvTime.setText(track.getMsgTime());
        return convertView;
    }

    private class ViewHolder {
        TextView tvDesc;
        TextView tvTime;
        ImageView ivPoint;
        ImageView ivUserPhoto;
        View viewLineTop;
        View viewLineBottom;
    }

}
