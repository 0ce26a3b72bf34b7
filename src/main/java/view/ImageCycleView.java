package view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.toplife.R;
import com.jd.toplife.adapter.DynamicPagerAdapter;
import com.jd.toplife.bean.DynamicHomeObj;

import java.util.List;

/**
 * A CMS carousel: the images of a module's sub views in a pager, a dot for each along the bottom,
 * turning to the next image every CYCLE_MS while the cycle runs.
 */
public class ImageCycleView extends FrameLayout {

    /** How the carousel turns; CYCLE_VIEW_NORMAL goes image after image and wraps to the first. */
    public enum CYCLE_T {
        CYCLE_VIEW_NORMAL
    }

    /** Told about the carousel's images by whoever shows it. */
    public interface ImageCycleCallback {
    }

    /**
     * Milliseconds between two turns.
     */
    private static final int CYCLE_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout dots;
    /**
     * Bound to the main looper, so turns run on the UI thread, where the pager may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CYCLE_T cycleT = CYCLE_T.CYCLE_VIEW_NORMAL;
    private int imgWidth = LayoutParams.MATCH_PARENT;
    private int imgHeight = LayoutParams.MATCH_PARENT;
    private int count;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nothing to turn to, so the loop stops without
            // posting again.
            if (count > 1) {
                // Wraps from the last image to the first: with 4 images, item 3 goes to (3 + 1) %
                // 4 = 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
                // Posts itself again, so the cycle keeps running until stopImageTimerTask removes
                // it.
                handler.postDelayed(this, CYCLE_MS);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // A generated id keeps the pager distinct from the other views in the hierarchy.
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // 8dp converted to pixels: at density 3.0 this is 24 px.
        dotsParams.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++) {
                    // Only the selected page's dot shows the focus image, since dots and pages
                    // share the same indexes.
                    dots.getChildAt(i).setBackgroundResource(i == position
                            ? R.drawable.pic_profile_lunbo_focus : R.drawable.pic_profile_lunbo_normal);
                }
            }
        });
    }

    public void setCycle_T(CYCLE_T cycleT) {
        this.cycleT = cycleT;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
        // Edits the pager's layout params in place; the new size applies from the next layout
        // pass.
        pager.getLayoutParams().width = imgWidth;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
        pager.getLayoutParams().height = imgHeight;
    }

    /** Shows the images of the module's sub views, with a dot for each. */
    public void setImageResources(DynamicHomeObj.DynamicCMS entity, ImageCycleCallback callback, String tag,
                                  boolean isClickListen, int parentWidth) {
        List<DynamicHomeObj.DynamicCMS> images = entity.getSubViews();
        // A module without sub views counts as zero images: no dots are made and the cycle does
        // not turn.
        count = images == null ? 0 : images.size();
        dots.removeAllViews();
        // 6dp dots with half a dot of margin on each side: at density 2.0 each dot is 12 px, with
        // 6 px on either side.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            // The first dot starts focused, matching page 0 of a newly set adapter.
            dot.setBackgroundResource(i == 0 ? R.drawable.pic_profile_lunbo_focus : R.drawable.pic_profile_lunbo_normal);
            dots.addView(dot, params);
        }
        if (images != null) {
            pager.setAdapter(new DynamicPagerAdapter(images, getContext(), dots, parentWidth, isClickListen, tag));
        }
    }

    /** True hides the row of dots. */
    public void hideBottom(boolean hide) {
        dots.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void startImageCycle() {
        // Removes any pending turn first, so calling start twice never runs two cycles at once.
        stopImageTimerTask();
        // The first turn comes after a full CYCLE_MS, not immediately.
        handler.postDelayed(turn, CYCLE_MS);
    }

    public void stopImageTimerTask() {
        handler.removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn once the view leaves the window; startImageCycle must be called
        // again after it is reattached.
        stopImageTimerTask();
        super.onDetachedFromWindow();
    }
}
