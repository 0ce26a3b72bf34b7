package com.jd.toplife.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.bean.NewInvoiceBean;

/**
 * One choice of the invoice page: an option (type, title kind, content) or a saved company title
 * with its tax number, drawn as selected, plain or disabled.
 */
public class InvoiceOptionView extends LinearLayout {

    /** A margin passed as KEEP is left as it is. */
    private static final int KEEP = -257;

    private final TextView nameText;
    private final TextView subText;

    public InvoiceOptionView(Context context) {
        this(context, null);
    }

    public InvoiceOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        nameText = new TextView(context);
        subText = new TextView(context);
        // The tax-number line stays hidden until setCompanyData gives a non-empty number.
        subText.setVisibility(GONE);
        addView(nameText);
        addView(subText);
    }

    public void setData(NewInvoiceBean.OptionModel option) {
        nameText.setText(option.getName());
        // The tax-number line is hidden again, so a view that last showed a company title drops
        // its number.
        subText.setVisibility(GONE);
        setEnabled(option.isEnable());
        showSelected(option.isSelected(), option.isEnable());
    }

    /** An option of a list (e.g. the invoice contents); when selectable it shows as selected if it is the list's choice. */
    public void setData(NewInvoiceBean.OptionList list, NewInvoiceBean.OptionModel option, boolean selectable) {
        nameText.setText(option.getName());
        subText.setVisibility(GONE);
        setEnabled(option.isEnable());
        // hasSelected is checked first, so a list with no choice never matches an option by id.
        showSelected(selectable && list.hasSelected() && list.getSelectedOptionId() == option.getId(), option.isEnable());
    }

    public void setCompanyData(String header, String taxNum, boolean selected) {
        nameText.setText(header);
        subText.setText(taxNum);
        subText.setVisibility(TextUtils.isEmpty(taxNum) ? GONE : VISIBLE);
        showSelected(selected, true);
    }

    /** Sets the margins of the view in its parent; a value of -257 keeps that margin. */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // This does nothing until the view sits in a parent whose params carry margins.
        if (params instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) params;
            // Each margin is replaced unless passed as KEEP. For example, setMargins(KEEP, 10,
            // KEEP, KEEP) changes only the top.
            margins.setMargins(left == KEEP ? margins.leftMargin : left, top == KEEP ? margins.topMargin : top,
                    right == KEEP ? margins.rightMargin : right, bottom == KEEP ? margins.bottomMargin : bottom);
            // Setting the params again requests a layout, so the new margins take effect.
            setLayoutParams(margins);
        }
    }

    private void showSelected(boolean selected, boolean enabled) {
        setSelected(selected);
        // The background depends only on selected.
        setBackgroundColor(selected ? Color.parseColor("#333333") : Color.parseColor("#F2F2F2"));
        // Disabled wins over selected: a disabled, selected option has the dark background with
        // grey text.
        int color = !enabled ? Color.parseColor("#BBBBBB") : selected ? Color.WHITE : Color.parseColor("#333333");
        nameText.setTextColor(color);
        subText.setTextColor(color);
    }
}
