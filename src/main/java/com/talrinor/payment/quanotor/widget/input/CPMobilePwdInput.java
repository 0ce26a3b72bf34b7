/*
 * Draws a six-cell numeric entry box itself. The real text is made transparent, and onDraw paints
 * the cell dividers, then each typed digit or one filled dot per digit, then a one-pixel frame.
 * onLayout sets the text scale so one digit measures about one cell, and drawMaskedText uses that
 * scale to space the glyphs. onMeasure makes the view a sixth as tall as it is wide unless the
 * height is exact. Input is capped at six digits, clipboard actions are swallowed, a listener
 * fires when the sixth digit arrives, and the password flag and divider color survive state save
 * and restore.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

/**
 *  Six-digit password input that draws its own cells, digits or dots.
 */
@SuppressLint("DrawAllocation")
public class CPMobilePwdInput extends CPEdit {

    /**
     * Cell count. It drives the length filter, the divider count, the cell width and the measured
     * height. The completion, hasText and isEmpty checks use a literal 6 instead.
     */
    private static int pwdLength = 6;
    /**
     * Sample glyph whose measured width stands for one digit when the text scale is computed.
     */
    private String maskChar = "9";
    /**
     * When true, digits are drawn as dots; when false, the digits themselves are drawn.
     */
    private boolean isPassword = false;

    /**
     * Paint for digits and dots. Its color comes from setTextColor, because the view's own text
     * color is kept transparent.
     */
    private Paint paint = null;
    /**
     * Color of the dividers and frame. setDivideLineColor stores its argument here as-is, so this
     * holds a color value, and the setter does not redraw.
     */
    private int divideLineColor = getContext().getResources().getColor(R.color.line_normal);
    /**
     * Notified when the text reaches six characters; null means no one is told.
     */
    private TextInputListener textInputListener = null;
    public interface TextInputListener {
        void onInputComplete();
    }
    /**
     * Created once and reused, so each text change can remove the earlier span before covering the
     * new text.
     */
    private ForegroundColorSpan transparentSpan = null;
    /**
     * Cached cell width; 0 means it is not yet computed.
     */
    private int unitWidth = 0;

    public CPMobilePwdInput(Context context) {
        super(context);
        initListeners();
    }
    public CPMobilePwdInput(Context context, AttributeSet attributeSet ) {
        super(context, attributeSet);
        initListeners();
    }

