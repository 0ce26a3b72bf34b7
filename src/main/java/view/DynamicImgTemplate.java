/*
 * Wraps an ImageCycleView carousel for one CMS entity: the constructor inflates the layout, sets
 * the normal cycle type and calls initCarsuelView, which sizes the view and hands it the entity's
 * images. The cycle timer starts only on the first gain of window focus, and only when the entity
 * auto-scrolls with more than one image; hasStartCycle makes sure this happens at most once.
 */
package view;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jd.common.cache.LogUtil2;
import com.jd.toplife.R;
import com.jd.toplife.bean.DynamicHomeObj;

import java.util.List;

public class DynamicImgTemplate extends LinearLayout {
    private Context myActivity;
    private Handler handler;
    ImageCycleView imageCycleView;
    DynamicHomeObj.DynamicCMS entity;
    /**
     * True once the cycle has been started, or once it has been decided that it must never start.
     */
    private boolean hasStartCycle = false;
    private int parentWidth;
    private boolean isClickListen;
    private String tag;

    public DynamicImgTemplate(Context context) {
        super(context);
    }

    public DynamicImgTemplate(Context context, DynamicHomeObj.DynamicCMS entity, Handler handler,int itemWidth, int itemHeight, boolean isClickListen, String tag) {
        super(context);
        this.myActivity = context;
        this.handler = handler;
        this.parentWidth = itemWidth;
        this.isClickListen = isClickListen;
        // On an early return imageCycleView stays null, so onWindowFocusChanged never starts a
        // cycle.
        if (entity == null || entity.getSubViews() == null)return;
        LayoutInflater.from(myActivity).inflate(R.layout.model_img_layout, this, true);
        this.entity =entity;
        this.tag =tag;
        imageCycleView = (ImageCycleView) findViewById(R.id.cycleView);
        imageCycleView.setCycle_T(ImageCycleView.CYCLE_T.CYCLE_VIEW_NORMAL);
        initCarsuelView(entity,itemHeight);
    }

    public void initCarsuelView(DynamicHomeObj.DynamicCMS entity, int itemHeight) {
        LayoutParams params = null;
        // "brandSelect4" makes the view 90 px taller than its images: with itemHeight 300, the
        // view is 390 high and each image is 300.
        if ("brandSelect4".equals(entity.getDtId())) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight + 90);
        } else {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        }
        imageCycleView.setLayoutParams(params);
        imageCycleView.setImgHeight(itemHeight);
        imageCycleView.setImgWidth(LayoutParams.MATCH_PARENT);
        ImageCycleView.ImageCycleCallback imageCycleCallback = new ImageCycleView.ImageCycleCallback() {
        };
        imageCycleView.setImageResources(entity, imageCycleCallback,tag,isClickListen,parentWidth);
        imageCycleView.hideBottom(false);
        List<DynamicHomeObj.DynamicCMS> images =entity.getSubViews();
        if (entity.isAutoScroll() && images != null && images.size() > 1) {
            // Left false so that the first window-focus gain starts the cycle.
            hasStartCycle = false;
        } else {
            // Carousels with one image or without auto-scroll stop the timer, and hasStartCycle is
            // set so focus does not start it again.
            imageCycleView.stopImageTimerTask();
            hasStartCycle = true;
        }

    }

    public ImageCycleView getImageCycleView() {
        return imageCycleView;
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The cycle starts once; losing and regaining focus afterwards does not start it again.
        if (!hasStartCycle && hasWindowFocus && imageCycleView != null) {
            LogUtil2.log("DynamicImageTemplate", "");
            hasStartCycle = true;
            imageCycleView.startImageCycle();
        }
    }

    /**
     * Returns 0 for a null context, otherwise the display height in pixels from the application
     * context's resources.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
