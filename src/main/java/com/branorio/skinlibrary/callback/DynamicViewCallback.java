package com.branorio.skinlibrary.callback;

import android.view.View;

import com.branorio.skinlibrary.attr.DynamicAttr;

import java.util.List;

/**
 * Takes views made in code whose attributes follow the skin.
 */
public interface DynamicViewCallback {
    void dynamicAddView(View parent, List<DynamicAttr> views);
}
