package com.branorio.skinlibrary.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.skinlibrary.attr.DynamicAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the views of a screen that follow the skin, each with its skinnable attributes, and
 * applies the skin in force to them. Views are inflated as usual (onCreateView leaves it to the
 * inflater); views made in code are added with dynamicAddSkinEnableView.
 */
public class SkinInflaterFactory implements LayoutInflater.Factory {

    /** A view and one attribute of it that follows the skin. */
    private static final class SkinItem {
        final View view;
        final String attrName;
        final int resId;

        SkinItem(View view, String attrName, int resId) {
            this.view = view;
            this.attrName = attrName;
            this.resId = resId;
        }
    }

    /**
     * One entry per view and attribute. Adding the same pair twice keeps both, and both are
     * applied. Entries hold their views until clean is called.
     */
    private final List<SkinItem> items = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null leaves every view to the inflater, so no view from a layout is tracked
        // here.
        return null;
    }

    /**
     * attrs must not be null. Each attribute is kept and applied as it is added.
     */
    public void dynamicAddSkinEnableView(Context context, View view, List<DynamicAttr> attrs) {
        for (DynamicAttr attr : attrs) {
            dynamicAddSkinEnableView(context, view, attr.attrName, attr.refResId);
        }
    }

    public void dynamicAddSkinEnableView(Context context, View view, String attrName, int attrValueId) {
        SkinItem item = new SkinItem(view, attrName, attrValueId);
        // The item is kept first and then applied at once, so the view shows the skin in force
        // before any later change.
        items.add(item);
        apply(item);
    }

    /** Applies the skin in force to every view kept. */
    public void applySkin() {
        for (SkinItem item : items) {
            apply(item);
        }
    }

    /**
     * Later applySkin calls no longer touch the views dropped here.
     */
    public void clean() {
        items.clear();
    }

    private static void apply(SkinItem item) {
        SkinManager skin = SkinManager.getInstance();
        // Resources are resolved with the view's own context.
        Context context = item.view.getContext();
        // Any other attribute name is ignored, and so are textColor or src on a view of the wrong
        // kind.
        if ("background".equals(item.attrName)) {
            item.view.setBackground(skin.getDrawable(context, item.resId));
        } else if ("textColor".equals(item.attrName) && item.view instanceof TextView) {
            ((TextView) item.view).setTextColor(skin.getColor(context, item.resId));
        } else if ("src".equals(item.attrName) && item.view instanceof ImageView) {
            ((ImageView) item.view).setImageDrawable(skin.getDrawable(context, item.resId));
        }
    }
}
