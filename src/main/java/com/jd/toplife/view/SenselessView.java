package com.jd.toplife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a run of frames (a product turning round) over and over, a frame every FRAME_MS, while
 * playing; the frame shown is {@link #getCurBitmap()}.
 */
public class SenselessView extends ZoomImageView {

    private static final int FRAME_MS = 80;

    private final List<Bitmap> frames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean playing;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!playing || frames.isEmpty()) {
                return;
            }
            index = (index + 1) % frames.size();
            setImageBitmap(frames.get(index));
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public SenselessView(Context context) {
        super(context);
    }

    public void setFrames(List<Bitmap> bitmaps) {
        frames.clear();
        frames.addAll(bitmaps);
        index = 0;
        if (!frames.isEmpty()) {
            setImageBitmap(frames.get(0));
            if (playing) {
                handler.removeCallbacks(next);
                handler.postDelayed(next, FRAME_MS);
            }
        }
    }

    public Bitmap getCurBitmap() {
        return frames.isEmpty() ? null : frames.get(index);
    }

    public void startPlay() {
        if (!playing) {
            playing = true;
            handler.postDelayed(next, FRAME_MS);
        }
    }

    public void stopPlay() {
        playing = false;
        handler.removeCallbacks(next);
    }
}
