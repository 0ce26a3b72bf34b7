package kale.bottomtab.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.bottombar.R;

import kale.bottomtab.BottomTabItem;

/**
 * One tab of a {@link BottomTabGroup}: an icon over a title, with a hint badge. A tap checks it (a
 * checked tab stays checked); the checked flag reaches the icon's and title's state lists.
 */
public class BottomTab extends RelativeLayout implements BottomTabItem {

    /**
     * Merged into this view's drawable state while checked; onCreateDrawableState reserves the one
     * extra slot it needs.
     */
    private final int[] checkedStateSet = {android.R.attr.state_checked};

    private boolean checked;
    private OnCheckedChangeWidgetListener widgetListener;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this tab and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.bottom_tab_main, this, true);
        ImageView icon = (ImageView) findViewById(R.id.tab_icon);
        TextView title = (TextView) findViewById(R.id.tab_title);
        TextView hint = (TextView) findViewById(R.id.tab_hint);

        // Must be recycled once it has been read, which happens at the end of the constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTab);
        Drawable drawable = a.getDrawable(R.styleable.BottomTab_drawableTop);
        if (drawable != null) {
            icon.setImageDrawable(drawable);
        }
        title.setText(a.getText(R.styleable.BottomTab_tabText));
        ColorStateList textColor = a.getColorStateList(R.styleable.BottomTab_tabTextColorBottom);
        if (textColor != null) {
            title.setTextColor(textColor);
        }
        // The size is set only when the attribute is given, otherwise the layout's own size stays.
        // The dimension is already in pixels, hence COMPLEX_UNIT_PX.
        if (a.hasValue(R.styleable.BottomTab_tabTextSize)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.BottomTab_tabTextSize, 0));
        }
        ((ViewGroup.MarginLayoutParams) title.getLayoutParams()).topMargin =
                a.getDimensionPixelSize(R.styleable.BottomTab_verticalSpace, 0);
        hint.setText(a.getText(R.styleable.BottomTab_hintText));
        if (a.hasValue(R.styleable.BottomTab_hintTextColor)) {
            hint.setTextColor(a.getColor(R.styleable.BottomTab_hintTextColor, 0));
        }
        if (a.hasValue(R.styleable.BottomTab_hintTextSize)) {
            hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.BottomTab_hintTextSize, 0));
        }
        Drawable hintBackground = a.getDrawable(R.styleable.BottomTab_hintTextBackground);
        if (hintBackground != null) {
            hint.setBackgroundDrawable(hintBackground);
        }
        // The hint is hidden unless hintEnable is set; GONE also takes up no space.
        hint.setVisibility(a.getBoolean(R.styleable.BottomTab_hintEnable, false) ? View.VISIBLE : View.GONE);
        a.recycle();
        // Without this, a tap would never reach performClick and the tab could never be checked.
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value again does nothing: there is no redraw and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        // Makes the view call onCreateDrawableState again, so the new checked state shows.
        refreshDrawableState();
        if (widgetListener != null) {
            widgetListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so unlike a tap it can also uncheck the tab.
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // A tab, like a radio button, is only checked by a tap, never unchecked.
        setChecked(true);
        // The tab is checked before the click listeners run, so they already see it as checked.
        return super.performClick();
    }

    @Override
    public void setOnCheckedChangeWidgetListener(OnCheckedChangeWidgetListener listener) {
        // Only one listener is kept: a new one replaces the old, and null removes it.
        this.widgetListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot for state_checked, because mergeDrawableStates writes into the array
        // without growing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }
}
