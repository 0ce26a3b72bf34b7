package com.quanotor.payment.generalflow.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.image.CPImageView;

/**
 * The title bar of a page: a left (back) image and the title text.
 */
public class CPTitleBar extends LinearLayout {
    private ViewGroup titleLayout;
    private CPImageView titleLeftImg;
    private TextView titleTxt;

    public CPTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CPTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Attaches the layout to this bar, so the found views are its children. Both constructors call
     * it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jdpay_general_cp_title_bar, this, true);
        titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        titleLeftImg = (CPImageView) findViewById(R.id.img_back);
        titleTxt = (TextView) findViewById(R.id.title_text);
    }

    /**
     * The views are handed out so callers can change them directly. The bar keeps no state of its
     * own.
     */
    public ViewGroup getTitleLayout() {
        return titleLayout;
    }

    public CPImageView getTitleLeftImg() {
        return titleLeftImg;
    }

    public TextView getTitleTxt() {
        return titleTxt;
    }

    /**
     * Sets only the text. The left image is left as it is.
     */
    public void setSimpleTitle(String title) {
        titleTxt.setText(title);
    }
}
