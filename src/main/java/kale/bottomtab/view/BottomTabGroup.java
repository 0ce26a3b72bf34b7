package kale.bottomtab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kale.bottomtab.BottomTabItem;

/**
 * A row of {@link BottomTabItem}s of which one at most is checked, as a RadioGroup holds its
 * buttons: checking a tab unchecks the one checked before and tells the listener the tab's id. The
 * checked index is the one its owner stores with {@link #setmCheckedIndex}.
 */
public class BottomTabGroup extends LinearLayout {

    /**
     * NO_ID while no tab is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * Stays -1 until the owner sets it; the group itself never changes this value.
     */
    private int mCheckedIndex = -1;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final BottomTabItem.OnCheckedChangeWidgetListener mChildListener =
            new BottomTabItem.OnCheckedChangeWidgetListener() {
                @Override
                public void onCheckedChanged(BottomTabItem widget, boolean isCheck) {
                    // Unchecks are ignored, and so are the changes this group makes itself while
                    // it unchecks the previous tab.
                    if (mProtectFromCheckedChange || !isCheck) {
                        return;
                    }
                    // Set while the old tab is unchecked, so the callback that tab fires returns
                    // at once instead of re-entering.
                    mProtectFromCheckedChange = true;
                    if (mCheckedId != View.NO_ID && mCheckedId != widget.getId()) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mProtectFromCheckedChange = false;
                    setCheckedId(widget.getId());
                }
            };

    public BottomTabGroup(Context context) {
        this(context, null);
    }

    public BottomTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomTabItem) {
            BottomTabItem item = (BottomTabItem) child;
            if (child.getId() == View.NO_ID) {
                // The checked tab is looked up by its id, so every tab needs one; a generated id
                // does not clash with ids from resources.
                child.setId(View.generateViewId());
            }
            item.setOnCheckedChangeWidgetListener(mChildListener);
            if (item.isChecked()) {
                // A tab that is added already checked becomes the checked one without the listener
                // being told; the last such child added wins.
                mCheckedId = child.getId();
            }
        }
    }

    /** Unchecks every tab, telling the listener nothing. */
    public void clearCheck() {
        mProtectFromCheckedChange = true;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomTabItem) {
                ((BottomTabItem) getChildAt(i)).setChecked(false);
            }
        }
        mProtectFromCheckedChange = false;
        // mCheckedIndex is left as it is.
        mCheckedId = View.NO_ID;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so a tab nested deeper is found too; an id that
        // is no longer present is simply skipped.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof BottomTabItem) {
            ((BottomTabItem) checkedView).setChecked(checked);
        }
    }

    public int getmCheckedIndex() {
        return mCheckedIndex;
    }

    public void setmCheckedIndex(int mCheckedIndex) {
        this.mCheckedIndex = mCheckedIndex;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BottomTabGroup group, int checkedId);
    }
}
