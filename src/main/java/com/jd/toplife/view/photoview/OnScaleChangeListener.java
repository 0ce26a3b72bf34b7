package com.jd.toplife.view.photoview;

/**
 * Told each step of a pinch on a {@link PhotoView}: the step's scale factor (below 1 when pinching
 * in) and the pinch's focus point.
 */
public interface OnScaleChangeListener {
    /**
     * scaleFactor is the step actually applied after clamping, so it is 1 once the zoom is at a
     * limit.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
