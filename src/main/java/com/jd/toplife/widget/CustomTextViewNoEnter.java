/*
 * Draws the text line by line in onDraw: text that fits the width is drawn once at the left edge.
 * Otherwise it splits per-character widths greedily into at most maxLines lines, and truncates the
 * second line, or a single line, with "...".
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.toplife.utils.DeviceUtils;

/**
 * custom textview, breaks the text into lines by width and ends truncated text with an ellipsis
 */
public class CustomTextViewNoEnter extends TextView {
    private String text;
    private int width;
    private Context context;
    private int maxLines = 2;

    public CustomTextViewNoEnter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public CustomTextViewNoEnter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }


    /*
       * The text is broken off according to the width of the TextView's width
       */
      protected void onDraw(Canvas canvas)
      {

          // Width and text are read on every draw, so the breaks follow the current size and
          // content.
          width = getWidth();
          text = getText().toString();
          Paint paint = getPaint();
          paint.setColor(getCurrentTextColor());
          Paint.FontMetrics fm = paint.getFontMetrics();
          float textHeight = fm.descent - fm.ascent;
          float x = width/2-DeviceUtils.dp2px(context,2);
          float y = textHeight-DeviceUtils.dp2px(context,3.5f);
          int start = 0, index = 0;
          float[] widths = new float[text.length()];
          paint.getTextWidths(text, widths);
          if(paint.measureText(text) <= width - 0)
          {
              paint.setTextAlign(Paint.Align.LEFT);
              x = width/2-DeviceUtils.dp2px(context,1);
              canvas.drawText(text, 0, y, paint);
          }else{
              paint.setTextAlign(Paint.Align.LEFT);
              int lineNum = getMaxLinesNum();
              // The loop stops early once every character has been placed.
              for(int i = 0; i < lineNum && start < widths.length ; i++)
              {
                  index = start;
                  float sum = 0;
                  // Adds widths until the sum reaches the view width, so index ends one past the
                  // character that overflowed.
                  for(; index < widths.length &&
                          sum < width - 0; index++)
                  {
                      sum += widths[index];
                  }
                  float restLength = sum;
                  String lineContent = "";
                  // drop the character that overflowed the line
                  if(restLength>=width - 0 && index > start){
                  	index = index-1;
                  }else{
                  	index = index;
                  }
                  // On the second line, two more characters are dropped to make room for "...".
                  // For example, at width 100 with 12-wide characters, line one takes 8 characters
                  // (96); line two ends at index 16, is cut back to 14, and draws characters 8 to
                  // 13 followed by "...".
                  if(i == 1 && restLength>=width - 0){
                  	index = index-2;
                      lineContent = text.substring(start, index)+"...";
                  }else if(lineNum == 1){
                  	index = index-2;
                  	lineContent = text.substring(0, index)+"...";
                  }else{
                  	lineContent = text.substring(start, index);
                  }
                  canvas.drawText(lineContent, 0, y + i * textHeight, paint);
                  start = index;
              }
          }

      }

      /*
       * get max lines of this TextView
       */
      public int getMaxLinesNum(){
          return maxLines;
      }

      /*
       * set max lines of this TextView
       */
      public void setMaxLinesNum(int maxLines){
      	this.maxLines = maxLines;
      }

}
