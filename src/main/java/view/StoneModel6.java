/*
 * Builds a home-page floor that shows the floor's items as an endlessly looping image carousel.
 * The constructor inflates the layout into this view and hides the top image. It shows the page
 * indicator only when there is more than one item, sizes the pager from the first item's aspect
 * ratio, and then attaches the adapter. The adapter reads the entity field for every page it
 * builds. Each page loads its main image and a status overlay. A tap on a page is passed to
 * JumpHandler only when the item has an action, a non-empty status and a non-empty target url.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.app.TLApp;
import com.jd.imageutil.ImageLoader;
import com.jd.toplife.R;
import com.jd.toplife.bean.FirstPageBean;
import com.jd.toplife.utils.JumpHandler;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.IconHintView;

/**
 * 轮播图 滑动切换
 */
public class StoneModel6 extends StoneModelBase {

    /**
     * Context used for inflating pages and for image loading; it is the same context handed to the
     * superclass.
     */
    private Context myActivity;
    private RollPagerView rollPagerView;
    /**
     * Floor data read by the adapter on every getView and getRealCount call; it must be set before
     * the adapter is attached.
     */
    FirstPageBean.Floor entity;

    public StoneModel6(Context context, final FirstPageBean.Floor entity) {
        super(context);
        myActivity = context;
        View rootView = LayoutInflater.from(myActivity).inflate(R.layout.stone_model6, StoneModel6.this, true);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView topImage = (ImageView)rootView.findViewById(R.id.topimage);
        topImage.setVisibility(View.GONE);
        rollPagerView = (RollPagerView) rootView.findViewById(R.id.model6_rollpagerview);
        // A single page, or none, gets no indicator dots; null removes the hint view entirely.
        if(entity.getItems() == null || entity.getItems().size() <= 1){
            rollPagerView.setHintView(null);
        }else{
            rollPagerView.setHintView(new IconHintView(myActivity, R.drawable.pic_profile_lunbo_focus,
                    R.drawable.pic_profile_lunbo_normal, 0));
        }
        // Like the hint check above, this line skips a null or empty item list.
        // When the first item has an aspect ratio string, the pager is sized from it.
        if (entity.getItems() != null && !entity.getItems().isEmpty() && null != entity.getItems().get(0).getAspectRatio()) {
            // The ratio string must parse as a float and is read as width over height; for
            // example, a screen width of 1080 and a ratio of "2" give a pager height of 540.
            float ratio = Float.parseFloat(entity.getItems().get(0).getAspectRatio());
            int width = TLApp.screenWidth;
            int height = (int) (width / ratio);
            rollPagerView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        }
        // The field is assigned before setAdapter because the inner adapter reads this.entity, not
        // the constructor parameter.
        this.entity = entity;
        rollPagerView.setAdapter(new LoopImageAdapter(rollPagerView));
    }


    /**
     * 无限循环轮播的适配器
     */
    class LoopImageAdapter extends LoopPagerAdapter {
        /**
         * The pager is passed to LoopPagerAdapter so the looping adapter is tied to this carousel.
         */
        public LoopImageAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        //First we should inflate view from xml.
        @Override
        public View getView(ViewGroup container, final int position) {
            View view = LayoutInflater.from(myActivity).inflate(R.layout.item_stone_model6, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The extension test is done on the lowercased url, so ".GIF" also takes the animated
            // path, which uses the item's gif player type; every other url, including an empty
            // one, goes through plain loadUrl.
            if (!TextUtils.isEmpty(entity.getItems().get(position).getImage()) && entity.getItems().get(position).getImage().toLowerCase().endsWith(".gif")) {
                ImageLoader.loadWithListenerAndRotation(myActivity, image, entity.getItems().get(position).getImage(), null, entity.getItems().get(position).getGifPlayerType());
            } else {
                ImageLoader.loadUrl(container.getContext(), image, entity.getItems().get(position).getImage());
            }
            ImageView centerImageView = (ImageView) view.findViewById(R.id.center_image);
            // The status image is drawn over the main image for every page, whether or not the
            // item has a status.
            ImageLoader.loadUrlDontAnimate(container.getContext(), centerImageView, entity.getItems().get(position).getStatusImage());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the item's first action is used. A null or empty action list makes the
                    // tap do nothing.
                    if (null != entity.getItems().get(position).getAction() && !entity.getItems().get(position).getAction().isEmpty()) {

                        Bundle bundle = new Bundle();
                        String url = entity.getItems().get(position).getAction().get(0).getToUrl();
                        String useable = entity.getItems().get(position).getStatus();
                        // Both the status and the url must be non-null and non-empty; otherwise
                        // nothing is put in the bundle and no jump happens.
                        if (null != useable && !useable.equals("") && null != url && !url.equals("")) {
                            bundle.putInt("urltype", entity.getItems().get(position).getAction().get(0).getUrlType());
                            bundle.putString("status", useable);
                            bundle.putSerializable("url", url);
                            bundle.putString("clsTag", entity.getItems().get(position).getClsTag());
                            bundle.putString("IMGNAME", entity.getItems().get(position).getImgName());
                            // The bundle carries the url type, status, url, click tag and image
                            // name, and this carousel view is passed along with it.
                            JumpHandler.getInstance().handleJump(bundle, StoneModel6.this);
                        }
                    }
                }
            });

            return view;
        }

        @Override
        public int getRealCount() {
            // A null item list reports zero pages. This keeps the carousel empty instead of
            // failing when getItems() is null.
            return entity.getItems() == null ? 0 : entity.getItems().size();
        }
    }
}
