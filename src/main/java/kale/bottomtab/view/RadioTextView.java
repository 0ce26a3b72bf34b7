package kale.bottomtab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * Checkable TextView that toggles on each click and exposes its checked flag to drawable selectors
 * through state_checked.
 */
public class RadioTextView extends TextView implements Checkable {

    private boolean       checked   = false;
    private OnCheckedChangeListener listener;

    private boolean notifying;

    /**
     * Merged into the drawable state only while checked, so state lists can match
     * android.R.attr.state_checked.
     */
    int[] checkedStateSet = {android.R.attr.state_checked};

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be clickable, or performClick never runs and a tap never toggles the view.
        setupClickable();
    }

    private void setupClickable() {
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only on a real change. The listener below is still
        // called when the value is unchanged.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }

        // The notifying flag stops re-entry: if the listener calls setChecked again, the state is
        // updated but the listener is not called a second time.
        if (!notifying) {
            notifying = true;
            if (listener != null) {
                listener.onCheckedChanged(this, this.checked);
            }
            notifying = false;
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick, so any OnClickListener already sees the new checked
        // value.
        toggle();
        return super.performClick();
    }

    /**
     * Register a callback to be invoked when the checked state of this button
     * changes.
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Generate the new state
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // Set the state of the View if it's checked
        if (isChecked()) {
            // Fills the one extra slot reserved by extraSpace + 1 above. Without that reservation
            // the merge would run out of room.
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        // Return the new state
        return drawableState;
    }

    /**
     * Interface definition for a callback to be invoked when the checked state of a compound button
     * changed.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param button    The button view whose state has changed.
         * @param isChecked The new checked state of button.
         */
        void onCheckedChanged(RadioTextView button, boolean isChecked);
    }
}