    /**
     * Measures maskCount copies of the mask glyph at the text size times fontScale. A count of
     * zero or less returns 1, not 0.
     */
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
     * Returns the view's horizontal scale, read through ViewProxy.wrap when ViewProxy.NEEDS_PROXY
     * is set.
     */
    @SuppressLint("NewApi")
    public static float getCompatScaleX(View view) {
        if (ViewProxy.NEEDS_PROXY) {
            return ViewProxy.wrap(view).getScaleX();
        }
        return view.getScaleX();
    }
    /**
     * Measures str with a fresh Paint at getTextSize() times fontScale, so the result does not
     * depend on the drawing paint's settings.
     */
    private float measureTextWidth(String str, float fontScale) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize() * fontScale);
        return textPaint.measureText(str);
    }

    /**
     * Paints pwdLength - 1 vertical bars, each 2 px wide, at the cell boundaries. With a 600 px
     * width the cells are 100 px, and the bars cover x 100-102, 200-202, and so on up to 500-502.
     */
    private void drawDivideLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(divideLineColor);

        float unitWidth = getUnitWidth();

        for (int i = 0; i < pwdLength-1; i++) {
            int startColumn = (int) (unitWidth * (i + 1)  );
            int startRow = 0;
            int endColumn = startColumn + 2;
            int endRow = getHeight();
            Rect rect = new Rect(startColumn, startRow, endColumn, endRow);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * A one-pixel strip along the top edge; the other edge helpers do the same for their own
     * sides.
     */
    private void drawTopLine (Paint paint, Canvas canvas) {
        int startColumn = 0;
        int startRow = 0;
        int endColumn = getWidth();
        int endRow = startRow + 1;

        Rect rect = new Rect(startColumn, startRow, endColumn, endRow);
        canvas.drawRect(rect, paint);
    }

    /**
     * The frame uses its own Paint in the divider color, so drawing it leaves the digit paint
     * untouched.
     */
    private void drawFrame(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(divideLineColor);

        drawTopLine(paint, canvas);
        drawLeftLine(paint, canvas);
        drawBottomLine(paint, canvas);
        drawRightLine(paint, canvas);

    }

    private void drawLeftLine (Paint paint, Canvas canvas) {
        int startColumn = 0;
        int startRow = 0;
        int endColumn = startColumn + 1;
        int endRow = getHeight();
        Rect rect = new Rect(startColumn, startRow, endColumn, endRow);
        canvas.drawRect(rect, paint);
    }

    @SuppressLint("NewApi")
    private void initListeners() {
        setRightIconLoader(new RightIconLoader() {
            @Override
            public void onClear() {

            }

            @Override
            public Drawable getIcon() {
                return null;
            }
        });
        // Numeric keyboard plus a length filter at the cell count, so no more than six characters
        // are accepted.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});

        // setTextColor may already have created the paint, so the existing paint is reused rather
        // than replaced.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getTextSize());
        // This goes through the override below: the view's text becomes transparent and the color
        // is applied to the paint.
        setTextColor(getContext().getResources().getColor(R.color.txt_main));
        setBackgroundResource(R.drawable.jdpay_pwd_input_bg);
        // textWatcher is a field initializer, so it is already set when the constructor body calls
        // this method.
        addTextChangedListener(textWatcher);
        // Together with the context-menu override and hasSelection, this stops selecting and
        // copying the entered digits.
        setLongClickable(false);
    }

    /**
     * Draws nothing for empty text. Each of the n characters gets a slot of width textWidth / n,
     * and its glyph or dot is centered at (i + 0.5) slots.
     */
    private void drawMaskedText(Canvas canvas) {
        String pwd = getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centers the font's top-to-bottom box on the view's vertical middle.
        float textY = (getHeight()/2) - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2;

        // Text width at the layout scale, which makes each digit about one cell wide. For example,
        // 3 digits in a 600 px view measure about 300 px, giving 100 px slots centered at 50, 150
        // and 250.
        float textWidth = measureTextWidth(getText().toString(), getTextScaleX());
        // Unscaled text width. Divided by n and halved, it shifts each digit left by half its
        // unscaled width, so the glyph sits near the slot center.
        float oneMaskWidth = measureTextWidth(getText().toString(), 1);

        // getHeight() / 10 is integer division, so a 105 px tall view gives a radius of 10.
        float circleRadius = getHeight() / 10;

        // This local hides the static cell count; here it is the number of typed characters.
        int pwdLength = pwd.length();
        for(int i=0; i<pwdLength; i++) {
            if (isPassword) {
                float startX = (float) ((textWidth / pwdLength) * (i + 0.5));
               canvas.drawCircle(startX, getHeight()/2, circleRadius, paint);
            } else {
                String c = String.valueOf(pwd.charAt(i));
                float startX = (float) ((textWidth / pwdLength) * (i + 0.5) - (oneMaskWidth / pwdLength / 2));
               canvas.drawText(c, startX, textY, paint);
            }
        }

    }

    private void drawBottomLine(Paint paint, Canvas canvas) {
        int startColumn = 0;
        int startRow = getHeight() -1;
        int endColumn = getWidth();
        int endRow = getHeight();

        Rect rect = new Rect(startColumn, startRow, endColumn, endRow);
        canvas.drawRect(rect, paint);
    }

    private void drawRightLine(Paint paint, Canvas canvas) {
        int startColumn = getWidth() - 1;
        int startRow = 0;
        int endColumn = getWidth();
        int endRow = getHeight();

        Rect rect = new Rect(startColumn, startRow, endColumn, endRow);
        canvas.drawRect(rect, paint);
    }

    /**
     * Computed on the first call that sees a nonzero width and kept after that, so later width
     * changes are not picked up.
     */
    private int getUnitWidth() {
        if (0 == unitWidth) {
            unitWidth = getWidth() / pwdLength;
        }
        return unitWidth;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDivideLines(canvas);
        drawMaskedText(canvas);
        drawFrame(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // scale the text so one character fits one cell
        float textWidth = (int) measureMaskWidth(1, getCompatScaleX(this));
        // getWidth() / pwdLength is integer division, done before dividing by the float glyph
        // width. A 600 px view and a 20 px glyph give a scale of 5.0.
        setTextScaleX(getWidth() / pwdLength / textWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept as given. Otherwise the height is a sixth of the
        // width, so a 600 px wide view is 100 px tall.
        if (MeasureSpec.EXACTLY == MeasureSpec.getMode(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width / pwdLength);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state was produced by onSaveInstanceState below. The custom fields are read
        // before the wrapped superclass state is passed on.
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

    public void setDivideLineColor(int colorId) {
        this.divideLineColor = colorId;
    }
    /**
     * Redraws at once so the switch between dots and digits shows immediately.
     */
    public void setPassword(boolean isPassword) {
        this.isPassword = isPassword;
        invalidate();
    }
    @Override
    public void setTextColor(int color) {
        super.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(color);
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
    public String getMobilePwd() {
        return String.valueOf(super.getText());
    }

    public TextInputListener getTextInputListener() {
        return textInputListener;
    }

    public void setTextInputListener(TextInputListener textInputListener) {
        this.textInputListener = textInputListener;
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

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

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
            // Replaces the span on each change so it always runs from 0 to the current length,
            // hiding every character the superclass would draw.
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
            // Fires on every change that leaves exactly six characters. For example, deleting one
            // digit of a full entry and typing another fires it again.
            if (s.length() == 6 && textInputListener != null) {
                textInputListener.onInputComplete();
            }
        }
    };
}
