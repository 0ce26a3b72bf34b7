package com.branorio.skinlibrary.callback;

import android.view.View;

import com.branorio.skinlibrary.attr.DynamicAttr;

import java.util.List;

/** Takes views made in code into the skin, with the attributes that follow it. */
public interface DynamicViewCallback {
    void dynamicAddView(View parent, List<DynamicAttr> views);
}
