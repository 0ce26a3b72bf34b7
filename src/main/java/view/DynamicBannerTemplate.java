/*
 * Builds a banner carousel from one CMS entity: the constructor copies the entity's sub-views into
 * elements, then setGunDong attaches a DynamicPagerAdapter and adds one indicator dot per element.
 * On each page selection the index is reduced modulo count, changePointView moves the highlight
 * from the dot at positon to the new one, and a video on the selected page is started while a
 * video on either adjacent page is paused. Dot shapes depend on the entity's dtId: "brandProdcut1"
 * uses a wider 40x18 focused dot, and all other cases use 18x18 dots. If the entity or its
 * sub-views are null, nothing is inflated and both getters return null.
 */
package view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jd.common.cache.LogUtil2;
import com.jd.toplife.R;
import com.jd.toplife.adapter.DynamicPagerAdapter;
import com.jd.toplife.bean.DynamicHomeObj;
import com.jd.toplife.widget.MyVideoView;
import com.jd.toplife.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DynamicBannerTemplate extends LinearLayout {

    private WrapContentHeightViewPager gallery;
    private LinearLayout gallery_point_linear;
    private FragmentActivity myActivity;
    private RelativeLayout container;
    private Handler handler;
    /**
     * Index of the dot currently drawn as focused; it starts at 0 to match the first dot, which
     * setGunDong builds in the focused style.
     */
    private int positon = 0;
    DynamicPagerAdapter gunDongAdapter;
    List<DynamicHomeObj.DynamicCMS> elements = new ArrayList<>();
    DynamicHomeObj.DynamicCMS entity;
    /**
     * Number of banner elements, used for the dot count, the modulo in onPageSelected and the
     * neighbour range check.
     */
    int count = 0;
    private int parentWidth;
    private boolean isClickListen;
    private Timer autoGallery;
    private String tag;

    public DynamicBannerTemplate(Context context) {
        super(context);
    }

    public DynamicBannerTemplate(FragmentActivity context, DynamicHomeObj.DynamicCMS entity, Handler handler, int itemWidth, int itemHeight,boolean isClickListen,String tag) {
        super(context);
        this.myActivity = context;
        this.handler = handler;
        this.parentWidth = itemWidth;
        this.isClickListen = isClickListen;
        // Returning early leaves gallery, gunDongAdapter and entity null, and count stays 0.
        if (entity == null || entity.getSubViews() == null)return;
        LayoutInflater.from(myActivity).inflate(R.layout.model_binner_layout, this, true);
        gallery = (WrapContentHeightViewPager) findViewById(R.id.gallery);
        gallery_point_linear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        this.elements.clear();
        this.entity =entity;
        this.elements.addAll(entity.getSubViews());
        this.count = elements.size();
        this.tag =tag;
        setGunDong();
    }

    private void setGunDong() {
        // The adapter is created only once and is also handed the dot container, the width, the
        // click flag and the tag.
        if (gunDongAdapter == null) {
            gunDongAdapter = new DynamicPagerAdapter(elements, myActivity, gallery_point_linear,parentWidth,isClickListen,tag);
        }
        gallery.setAdapter(gunDongAdapter);
        // Clearing the dot row first keeps dot i at child index i, which changePointView relies
        // on.
        gallery_point_linear.removeAllViews();
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtil2.log("00000000000000", position + "-" + positionOffset + "-" + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // For example, with count 3 a selected position of 7 becomes 7 % 3 = 1, so dot 1
                // is highlighted and page 1's video is played.
                position = position % count;
                changePointView(position);
                // The pages are taken from the adapter by position: the pager's attached children
                // are in the order they were added, which differs once a page is added again.
                View view = gunDongAdapter.getPageView(position);
                setPauseIfVideo(view, true);
                // Only existing neighbours are paused: with count 3 and index 0, only index 1 is
                // paused, and pages further away are not touched.
                if(position > 0){
                    View viewLeft = gunDongAdapter.getPageView(position-1);
                    setPauseIfVideo(viewLeft, false);
                }
                if(position+1 < count){
                    View viewRight = gunDongAdapter.getPageView(position+1);
                    setPauseIfVideo(viewRight, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // With fewer than two elements the dot row is hidden but keeps its space, since INVISIBLE,
        // unlike GONE, still takes part in layout.
        if (count < 2) {
            gallery_point_linear.setVisibility(View.INVISIBLE);
        } else {
            gallery_point_linear.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(myActivity);
                LayoutParams params3 = new LayoutParams(22, 22);
                LayoutParams params1 = null;
                LayoutParams params2 = null;
                // The first dot is built focused, with 10 px left and right margins like every
                // dot; "brandProdcut1" makes it 40x18 with icon_bigpoint, and other entities get
                // an 18x18 focus drawable.
                if (i == 0) {
                    if ("brandProdcut1".equals(entity.getDtId())) {
                        params1 = new LayoutParams(40, 18);
                        params1.leftMargin = 10;
                        params1.rightMargin = 10;
                        dot.setLayoutParams(params1);
                        dot.setBackgroundResource(R.drawable.icon_bigpoint);
                    } else {
                        params1 = new LayoutParams(18, 18);
                        params1.leftMargin = 10;
                        params1.rightMargin = 10;
                        dot.setLayoutParams(params1);
                        dot.setBackgroundResource(R.drawable.pic_profile_lunbo_focus);
                    }
                } else {
                    // Unfocused dots are 18x18 in both branches; only the drawable differs.
                    if ("brandProdcut1".equals(entity.getDtId())) {
                        params2 = new LayoutParams(18, 18);
                        params2.leftMargin = 10;
                        params2.rightMargin = 10;
                        dot.setLayoutParams(params2);
                        dot.setBackgroundResource(R.drawable.icon_point);
                    } else {
                        params2 = new LayoutParams(18, 18);
                        params2.leftMargin = 10;
                        params2.rightMargin = 10;
                        dot.setLayoutParams(params2);
                        dot.setBackgroundResource(R.drawable.pic_profile_lunbo_normal);
                    }
                }
                gallery_point_linear.addView(dot);
            }
        }
    }


    /**
     * Resets the old dot to an 18x18 normal dot, then styles dot i as focused and records it in
     * positon. For example, with positon 0 and i 2, dot 0 turns normal, dot 2 is focused and
     * positon becomes 2. If either index has no child, nothing changes. When i equals positon, the
     * focused params are applied last, so the dot stays focused.
     */
    public void changePointView(int i) {
        View v1 = gallery_point_linear.getChildAt(this.positon);
        View v2 = gallery_point_linear.getChildAt(i);
        if (v1 != null &&  v2!= null) {
            ImageView img1 = (ImageView) v1;
            ImageView img2 = (ImageView) v2;
            img2.setBackgroundResource(R.drawable.icon_bigpoint);
            this.positon = i;
            LayoutParams params2 = new LayoutParams(18, 18);
            img1.setBackgroundResource(R.drawable.pic_profile_lunbo_normal);
            params2.leftMargin = 10;
            params2.rightMargin = 10;
            img1.setLayoutParams(params2);
            LayoutParams params3 =null;
            if ("brandProdcut1".equals(entity.getDtId())) {
                params3 = new LayoutParams(40, 18);
                img2.setBackgroundResource(R.drawable.icon_bigpoint);
            } else {
                params3 = new LayoutParams(18, 18);
                img2.setBackgroundResource(R.drawable.pic_profile_lunbo_focus);
            }
            params3.leftMargin = 10;
            params3.rightMargin = 10;
            img2.setLayoutParams(params3);
        }
    }

    private void setPauseIfVideo(View view, boolean needPlay){
        // Only a page shaped as a LinearLayout whose first child is a RelativeLayout whose first
        // child is a MyVideoView is acted on; any other page is ignored.
        if(view == null || !(view instanceof LinearLayout) || (((LinearLayout) view).getChildCount() <=0))return;
        View rlVideo = ((LinearLayout) view).getChildAt(0);
        if(rlVideo == null || !(rlVideo instanceof RelativeLayout) || (((RelativeLayout) rlVideo).getChildCount() <= 0))return;
        View myVideoView =((RelativeLayout) rlVideo).getChildAt(0);
        if(myVideoView == null || !(myVideoView instanceof MyVideoView))return;
        // needPlay true starts the video, and false pauses it.
        if(needPlay){
            ((MyVideoView) myVideoView).start();
        }else{
            ((MyVideoView) myVideoView).pause();
        }
    }

    public DynamicPagerAdapter getGunDongAdapter() {
        return gunDongAdapter;
    }

    public WrapContentHeightViewPager getGallery() {
        return gallery;
    }
}
