/*
 * Binds a horizontal slide of ad pictures, one per entry of the list. Each picture is sized from
 * its own width and height scaled to the screen width, with margins that pad the start and end of
 * the row. A tap follows the ad's jump and reports eventId and the activity id given to the
 * constructor.
 */
package com.jd.toplife.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.AdsData1;
import com.jd.toplife.home.AdvertDialogUtil;
import com.jd.toplife.home.scale.ScreenScaleKt;
import com.jd.toplife.home.protocol.BabelLinkUtil;

import java.util.List;

public class CMSlideAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<AdsData1> adsData1List;
    private String eventId;
    private String encodedActivityId;

    public CMSlideAdapter(Context context, List<AdsData1> adsData1List, String eventId, String encodedActivityId) {
        this.context = context;
        this.adsData1List = adsData1List;
        this.eventId = eventId;
        this.encodedActivityId = encodedActivityId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mViewHolder = null;
        View view = LayoutInflater.from(context).inflate(R.layout.home_slide_item, parent, false);
        mViewHolder = new ViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AdsData1 adsData1 = adsData1List.get(position);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder= (ViewHolder)holder;
            if (null != adsData1) {
                String picUrl = adsData1.getPictureUrl();
                // GIF pictures are recognized by a case-insensitive ".gif" suffix and loaded
                // through the rotating loader; all others load as bitmaps.
                if (picUrl.toLowerCase().endsWith(".gif")) {
                    ImageLoader.loadWithListenerAndRotation(context, viewHolder.productImg, picUrl, null, 3);
                }else {
                    ImageLoader.loadBitmap(context, viewHolder.productImg, picUrl);
                }
                int width = adsData1.getPicWidth();
                int height = adsData1.getPicHeight();
                // Width and height come from each ad's own picture size, so pictures in one row
                // can differ in size.
                viewHolder.productImg.getLayoutParams().width = ScreenScaleKt.scaleByScreenWidth(context, width);
                viewHolder.productImg.getLayoutParams().height = ScreenScaleKt.scaleByScreenWidth(context, height);

                // The cast requires the picture's parent in home_slide_item to be a LinearLayout.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.productImg.getLayoutParams();

                // The first picture gets a 10dp left margin, the last a 25px left and 10dp right
                // margin, and the rest 25px left. With a single item, position 0 is also the last,
                // but the first branch wins, so it gets only the left margin.
                if (position == 0) {
                    linearParams.setMargins( AdvertDialogUtil.dpToPx(context, 10), 0, 0,0);
                } else if (position == getItemCount() - 1) {
                    linearParams.setMargins(25, 0, AdvertDialogUtil.dpToPx(context, 10), 0);
                } else {
                    linearParams.setMargins(25, 0, 0,0);
                }
                viewHolder.productImg.setLayoutParams(linearParams);



                viewHolder.productImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BabelLinkUtil.Companion.handleJumpWithSrv((BaseActivity)context, adsData1.getJump(), eventId, encodedActivityId);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return adsData1List !=null? adsData1List.size():0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView productImg;

        ViewHolder(View itemView) {
            super(itemView);
            productImg =itemView.findViewById(R.id.iv_slide_view);
        }
    }
}
