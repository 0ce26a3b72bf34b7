/*
 * Draws a padded numeric entry of up to six characters. Its digits, a leading tag and the hint are
 * all painted in onDraw rather than by the view's text layout. The real text and hint are made
 * transparent. Digits are drawn from the left padding, either as dots or in bold, and the string
 * from getTag() is painted at a fixed x offset. A right icon toggles between dots and digits
 * through the right-icon loader, setPassword swaps the shown icon, clipboard actions are
 * swallowed, and the password flag and divider color are saved with the instance state.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.edit.CPEdit;

@SuppressLint("DrawAllocation")
public class CPMobilePwdSmallInput extends CPEdit {

    /**
     * Paddings and the tag x, in pixels, are read from dimension resources in initListeners.
     * Drawing unboxes them, so they must be set before the first draw.
     */
    Integer rightPadding = null;
    Integer tagX = null;
    Integer leftPadding = null;

    private String maskChar = "9";
    /**
     * Starts masked, so digits show as dots until the icon toggles them.
     */
    private boolean isPassword = true;
    /**
     * Limit for the length filter and cell count for the text scale; hasText and isEmpty use a
     * literal 6.
     */
    private int maxLength = 6;

    private Paint textPaint = null;
    /**
     * Paints the hint in the hint color, because the view's own hint color is transparent.
     */
    private Paint hintPaint = null;
    private int divideLineColor = -1;
    /**
     * Loaded on first use by the toggle loader and reused after that.
     */
    private Drawable hideIcon = null;
    private Drawable showIcon = null;
    private ForegroundColorSpan transparentSpan = null;

    public CPMobilePwdSmallInput(Context context) {
        super(context);
        initListeners();
    }
    public CPMobilePwdSmallInput(Context context, AttributeSet attributeSet ) {
        super(context, attributeSet);
        initListeners();
    }

    private float measureMaskWidth(int maskCount, float fontScale) {
        if (maskCount <= 0) {
            return 1;
        }

        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < maskCount; i++) {
            strBuilder.append(this.maskChar);
        }

        return measureTextWidth(strBuilder.toString(), fontScale);
    }

    /**
     * Returns 0 below Honeycomb. Otherwise returns the view's horizontal scale, read through
     * ViewProxy.wrap when ViewProxy.NEEDS_PROXY is set.
     */
    public static float getCompatScaleX(View view) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return 0;
        } else {
            if (ViewProxy.NEEDS_PROXY) {
                return ViewProxy.wrap(view).getScaleX();
            }
            return view.getScaleX();
        }
    }

    private float measureTextWidth(String str, float fontScale) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize() * fontScale);
        return textPaint.measureText(str);
    }

    /**
     * Paints the hint at the left padding while the text is empty, on the same centered baseline
     * as the digits.
     */
    private void drawHint(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textY = (getHeight()/2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2;

        if (TextUtils.isEmpty(getText().toString())) {
            CharSequence hintSequence = getHint();
            if (!TextUtils.isEmpty(hintSequence)) {
                // A styled hint is drawn as plain text.
                String hint = hintSequence.toString();
               canvas.drawText(hint, leftPadding, textY, hintPaint);
            }
        } else {
           canvas.drawText("", leftPadding, textY, hintPaint);
        }
    }

    /**
     * Runs from both constructors after the field initializers, so passwordToggleLoader and
     * textWatcher are already set here.
     */
    private void initListeners() {
        rightPadding = (int) getContext().getResources().getDimension(R.dimen.jdpay_margin_h_xmiddle);
        leftPadding = (int) getContext().getResources().getDimension(R.dimen.padding_input_edit_small);
        tagX = (int) getContext().getResources().getDimension(R.dimen.jdpay_padding_middle);
        // The left padding is also the x origin for the drawn digits and the hint.
        setPadding(leftPadding, 0, rightPadding, 0);
        // Hides the built-in hint; drawHint paints it instead.
        setHintTextColor(getContext().getResources().getColor(android.R.color.transparent));
        notifyScrollProcessor();
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        // This goes through the override below: the view's text becomes transparent and the color
        // is applied to textPaint.
        setTextColor(getContext().getResources().getColor(R.color.txt_main));

        if (hintPaint == null) {
            hintPaint = new Paint();
        }
        hintPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setColor(getContext().getResources().getColor(R.color.hint));

        addTextChangedListener(textWatcher);
    }

    /**
     * Each slot has width textWidth / n, and slot i is centered at leftPadding + textWidth / n *
     * (i + 0.5).
     */
    private void drawMaskedText(Canvas canvas) {
        String pwd = getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textY = (getHeight()/2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2;

        // With the halved layout scale, each digit measures about half of width / 6. For example,
        // 3 digits in a 600 px view measure about 150 px, giving 50 px slots centered at
        // leftPadding + 25, 75 and 125.
        float textWidth = measureTextWidth(getText().toString(), getTextScaleX());
        float oneMaskWidth = measureTextWidth(getText().toString(), 1);

        // getHeight() / 10 is integer division, so a 105 px tall view gives a radius of 10.
        float circleRadius = getHeight() / 10;
        int startX = leftPadding;

        int pwdLength = pwd.length();
        for(int i=0; i<pwdLength; i++) {
            if (isPassword) {
                float cx = (float) ((textWidth / pwdLength) * (i + 0.5)) + startX;
               canvas.drawCircle(cx, getHeight()/2, circleRadius, textPaint);
            } else {
                // Sets bold on the shared textPaint. drawTag resets it to the default typeface, so
                // the tag stays regular weight.
                textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                String c = String.valueOf(pwd.charAt(i));
                float x = (float) ((textWidth / pwdLength) * (i + 0.5) - (oneMaskWidth / pwdLength / 2)) + startX;
               canvas.drawText(c, x, textY, textPaint);
            }
        }
    }

    /**
     * Draws nothing when there is no tag or its string is empty. Otherwise paints the tag at tagX
     * on the digits' baseline.
     */
    private void drawTag(Canvas canvas) {
        Object obj = getTag();
        String tag = null;
        if (obj != null)
            tag = obj.toString();
        if (TextUtils.isEmpty(tag))
            return;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textY = (getHeight()/2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2;

        int textX = tagX;
        textPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText(tag, textX, textY, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // drawTag must run after drawMaskedText so its typeface reset follows the bold digits.
        super.onDraw(canvas);
        drawMaskedText(canvas);
        drawTag(canvas);
        drawHint(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        float textWidth = (int) measureMaskWidth(1, getCompatScaleX(this));
        // Half the per-cell scale of the six-cell input. A 600 px view and a 20 px glyph give 100
        // / 20 / 2 = 2.5.
        setTextScaleX(width / maxLength / textWidth / 2);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below. The custom fields are read before
        // the wrapped superclass state is passed on.
        SavedState ss = (SavedState)state;
        isPassword = ss.isPassword;
        divideLineColor = ss.divideLineColor;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isPassword = isPassword;
        ss.divideLineColor = divideLineColor;
        return ss;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        switch (id) {
            case android.R.id.selectAll:
            case android.R.id.cut:
            case android.R.id.copy:
            case android.R.id.paste:
                consumed = true;
                break;
            default:
                consumed = super.onTextContextMenuItem(id);
                break;
        }
        return consumed;
    }

    /**
     * onClear flips the masked flag. getIcon returns the hide icon while masked and the show icon
     * otherwise, or null while the view is disabled.
     */
    private RightIconLoader passwordToggleLoader = new RightIconLoader() {
        @Override
        public void onClear() {
            setPassword(!isPassword);
        }

        @Override
        public Drawable getIcon() {
            Drawable drawable = null;
            if (isEnabled()) {
                if (isPassword) {
                    if (hideIcon == null) {
                        hideIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_hide);
                    }
                    drawable = hideIcon;
                } else {
                    if (showIcon == null) {
                        showIcon = getResources().getDrawable(R.drawable.jdpay_password_icon_show);
                    }
                    drawable = showIcon;
                }
            }
            return drawable;
        }
    };

    private void notifyScrollProcessor() {
        setRightIconLoader(passwordToggleLoader);
    }

    public void setDivideLineColor(int colorId) {
        this.divideLineColor = colorId;
    }
    public void setPassword(boolean isPassword) {
        // Refreshes the right compound drawable from the loader so the icon matches the new flag,
        // then redraws.
        this.isPassword = isPassword;
        setCompoundDrawablesWithIntrinsicBounds(null, null, getRightIconLoader() != null ? getRightIconLoader().getIcon() : null, null);
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean hasText() {
        return getText() != null && getText().toString().length() == 6;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }


    @Override
    public boolean isEmpty() {
        return !(getText() != null && getText().toString().length() == 6);
    }

    /**
     * Returns the raw typed text, not the drawn dots.
     */
    public String getCvvText() {
        return String.valueOf(super.getText());
    }

    /**
     * Parcel layout is the superclass state, then isPassword as 0 or 1, then divideLineColor.
     * Writing and reading must keep this order.
     */
    public static class SavedState extends BaseSavedState {

        int divideLineColor = 0;

        boolean isPassword;

        private SavedState(Parcel in) {
            super(in);
            isPassword = in.readInt() != 0;
            divideLineColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isPassword ? 1 : 0);
            dest.writeInt(divideLineColor);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Replaces the span on each change so it always covers the whole current text.
            Editable editable = getText();
            // hide the real text behind a transparent span; the view draws it itself
            if (editable != null) {
                if (transparentSpan == null) {
                    transparentSpan = new ForegroundColorSpan(getContext().getResources().getColor(android.R.color.transparent));
                }
                editable.removeSpan(transparentSpan);
                editable.setSpan(transparentSpan, 0, editable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
