package com.branorio.skinlibrary.listener;

import android.view.View;

import com.branorio.skinlibrary.model.SkinAttrItem;

import java.util.List;

/** Takes a fragment's views made in code into the skin. */
public interface IDynamicNewView {
    void dynamicAddView(View v, List<SkinAttrItem> itemInfos);
}
