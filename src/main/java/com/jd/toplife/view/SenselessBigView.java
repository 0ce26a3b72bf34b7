package com.jd.toplife.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.jd.toplife.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's full-size turning product: its frames follow a sideways drag, a frame for each
 * STEP_DP of the finger's way, and it can be pinched like any photo. Pausing keeps the frame shown.
 */
public class SenselessBigView extends PhotoView {

    private static final int STEP_DP = 8;

    private final List<Bitmap> frames = new ArrayList<>();
    private final float step;
    private int index;
    private float lastX;
    private boolean paused;

    public SenselessBigView(Context context) {
        super(context);
        // STEP_DP is turned into pixels. For example, 8 dp at density 3 is 24 px.
        step = STEP_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setFrames(List<Bitmap> bitmaps) {
        frames.clear();
        frames.addAll(bitmaps);
        // Turning starts at the middle frame. For example, 36 frames start at index 18.
        index = frames.size() / 2;
        if (!frames.isEmpty()) {
            setImageBitmap(frames.get(index));
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paused, with no frames, or under more than one finger, the touch goes only to
        // PhotoView for panning and pinching.
        if (paused || frames.isEmpty() || event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // The cast truncates toward zero, so only whole steps turn a frame.
            int moved = (int) ((event.getX() - lastX) / step);
            if (moved != 0) {
                // lastX moves by whole steps only, so the remainder carries on. For example, a 30
                // px drag with a 24 px step turns one frame and keeps 6 px.
                lastX += moved * step;
                // Dragging right steps back through the frames. The added size keeps the index in
                // [0, size), so index 0 moved by 1 becomes size - 1.
                index = ((index - moved) % frames.size() + frames.size()) % frames.size();
                setImageBitmap(frames.get(index));
            }
        }
        // Every event still reaches PhotoView, so a turning drag also pans.
        return super.onTouchEvent(event);
    }
}
