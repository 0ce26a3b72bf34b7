package com.jd.toplife.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical picker: its items in a scrolling column, the selected one dark and the others grey;
 * a tap on an item selects it and scrolls it to the middle.
 */
public class WheelView extends ScrollView {

    /**
     * Rows in view at once; onMeasure fixes the height to exactly this many item heights.
     */
    private static final int VISIBLE_ITEMS = 3;

    private final LinearLayout column;
    private final int itemHeight;
    private int selectedIndex;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        itemHeight = WheelViewUtils.dipToPx(context, 40);
    }

    /** Shows items with the one at selected chosen. */
    public void setItems(List<String> items, int selected) {
        column.removeAllViews();
        // Empty rows above and below let the first and last items reach the middle.
        column.addView(new View(getContext()), new LinearLayout.LayoutParams(1, itemHeight * (VISIBLE_ITEMS / 2)));
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            column.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        column.addView(new View(getContext()), new LinearLayout.LayoutParams(1, itemHeight * (VISIBLE_ITEMS / 2)));
        // The selected index is clamped to the items; an empty list gives index 0 with no item to
        // color.
        select(Math.max(0, Math.min(selected, items.size() - 1)));
    }

    private void select(int index) {
        selectedIndex = index;
        // Child 0 and the last child are the spacers, so child i shows item i - 1.
        for (int i = 1; i < column.getChildCount() - 1; i++) {
            ((TextView) column.getChildAt(i)).setTextColor(i - 1 == index ? Color.parseColor("#FF222222") : Color.parseColor("#FFAAAAAA"));
        }
        // Posted so it runs after the new rows are laid out; selectedIndex is read when it runs,
        // so the latest selection wins.
        post(new Runnable() {
            @Override
            public void run() {
                // With one spacer row above, scrolling index item heights puts the item in the
                // middle row: index 2 scrolls 80dp, showing the item at 40 to 80dp of the 120dp
                // window.
                smoothScrollTo(0, selectedIndex * itemHeight);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height: always three rows, 120dp with 40dp items.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
    }
}
