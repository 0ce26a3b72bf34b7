/*
 * A six-digit numeric PIN field that keeps the EditText's own text invisible and paints each
 * entered character itself. The text colour, the hint colour and a span over the whole text are
 * all transparent, so nothing shows natively. onDraw then paints dots or bold digits spaced evenly
 * across the width, followed by the view's tag and, when the field is empty, the hint. onLayout
 * recomputes the horizontal text scale that this spacing depends on, and the right-hand icon
 * switches between dots and digits through setPassword. Clipboard actions, selection and long
 * click are blocked, and the hidden flag and divider colour are saved and restored with the view
 * state.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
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

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

@SuppressLint("DrawAllocation")
public class CPMobilePwdSmallInput extends CPEdit {
    /**
     * Pixel paddings read from dimension resources in initView; leftPadding is also the x origin
     * of the drawn characters and hint, and tagPadding is the x origin of the tag.
     */
    Integer rightPadding = null;
    Integer tagPadding = null;
    Integer leftPadding = null;

    /**
     * Sample character whose measured width stands for one character slot in the scale computed by
     * onLayout.
     */
    private String maskChar = "9";
    /**
     * True paints dots and false paints digits; flipped by the right icon and carried through
     * saved state.
     */
    private boolean passwordHidden = true;
    /**
     * Used both as the length filter limit and as the slot count in onLayout.
     */
    private int maxLength = 6;
    /**
     * Paints the visible characters and the tag; its colour comes only from the overridden
     * setTextColor.
     */
    private Paint textPaint = null;
    private Paint hintPaint = null;
    // 分割线颜色
    private int divideLineColor = Color.WHITE;
    private Drawable hideIcon = null;
    private Drawable showIcon = null;
    /**
     * One span instance is reused so each text change can detach it and cover the whole text
     * again.
     */
    private ForegroundColorSpan transparentSpan = null;

    /**
     * 初始化
     */
    private void initView() {
        // Paddings are read before setPadding and drawing use them.
        rightPadding = (int) getContext().getResources().getDimension(
                R.dimen.jdpay_margin_h_xmiddle);
        leftPadding = (int) getContext().getResources().getDimension(
                R.dimen.padding_input_edit_small);
        tagPadding = (int) getContext().getResources().getDimension(
                R.dimen.jdpay_padding_middle);
        setPadding(leftPadding, 0, rightPadding, 0);
        // Native hint made transparent so only the hint painted by drawHint appears.
        setHintTextColor(getContext().getResources().getColor(
                android.R.color.transparent));
        setupRightIcon();

        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Without long click no selection handles or context menu appear.
        setLongClickable(false);

        // Caps input at maxLength characters.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(maxLength);
        setFilters(filter);

        // setTextColor creates this paint too, so whichever runs first makes it.
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        // Goes through the overridden setTextColor, which keeps the native text transparent and
        // hands this colour to textPaint.
        setTextColor(getContext().getResources().getColor(
                R.color.general_txt_main));

        if (hintPaint == null) {
            hintPaint = new Paint();
        }
        hintPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setColor(getContext().getResources().getColor(
                R.color.general_hint));
        addTextChangedListener(clearSpanWatcher);
    }

    /**
     * 绘制内容
     *
     * @param canvas
     */
    private void drawPassword(Canvas canvas) {
        String content = getText().toString();
        // Empty text draws nothing. The baseline centres the font box vertically: top is negative,
        // so bottom minus top is the full line height, e.g. height 40, top -12, bottom 4, descent
        // 3 gives 20 - 3 + 8 = 25.
        if (!TextUtils.isEmpty(content)) {
            // 绘制内容

            FontMetrics fontMetrics = textPaint.getFontMetrics();

            // 获取文字上下边框距离
            float fontH = fontMetrics.bottom - fontMetrics.top;
            // 计算垂直居中的基线
            float textOffsetH = getHeight() / 2 - fontMetrics.descent + fontH
                    / 2;

            float baseline = textOffsetH;
            // 绘制
            float contentLength = measureText(getText().toString(),
                    getTextScaleX());
            // 未缩放时的总长度
            float contentLength2 = measureText(getText().toString(), 1);
            // 密文圆点半径
            final float textRound = getHeight() / 10;
            // Each character gets a slot of contentLength / textLength: with contentLength 120 and
            // 4 characters the slots are 30 wide and centred at 15, 45, 75 and 105, plus
            // leftPadding. The dot radius is height / 10 in integer division, so a height of 45
            // gives 4.
            float leftPadding = this.leftPadding;
            int textLength = content.length();
            for (int i = 0; i < textLength; i++) {
                if (passwordHidden) {
                    canvas.drawCircle(
                            (float) (contentLength / textLength * (i + 0.5))
                                    + leftPadding, getHeight() / 2, textRound,
                            textPaint);
                } else {
                    // drawTag switches the typeface to DEFAULT when it draws, so bold is set again
                    // before every digit.
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    // Shifts the slot centre left by half the unscaled average character width so
                    // the glyph sits centred; with slot centre 15 and contentLength2 80 over 4
                    // characters the x is 15 - 10 = 5, plus leftPadding.
                    canvas.drawText(
                            String.valueOf(content.charAt(i)),
                            (float) (contentLength / textLength
                                    * (i + 0.5) - contentLength2 / textLength
                                    / 2f)
                                    + leftPadding, baseline, textPaint);
                }
            }
        }
    }

    /**
     * 绘制标签
     *
     * @param canvas
     */
    private void drawTag(Canvas canvas) {
        // The label is the tag's string form, drawn at tagPadding on the same centred baseline; a
        // null or empty tag draws nothing.
        Object tag = getTag();
        String tagStr = null;
        if (tag != null) {
            tagStr = tag.toString();
        }
        if (!TextUtils.isEmpty(tagStr)) {
            // 绘制标签

            FontMetrics fontMetrics = textPaint.getFontMetrics();
            // 获取文字上下边框距离
            float fontH = fontMetrics.bottom - fontMetrics.top;
            float baseline = getHeight() / 2 - fontMetrics.descent + fontH / 2;
            textPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(tagStr, tagPadding, baseline, textPaint);
        }
    }

    /**
     * 绘制提示
     *
     * @param canvas
     */
    private void drawHint(Canvas canvas) {
        FontMetrics fontMetrics = textPaint.getFontMetrics();

        // 获取文字上下边框距离
        float fontH = fontMetrics.bottom - fontMetrics.top;
        // 计算垂直居中的基线
        float baseline = getHeight() / 2 - fontMetrics.descent + fontH / 2;

        // The hint is painted with hintPaint only while the text is empty.
        if (TextUtils.isEmpty(getText().toString())) {
            CharSequence hint = getHint();
            if (!TextUtils.isEmpty(hint)) {
                canvas.drawText((String) hint, leftPadding, baseline, hintPaint);
            }
        } else {
            canvas.drawText("", leftPadding, baseline, hintPaint);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public CPMobilePwdSmallInput(Context context) {
        // initView runs after the CPEdit constructor, so its paddings, filters and paints override
        // what the parent set.
        super(context);
        initView();
    }

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    public CPMobilePwdSmallInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 获取字符串的文本长度
     *
     * @param maskLength
     * @param scaleX
     * @return
     */
    private float measureMaskWidth(int maskLength, float scaleX) {
        // Measures maskLength copies of maskChar at the given scale, returning 1 rather than 0 for
        // a non-positive length.
        float maskWidth = 1;
        if (maskLength <= 0) {
            return maskWidth;
        } else {
            StringBuilder contentBuilder = null;
            contentBuilder = new StringBuilder();
            for (int i = 0; i < maskLength; i++) {
                contentBuilder.append(maskChar);
            }
            maskWidth = measureText(contentBuilder.toString(), scaleX);
        }
        return maskWidth;
    }

    /**
     * 获取缩放值
     *
     * @param control
     * @return
     */
    public static float getViewScale(View control) {
        // Below Honeycomb View.getScaleX does not exist, so 0 is returned; otherwise the view's X
        // scale is read, through ScaleHelper.wrap when NEEDS_PROXY is set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return 0;
        return ScaleHelper.NEEDS_PROXY ? ScaleHelper
                .wrap(control).getScaleX()
                : control.getScaleX();
    }

    /**
     * After every change the whole text is covered again by the transparent span. It is removed
     * first so only one attachment exists.
     */
    private TextWatcher clearSpanWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable text = getText();
            if (text != null) {
                if (transparentSpan == null) {
                    transparentSpan = new ForegroundColorSpan(getContext().getResources().getColor(android.R.color.transparent));
                }
                text.removeSpan(transparentSpan);
                // SPAN_EXCLUSIVE_EXCLUSIVE does not stretch over text inserted at the span's
                // edges, which is why the range is reset on each change.
                text.setSpan(transparentSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 获取字符串的文本长度
     *
     * @param numChar
     * @param scaleX
     * @return
     */
    private float measureText(String numChar, float scaleX) {
        // A fresh paint with the text size multiplied by scaleX approximates the width under
        // horizontal scaling; the local paint leaves the field's settings untouched.
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize() * scaleX);
        return textPaint.measureText(numChar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super draws the invisible native text and the compound drawables; the custom layers then
        // go on top in order: characters, tag, hint.
        super.onDraw(canvas);
        drawPassword(canvas);
        drawTag(canvas);
        drawHint(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scales text so each of maxLength slots is twice as wide as one mask character. For
        // example, width 600 with 6 slots gives 100 (integer division); a mask width of 25 then
        // gives 100 / 25 / 2 = 2.0.
        int measuredWidth = getWidth();
        int maskLength = maxLength;
        float maskWidth = (int) measureMaskWidth(1, getViewScale(this));
        // 按控件宽度和最大长度计算横向缩放
        setTextScaleX(measuredWidth / maskLength / maskWidth / 2f);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; the fields are restored before
        // the parent state is handed on.
        SavedState ss = (SavedState) state;

        passwordHidden = ss.passwordHidden;
        divideLineColor = ss.divideLineColor;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state; SavedState writes the two fields after it.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.passwordHidden = passwordHidden;
        ss.divideLineColor = divideLineColor;
        return ss;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        // Select all, cut, copy and paste report handled without acting, so digits cannot leave or
        // enter through the clipboard; other ids go to the parent.
        switch (id) {
            case android.R.id.selectAll:
            case android.R.id.cut:
            case android.R.id.copy:
            case android.R.id.paste:
                return true;
            default:
                return super.onTextContextMenuItem(id);
        }
    }

    /**
     * 设置分割线颜色
     */
    public void setDivideLineColor(int divideLineColor) {
        this.divideLineColor = divideLineColor;
    }

    /**
     * 设置是否显示密码
     *
     * @param password
     */
    public void setPassword(boolean password) {
        // true means hidden. The right icon is reloaded so the drawable matches the new mode, and
        // invalidate repaints dots or digits.
        passwordHidden = password;
        setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getRightIconLoader() != null ? getRightIconLoader()
                        .loadIcon() : null, null);
        invalidate();
    }

    /**
     * onIconClick flips the mode. loadIcon returns null while disabled, so no toggle icon shows,
     * and loads each drawable once, caching it for later calls.
     */
    private IconLoader rightIconLoader = new IconLoader() {

        @Override
        public void onIconClick() {
            // 密文和明文切换
            setPassword(!passwordHidden);
        }

        @Override
        public Drawable loadIcon() {
            Drawable icon = null;
            if (isEnabled()) {
                if (passwordHidden) {
                    if (hideIcon == null) {
                        // 设置显示密码
                        hideIcon = getResources().getDrawable(
                                R.drawable.jdpay_password_icon_hide);
                    }
                    icon = hideIcon;
                } else {
                    if (showIcon == null) {
                        // 设置隐藏密码
                        showIcon = getResources().getDrawable(
                                R.drawable.jdpay_password_icon_show);
                    }
                    icon = showIcon;
                }
            } else {
                icon = null;
            }
            return icon;
        }
    };

    /**
     * 设置密码可见按钮
     */
    private void setupRightIcon() {
        setRightIconLoader(rightIconLoader);
    }

    @Override
    public void setTextColor(int color) {
        // The native text is forced transparent; the requested colour goes only to textPaint,
        // which paints the visible characters.
        super.setTextColor(getContext().getResources().getColor(
                android.R.color.transparent));
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    public boolean hasSelection() {
        return false;
    }

    @Override
    public boolean isPasswordComplete() {
        // Complete means exactly 6 characters; isPasswordIncomplete below is its exact negation.
        return getText() != null && getText().toString().length() == 6;
    }

    /**
     * 是否未输入完成
     */
    @Override
    public boolean isPasswordIncomplete() {
        return getText() == null || getText().toString().length() != 6;
    }

    public String getCvvText() {
        // String.valueOf turns a null Editable into the text "null".
        return String.valueOf(super.getText());
    }

    /**
     * Parcels the hidden flag as 1 or 0 and then the divider colour after the parent's state; the
     * Parcel constructor must read them in the same order writeToParcel writes them.
     */
    public static class SavedState extends BaseSavedState {
        boolean passwordHidden;
        int divideLineColor = 0;
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            passwordHidden = in.readInt() != 0;
            divideLineColor = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(passwordHidden ? 1 : 0);
            out.writeInt(divideLineColor);
        }
    }
}
