/*
 * Sets text size depending on a device model check, and sizes a ListView tall enough to show every
 * adapter row without scrolling. Both height methods build each row view, measure it, add up the
 * heights and dividers, and write the total into the list's layout params. They differ only in how
 * rows are measured.
 */
package com.jd.toplife.utils;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class FontScaleUtil {
    public static void setTextSize(Context context, View btn, int size) {
        String model = DeviceUtils.getModel(context);
        // The sp size is applied only when DeviceUtils.getModel returns an empty string; for any
        // other model the view keeps its size. isFontScaled reports the same condition.
        if ("".equals(model)) {
            if (btn instanceof TextView) {
                ((TextView) btn).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            } else if (btn instanceof Button) {
                ((Button) btn).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    public static boolean isFontScaled(Context context) {
        String model = DeviceUtils.getModel(context);
        return "".equals(model);
    }

    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Each row is built fresh with no recycled view and measured with a zero spec, which means
        // UNSPECIFIED, so rows report their natural height regardless of the list's width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px and a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    public static void apply(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Rows are measured against the list's current width with AT_MOST, so wrapped text is
        // counted; before layout getWidth is 0, so this belongs after the list has been laid out.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // Logs the total and row count at error level on every call.
        Log.e("listview====height",totalHeight+"===="+listAdapter.getCount());
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
