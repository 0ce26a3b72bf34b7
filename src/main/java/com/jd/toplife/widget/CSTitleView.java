/*
 * A title bar built entirely in code. The constructor reads the titleView styled attributes and
 * creates a centered title TextView, a left LinearLayout holding an icon and a text, and a right
 * TextView. It then places the three in this RelativeLayout. Taps on the left group or the right
 * text are forwarded to the OnTitleViewClickListener once one is set. After construction, only the
 * title text, the right text and the visibility of each side can change through the public
 * methods. All other styling stays as read at construction.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;

/**
 * 声明 ：客服模块的 title
 */

public class CSTitleView extends RelativeLayout{
    /**
     * Used only inside the constructor and recycled there, so it must not be read afterwards.
     */
    private TypedArray attrs;
    private String titleText;
    private int titleColor;
    private float titleSize;

    private String leftText;
    private float leftMargin;
    private float leftTextMargin;
    private Drawable leftIcon;
    private Drawable leftTextBackground;
    private int leftTextColor;


    private String rightText;
    private float rightMargin;
    private Drawable rightBackground;
    private int rightTextColor;

    private TextView titleView;
    private LinearLayout leftLayout;
    private ImageView leftIconView;
    private TextView leftTextView;
    private LinearLayout.LayoutParams leftIconParams;
    private LinearLayout.LayoutParams leftTextParams;
    private TextView rightTextView;
    private LayoutParams leftParams;
    private LayoutParams rightParams;
    private LayoutParams titleParams;

    private OnTitleViewClickListener titleClickListener;

    public void setOnTitleViewClickListener(OnTitleViewClickListener listener){
       this.titleClickListener = listener;
    }


    public CSTitleView(Context context, AttributeSet set){
        super(context,set);
        attrs = context.obtainStyledAttributes(set, R.styleable.titleView);
        titleText = attrs.getString(R.styleable.titleView_tv_titleText);
        // Colors default to 0, which is transparent, so a missing color attribute leaves that text
        // invisible.
        titleColor = attrs.getColor(R.styleable.titleView_tv_titleColor, 0);
        titleSize = attrs.getDimension(R.styleable.titleView_tv_titleSize, 0);
        leftText = attrs.getString(R.styleable.titleView_tv_leftText);
        leftMargin = attrs.getDimension(R.styleable.titleView_tv_leftMargin, 0);
        leftTextMargin = attrs.getDimension(R.styleable.titleView_tv_leftTextMargin, 0);
        leftIcon = attrs.getDrawable(R.styleable.titleView_tv_leftIcon);
        leftTextBackground = attrs.getDrawable(R.styleable.titleView_tv_leftTextBackground);
        leftTextColor = attrs.getColor(R.styleable.titleView_tv_leftTextColor, 0);
        rightText = attrs.getString(R.styleable.titleView_tv_rightText);
        rightMargin = attrs.getDimension(R.styleable.titleView_tv_rightMargin, 0);
        rightBackground = attrs.getDrawable(R.styleable.titleView_tv_rightBackground);
        rightTextColor = attrs.getColor(R.styleable.titleView_tv_rightTextColor, 0);
        // All needed values were copied into fields above, so recycling here loses nothing.
        attrs.recycle();

        /**
         * 标题控件
         */
        titleView = new TextView(context);
        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX avoids scaling twice. For
        // example, 18sp at scaledDensity 3 is read as 54 and shown as 54 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setGravity(Gravity.CENTER);

        /**
         * 布局代码
         */
        leftLayout = new LinearLayout(context);

        leftIconView = new ImageView(context);
        leftTextView = new TextView(context);
        leftTextView.setText(leftText);
        leftTextView.setTextColor(leftTextColor);
        // A missing drawable attribute yields null, and setBackground(null) leaves the view
        // without a background.
        leftTextView.setBackground(leftTextBackground);
        leftIconView.setBackground(leftIcon);
        leftIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        leftTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dimensions are float pixels truncated to int, so 10.7 px becomes a 10 px margin.
        leftTextParams.leftMargin = (int)leftTextMargin;
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.addView(leftIconView,leftIconParams);
        leftLayout.addView(leftTextView,leftTextParams);


        rightTextView = new TextView(context);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        rightTextView.setBackground(rightBackground);

        leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full-height params with CENTER gravity center the text vertically. CENTER_IN_PARENT
        // centers the title horizontally whatever the widths of the two sides.
        titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);

        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        leftParams.leftMargin = (int)leftMargin;

        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        rightParams.rightMargin = (int)rightMargin;

        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Added first, so the left and right views are drawn above the title and get touches first
        // where they overlap it.
        addView(titleView,titleParams);
        addView(leftLayout,leftParams);
        addView(rightTextView,rightParams);

        // Runs after super has applied the XML, so this white background replaces any
        // android:background given in the layout.
        setBackgroundColor(getResources().getColor(R.color.white));

        /**
         * 给左侧的元素布局上设置点击事件
         */
        leftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on either side are ignored until setOnTitleViewClickListener has been
                // called.
                if (titleClickListener != null) {
                    titleClickListener.onLeftClick();
                }
            }
        });

        /**
         * 给右侧的元素布局上设置点击事件
         */
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onRightClick();
                }
            }
        });
    }


    /**
     * 左侧的按钮是 显示还是隐藏
     * @param isVisibility
     */
    public void setLeftViewVisible(boolean isVisibility){
        // GONE removes the group from layout. The title stays centered because it is placed
        // relative to the parent, not to the sides.
        if(isVisibility){
            leftLayout.setVisibility(VISIBLE);
        }else {
            leftLayout.setVisibility(GONE);
        }
    }
    /**
     * 右侧的按钮是 显示还是隐藏
     * @param isVisibility
     */
    public void setrightViewVisible(boolean isVisibility){
        if(isVisibility){
            rightTextView.setVisibility(VISIBLE);
        }else {
            rightTextView.setVisibility(GONE);
        }
    }

    /**
     * 设置右侧的文字内容
     * @param rightText
     */
    public void setRightText(String rightText){
        // Only the text changes; the color and background read from the attributes stay.
        rightTextView.setText(rightText);
    }

    /**
     * 修改 标题内容
     * @param content 动态修改标题
     */
    public void setTitleText(String content){
        titleView.setText(content);
    }

    /**
     * @return 右侧的控件
     */
    public TextView getRightView() {
        return rightTextView;
    }


    /**
     * Both callbacks are invoked from the click listeners on the UI thread, and implementers must
     * provide both.
     */
    public interface OnTitleViewClickListener{
        void onLeftClick();
        void onRightClick();
    }



}
