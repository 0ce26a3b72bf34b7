/*
 * Resizes an activity's content view when the soft keyboard shows or hides. On each layout pass,
 * the visible window height is compared with the last one seen. When it has changed, the content
 * child is shrunk to the visible height if more than a quarter of the root is covered, or restored
 * to the full root height otherwise.
 */
package com.jd.toplife.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * <p>键盘弹出重调整大小帮助类<p/>
 */
public class SoftKeyboardResizer {
    private int lastVisibleHeight;

    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * Call after setContentView: the constructor needs the content frame's first child, and casts
     * that child's layout params to FrameLayout.LayoutParams. The instance is kept alive only by
     * the listener it registers.
     */
    public static void attachTo(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private SoftKeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    //监听View变化计算键盘呼出调整高度
    private void resizeContent() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            // check difference between root height and visible frame height
            // if > 1/4, resize content
            int rootHeight = contentView.getRootView().getHeight();
            int heightDiff = rootHeight - visibleHeight;

            // With a root of 2000 px and a visible height of 1200, the 800 px gap exceeds 500, so
            // the height becomes 1200. A 100 px gap stays under the threshold and restores 2000.
            if (heightDiff > (rootHeight / 4)) {
                contentParams.height = rootHeight - heightDiff;
            } else {
                contentParams.height = rootHeight;
            }
            contentView.requestLayout();

            lastVisibleHeight = visibleHeight;
        }
    }

    //计算可视window View frame高度
    private int computeVisibleHeight() {

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
