package com.branorio.skinlibrary.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.skinlibrary.attr.DynamicAttr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates views as usual and keeps the views whose attributes follow the skin, so that
 * applySkin can set those attributes again from the current resources.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {
    private final Map<View, List<DynamicAttr>> skinViews = new LinkedHashMap<View, List<DynamicAttr>>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        List<DynamicAttr> list = skinViews.get(view);
        if (list == null) {
            list = new ArrayList<DynamicAttr>();
            skinViews.put(view, list);
        }
        list.addAll(attrs);
        for (DynamicAttr attr : attrs) {
            apply(view, attr);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueId) {
        List<DynamicAttr> attrs = new ArrayList<DynamicAttr>();
        attrs.add(new DynamicAttr(attrName, attrValueId));
        dynamicAddSkinEnableView(context, view, attrs);
    }

    /** Sets every kept attribute again. */
    public void applySkin() {
        for (Map.Entry<View, List<DynamicAttr>> entry : skinViews.entrySet()) {
            for (DynamicAttr attr : entry.getValue()) {
                apply(entry.getKey(), attr);
            }
        }
    }

    public void clean() {
        skinViews.clear();
    }

    private static void apply(View view, DynamicAttr attr) {
        if ("background".equals(attr.attrName)) {
            view.setBackgroundResource(attr.refResId);
        } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
            ((TextView) view).setTextColor(view.getResources().getColorStateList(attr.refResId));
        } else if ("src".equals(attr.attrName) && view instanceof ImageView) {
            ((ImageView) view).setImageResource(attr.refResId);
        }
    }
}
