/*
 * A Button whose setSelectedStatus records a selection flag in its own private field, separate
 * from the View's selected state that drives drawable states.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 作用描述：可供用户点选的类型按钮
 */

public class CSSelectTypeButton extends Button {

    // 是否被选中，默认没有被选中
    private boolean selected;

    public CSSelectTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSelectTypeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置当前按钮的选中状态 提供外界 调用
     * @param b
     */
    public void setSelectedStatus(boolean b) {
        this.selected = b;
    }
}
