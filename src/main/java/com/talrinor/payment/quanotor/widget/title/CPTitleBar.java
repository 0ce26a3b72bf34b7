package com.talrinor.payment.quanotor.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.image.CPImageView;

/**
 * The title bar of the counter's pages: a back image on the left, a title (plain text or a custom
 * view) and a right image or button.
 */
public class CPTitleBar extends LinearLayout {
    private ViewGroup titleLayout;
    private ViewGroup customLayout;
    private CPImageView leftImg;
    private TextView titleTxt;
    private CPImageView rightImg;
    private Button rightBtn;

    public CPTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this bar puts the layout's views inside it, so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.jdpay_cp_title_bar, this, true);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        customLayout = (ViewGroup) findViewById(R.id.layout_custom);
        leftImg = (CPImageView) findViewById(R.id.img_back);
        titleTxt = (TextView) findViewById(R.id.txt_main_title);
        rightImg = (CPImageView) findViewById(R.id.img_right_title);
        rightBtn = (Button) findViewById(R.id.txt_right_title);
    }

    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    public ViewGroup getTitleCustomLayout() {
        return customLayout;
    }

    public CPImageView getTitleLeftImg() {
        return leftImg;
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    public CPImageView getTitleRightImg() {
        return rightImg;
    }

    public Button getTitleRightBtn() {
        return rightBtn;
    }

    public void setBackClickListener(View.OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setSimpleTitle(String title) {
        // The custom views are only hidden, not removed. setCustomTitle replaces them.
        customLayout.setVisibility(View.GONE);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(title);
    }

    /** Shows the view in place of the title text. */
    public void setCustomTitle(View view) {
        titleTxt.setVisibility(View.GONE);
        // Clearing first leaves exactly one custom view. The view passed in must not already have
        // a parent.
        customLayout.removeAllViews();
        customLayout.addView(view);
        customLayout.setVisibility(View.VISIBLE);
    }
}
