/*
 * A form row that inflates one layout holding a left label, a right EditText, an optional range
 * text, a right arrow and a bottom divider. Its look is set once in initView from the
 * cs_return_mode_row styled attributes. Without an attribute set, as with the one-argument
 * constructor, the row keeps the layout's defaults. After construction, callers reach the views
 * through getInput, getRangeText and getmLabel, or set the range text with setRangeTextStr.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;

/**
 * 作用描述：客服退货模式能够调起的可交互式view
 */
public class CSReturnModeRowView extends RelativeLayout {
    // label 是view的左侧的文本
    private TextView label;
    // input 是右侧 用户输入的地方
    private EditText input;
    // rightArrow 是view的右侧 “>” 的箭头
    private View rightArrow;
    // bottomDivider 是view的底部的分隔线
    private View bottomDivider;
    // 上下文
    private Context context;
    // 可以输入范围 TextView
    private TextView rangeText;

    public CSReturnModeRowView(Context context) {
        super(context);
        initView(context, null);
    }

    public CSReturnModeRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CSReturnModeRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Only on API 21 and up, because the four-argument RelativeLayout constructor exists only from
     * Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CSReturnModeRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflated into this view, so the findViewById calls below find the row's children.
        LayoutInflater.from(this.context).inflate(R.layout.view_cs_return_mode_row, this);
        this.label = (TextView) this.findViewById(R.id.row_label);
        this.input = (EditText) this.findViewById(R.id.row_input);
        this.rightArrow = this.findViewById(R.id.row_right_arrow);
        this.bottomDivider = this.findViewById(R.id.row_bottom_divider);
        this.rangeText = ((TextView) this.findViewById(R.id.cs_input_range_text));
        // attrs is null for the one-argument constructor. In that case none of the styled values
        // below are applied.
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.cs_return_mode_row);
            // csrow_contentText is never read here.
            String labelText = array.getString(R.styleable.cs_return_mode_row_csrow_labelText);
            label.setText(labelText);

            // 输入的提示文本
            String hintText = array.getString(R.styleable.cs_return_mode_row_csrow_hintText);
            input.setHint(hintText);

            // 是否可以取得焦点
            boolean focusable = array.getBoolean(R.styleable.cs_return_mode_row_csrow_focusable, true);
            setInputFocusable(this.input, focusable);

            // 输入框的输入类型 为1时是电话号码
            int inputType = array.getInteger(R.styleable.cs_return_mode_row_csrow_inputType, 0);
            if (inputType == 1) {
                input.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            // 是否显示右侧的 arrow箭头样式
            boolean isShow = array.getBoolean(R.styleable.cs_return_mode_row_csrow_showArrow, false);
            if (isShow) {
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.GONE);
            }

            // 是否显示底部的分隔线
            boolean isShowDivier = array.getBoolean(R.styleable.cs_return_mode_row_csrow_showDivider, false);
            if (isShowDivier) {
                bottomDivider.setVisibility(View.VISIBLE);
            } else {
                bottomDivider.setVisibility(View.GONE);
            }

            // 是否显示 输入框 右侧的输入提示范围
            boolean showRangeText = array.getBoolean(R.styleable.cs_return_mode_row_csrow_showRangeText, false);
            if(showRangeText){
                rangeText.setVisibility(VISIBLE);
            }else {
                rangeText.setVisibility(GONE);
            }

            // Returns the TypedArray to the system pool, so every read from it has to come before
            // this line.
            array.recycle();
        }
    }

    /**
     * 获取输入的editTexiView
     *
     * @return
     */
    public EditText getInput() {
        return input;
    }

    /**
     * 设置EditTextInput是否可以获取焦点
     *
     * @param input
     * @param b
     */
    private void setInputFocusable(EditText input, boolean b) {
        input.setFocusable(b);
    }

    /**
     * 设置右侧的 输入范围文字 显示
     * @param text
     */
    public void setRangeTextStr(String text) {
        this.rangeText.setText(text);
    }

    /**
     * 获取输入范围 的TextView
     *
     * @return
     */
    public TextView getRangeText() {
        return rangeText;
    }
    /**
     * 获取左边的文本
     *
     * @return
     */
    public TextView getmLabel() {
        return label;
    }
}
