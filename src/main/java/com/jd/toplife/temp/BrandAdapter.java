/*
 * RecyclerView adapter that shows brand entries as square cells, each holding one image loaded
 * from the entry's upImageUrl. Holders size themselves from the screen width and pass clicks on
 * either the cell or the image to the OnBrandClickListener they were created with.
 */
package com.jd.toplife.temp;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;

import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter  {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so changes the caller makes to the list show up on later
     * binds once the adapter is notified.
     */
    List<BrandData.BrandItem> items;
    private OnBrandClickListener itemClickListener;
    private Handler handler;

    public BrandAdapter(Context context, List<BrandData.BrandItem> items, Handler handler) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.handler = handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder captures the listener current at creation, so setOnItemClickListener only
        // affects holders created after the call.
        return new BrandViewHolder(inflater.inflate(R.layout.brand_item, parent, false),itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BrandViewHolder brandViewHolder = (BrandViewHolder) holder;
        final BrandData.BrandItem item = items.get(position);
        String s = "http:"+item.getUpImageUrl();
        ImageLoader.loadUrl(context,brandViewHolder.brandImage, s);
    }

    @Override
    public long getItemId(int rowPosition) {
        return rowPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnBrandClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnBrandClickListener {
        void onItemClick(View view, int position);
    }

    private class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView brandImage;
        private OnBrandClickListener listener;

        public BrandViewHolder(View itemView, OnBrandClickListener listener) {
            super(itemView);
            this.listener = listener;
            brandImage = (ImageView) itemView.findViewById(R.id.brand);

            // 调整大小
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The cell is a square one third of the screen width, and the image is a quarter of it
            // wide and a ninth high; on a 1080-pixel screen that is 360x360 and 270x120.
            layoutParams.width = TLApp.screenWidth / 3 ;
            layoutParams.height = TLApp.screenWidth / 3 ;
            itemView.setLayoutParams(layoutParams);
            itemView.setOnClickListener(this);

            ViewGroup.LayoutParams brandParams = brandImage.getLayoutParams();
            brandParams.width = TLApp.screenWidth / 4;
            brandParams.height = TLApp.screenWidth / 9;
            brandImage.setLayoutParams(brandParams);
            // Both views share this handler, so the listener receives whichever view was tapped,
            // the image or the cell.
            brandImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v,getPosition());
            }
        }
    }


}
