/*
 * Shows the picked picture files as thumbnails with delete buttons. While fewer than maxCount
 * pictures are held, an add tile follows them. A delete edits the caller's paths list directly and
 * rebinds every row. Taps on any tile, the add tile included, go to a listener by position.
 */
package com.jd.toplife.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;

import java.io.File;
import java.util.List;

public class CSUploadPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private PicClickListener clickListener;
    private List<String> paths;
    /**
     * Upper bound on pictures. Once paths holds this many, the add tile is no longer counted.
     */
    private int maxCount;

    public void setClickListener(PicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CSUploadPicAdapter(Context context, List<String> paths, int maxCount) {
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cs_upload_image_item, parent, false);
        return new UploadPicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UploadPicViewHolder) {
            final UploadPicViewHolder uploadPicHolder = (UploadPicViewHolder) holder;
            // The slot just past the last path is the add tile. For example, with two paths,
            // position 2 shows the add image with its delete button hidden.
            if (position == paths.size()) {
                // 显示添加按钮
                com.bumptech.glide.Glide.with(context).load(R.drawable.cs_upload_pic_add).into(uploadPicHolder.picImage);
                uploadPicHolder.deleteImage.setVisibility(View.GONE);
                if (position == maxCount) {
                    uploadPicHolder.picImage.setVisibility(View.GONE);
                }

            } else {
                ImageLoader.loadFile(context, uploadPicHolder.picImage, new File(paths.get(position)));
                uploadPicHolder.deleteImage.setVisibility(View.VISIBLE);
            }

            // Removes from the shared list by the bound position, then rebinds all rows so every
            // listener captures its new position.
            uploadPicHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paths.remove(position);
                    CSUploadPicAdapter.this.notifyDataSetChanged();
                }
            });

            uploadPicHolder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so setClickListener must run before any tap. A
                    // position equal to paths.size() means the add tile was tapped.
                    clickListener.onPicClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the add tile until the limit is reached. With maxCount 3,
        // two paths give 3 items, and three paths also give 3 items but with no add tile.
        return paths.size() == maxCount ? maxCount : paths.size() + 1;
    }

    class UploadPicViewHolder extends RecyclerView.ViewHolder {

        ImageView picImage, deleteImage;

        public UploadPicViewHolder(View itemView) {
            super(itemView);

            picImage = (ImageView) itemView.findViewById(R.id.cs_upload_image_item_img);
            deleteImage = (ImageView) itemView.findViewById(R.id.cs_upload_image_item_delete);
        }
    }

    public interface PicClickListener {
        void onPicClick(int position);
    }
}
