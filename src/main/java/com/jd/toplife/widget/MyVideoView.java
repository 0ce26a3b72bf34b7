/*
 * Sizes the video view to the video's aspect ratio and centers it on screen. After setVideoSize,
 * onMeasure keeps the height the parent offers and derives a width from it. onLayout then shifts
 * the view horizontally by half the difference from the screen width.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jd.toplife.utils.DensityUtils;

public class MyVideoView extends VideoView {
    int forcedHeight = 0;
    int forcedWidth = 0;
    int videoWidth = 0;//视频的本身宽高，用于计算等比例缩放
    int videoHeight = 0;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth > 0 && videoHeight > 0) {
            int width = getDefaultSize(0, heightMeasureSpec);// VideoView的高度
            int vHeight = scaleDimension(videoWidth, videoHeight, width);// 视频高度根据视频本身宽高适配VowVideoView的高度计算后的高度
            int vWidth = getDefaultSize(0, widthMeasureSpec);
            // The first argument becomes forcedWidth, so the scaled value is the measured width:
            // video 1920x1080 at height 600 gives 600 * 1920 / 1080 = 1066.
            setForcedSize(vHeight, vWidth);
        }

        // Without a video size, forcedWidth stays 0 and the parent's width is used.
        int width = forcedWidth == 0 ? getDefaultSize(0, widthMeasureSpec)
                : forcedWidth;
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (videoWidth > 0 && videoHeight > 0) {
            int screenWidth = DensityUtils.getScreenWidth(getContext());
            // 仍然是放大视频填充满ListView的时候，水平移动视频值
            if (getWidth() > screenWidth) {
                int height = this.scaleDimension(videoWidth, videoHeight, getHeight());
                // Wider than the screen: a 1066 px view on a 720 px screen shifts left by (1066 -
                // 720) / 2 = 173.
                this.setTranslationX(-((height - screenWidth) / 2));
            } else {//缩小视频后让视频居中
                int height = this.scaleDimension(videoWidth, videoHeight, getHeight());
                this.setTranslationX((screenWidth - height) / 2);
            }
        }
    }

    public void setForcedSize(int width, int height) {
        this.forcedWidth = width;
        this.forcedHeight = height;
    }

    public void setVideoSize(int width, int height) {
        // The two values are stored crosswise, and onMeasure relies on that to compute width from
        // height.
        this.videoHeight = width;//对调
        this.videoWidth = height;
    }

    private int scaleDimension(int ow, int oh, int nw) {
        // Integer division truncates; with ow at or below 0 it returns oh unscaled.
        return ow > 0 ? (nw * oh) / ow : oh;
    }
}
