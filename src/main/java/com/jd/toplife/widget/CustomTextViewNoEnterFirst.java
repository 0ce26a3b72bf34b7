/*
 * Draws its own text like the plain variant, but it indents the first line by firstMarginLeft
 * pixels. Text that fits the width less the indent is drawn once at the indent. Otherwise it
 * breaks greedily into at most maxLines lines, and the second line, or a single line, ends with
 * "...". onMeasure sizes the height for one or two lines whenever an indent is set.
 */
package com.jd.toplife.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.toplife.utils.DensityUtils;

/**
 * 自定义TextView，首行可缩进，超出宽度时按行截断并加省略号
 *
 */
@SuppressLint("AppCompatCustomView")
public class CustomTextViewNoEnterFirst extends TextView {
    private String text;
    private int width;
    private int maxLines = 2;//默认显示两行
    public int firstMarginLeft = 1;//首行另留的缩进空间
    /**
     * Set by onMeasure to the resolved height; while it is 0 or less, getTextHeight derives it
     * instead.
     */
    public int textHeight = 0;

    public CustomTextViewNoEnterFirst(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewNoEnterFirst(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*首行缩进值*/
    public void setFirstMarginLeft(int firstMarginLeft) {
        this.firstMarginLeft = firstMarginLeft;
    }

    public int getTextHeight() {
        if (textHeight <= 0) {
            // Falls back to 15 dp per line, for example 30 dp in pixels at the default two lines.
            textHeight = DensityUtils.dip2px(getContext(), 15) * maxLines;
        }
        return textHeight;
    }


   /*
     * The text is broken off according to the width of the TextView's width
	 */

    protected void onDraw(Canvas canvas) {
        width = getWidth();
        text = getText().toString();
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float x = width / 2 - DensityUtils.dip2px(getContext(), 2);
        float y = textHeight - DensityUtils.dip2px(getContext(), 1);
        int start = 0, index = 0;
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);

        // The indent is taken off the available width, so text that would fit the full width can
        // still be broken here.
        if (paint.measureText(text) <= width - firstMarginLeft) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = width / 2 - DensityUtils.dip2px(getContext(), 1);
            canvas.drawText(text, firstMarginLeft, y, paint);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
            int lineNum = getMaxLinesNum();
            for (int i = 0; i < lineNum; i++) {
                int firstLeft = 0;
                if (i == 0) {
                    firstLeft = firstMarginLeft;
                }
                // Returns once every character has been drawn, which can leave later lines empty.
                if (start >= widths.length) {
                    return;
                }
                int correctWidth = 0;
                // Only the first line loses the indent from its width.
                if (i == 0) {
                    correctWidth = width - firstMarginLeft;
                } else {
                    correctWidth = width - 0;
                }
                index = start;
                float sum = 0;
                for (; index < widths.length &&
                        sum < correctWidth; index++) {
                    sum += widths[index];
                }
                float restLength = sum;
                String lineContent = "";
                // drop the character that overflowed the line
                if (restLength >= correctWidth && index > start) {
                    index = index - 1;
                } else {
                    index = index;
                }
                if (i == 1 && restLength >= correctWidth) {
                    index = index - 2;
                    lineContent = text.substring(start, index) + "...";
                } else if (lineNum == 1) {
                    // Math.max keeps the cut from moving before the line's start, which would make
                    // substring throw.
                    index = Math.max(start, index - 2);
                    lineContent = text.substring(start, index) + "...";
                } else {
                    lineContent = text.substring(start, index);
                }
                canvas.drawText(lineContent, firstLeft + 0, y + i * textHeight, paint);
                start = index;
            }
        }
    }

    /**
     * Only runs when an indent is set. It uses two lines when the whole text is wider than the
     * measured width less the indent, otherwise one, and sets the height to lines times the font
     * height plus 5, resolved against the spec. For example, a 40 px font over two lines gives 85.
     * On any exception it falls back to the default measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(firstMarginLeft>0){
            int line = 1;
            try{
                Paint textPaint = getPaint();
                textPaint.setColor(getCurrentTextColor());
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                float textHeight = fm.descent - fm.ascent;
                if (getText()!=null && !TextUtils.isEmpty(getText().toString())){//文字不为空时才计算行数
                    int withAll = MeasureSpec.getSize(widthMeasureSpec);
                    int len = (int) textPaint.measureText(getText().toString());
                    if(len> (withAll-firstMarginLeft)){
                        line = 2;
                    }
                }
                this.textHeight = resolveSize((int) textHeight * line + 5, heightMeasureSpec);
                setMeasuredDimension(widthMeasureSpec, resolveSize(line * (int) textHeight + 5, heightMeasureSpec));
            }catch (Exception e){
                e.printStackTrace();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*
     * get max lines of this TextView
     */
    public int getMaxLinesNum() {
        return maxLines;
    }

    /*
     * set max lines of this TextView
     */
    public void setMaxLinesNum(int maxLines) {
        this.maxLines = maxLines;
    }

}
