package com.jd.toplife.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one for each page of a ViewPager, titled with the adapter's page titles: a tap
 * turns to that page, and a line under the current tab follows the pager as it scrolls. In
 * MODE_WEIGHT_NOEXPAND_NOSAME the tabs share the width and the line is as wide as the tab; in
 * MODE_FOR_CUSTOMER_SERVICE they share it too and the line is as wide as the tab's title.
 */
public class TabPageIndicator extends HorizontalScrollView {

    public enum IndicatorMode {
        MODE_WEIGHT_NOEXPAND_NOSAME,
        MODE_FOR_CUSTOMER_SERVICE
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private IndicatorMode mode = IndicatorMode.MODE_WEIGHT_NOEXPAND_NOSAME;
    private int currentPosition;
    private float currentOffset;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the tabs row to the full width, so the weighted tabs
        // share it instead of shrinking to their text.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // This lets onDraw, which draws the line, be called for this ViewGroup.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cast truncates: 2 dp is 3 px at density 1.5 and 5 px at density 2.625.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(0xFF222222);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so other pager listeners still run. Events are
        // passed on to the listener given to setOnPageChangeListener, if any.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left of the scroll, and positionOffset is its
                // fraction toward the next page. onDraw slides the line between the two.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                selectTab(position);
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once; a pager without an adapter gets no tabs.
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        // pager must be set by setViewPager before this is called.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each tab's click turns to its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the width, whatever its
            // title.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Exactly one tab is selected, or none when position is past the last tab.
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the tabs exist, or when the position is beyond the last tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        float[] line = lineOf(currentPosition);
        // While scrolling toward the next page, both edges move in proportion. Tabs at 0–100 and
        // 100–200 with offset 0.25 give a line from 25 to 125.
        if (currentOffset > 0 && currentPosition + 1 < tabsContainer.getChildCount()) {
            float[] next = lineOf(currentPosition + 1);
            line[0] += (next[0] - line[0]) * currentOffset;
            line[1] += (next[1] - line[1]) * currentOffset;
        }
        // The line fills the bottom indicatorHeight pixels of this view.
        canvas.drawRect(line[0], getHeight() - indicatorHeight, line[1], getHeight(), indicatorPaint);
    }

    private float[] lineOf(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (mode == IndicatorMode.MODE_FOR_CUSTOMER_SERVICE) {
            // The title's width is centred in the tab. A tab at 100–300 with an 80 px title gives
            // a line from 160 to 240.
            float text = tab.getPaint().measureText(String.valueOf(tab.getText()));
            float center = (left + right) / 2;
            left = center - text / 2;
            right = center + text / 2;
        }
        return new float[]{left, right};
    }
}
