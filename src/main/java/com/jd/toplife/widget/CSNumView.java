/*
 * A quantity stepper that inflates a layout with a minus image, a plus image and a number text,
 * and keeps currentNum between a lower bound and buyNum. Clicks on minus or plus change currentNum
 * by one and refresh the text. At the bounds they also swap the selected and unselected
 * backgrounds. The click handlers do nothing until setChangAble(true) has been called, because
 * changAble starts false. The owner sets buyNum and currentNum through the setters. setCurrentNum
 * does not refresh the button looks, so callers then use setMinusImgBack and setPlusImgBack.
 */
package com.jd.toplife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.toplife.R;

/**
 * 作用描述：购买数量控制
 */

public class CSNumView extends LinearLayout {
    /**
     * 当前的商品购买数
     */
    private int currentNum = 1;
    /**
     * 初始值
     */
    private int defaultNum = 1;
    /**
     * 购买数（不能超过购买数）
     */
    private int buyNum;
    /**
     * 减号图片
     */
    private ImageView minusNumImg;
    /**
     * 加号图片
     */
    private ImageView plusNumImg;
    /**
     * 数量显示
     */
    private TextView numContentTv;
    /**
     *  CS 可以改变数量
     */
    private boolean changAble;

    public CSNumView(Context context) {
        super(context);
        init(context, null);
    }

    public CSNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CSNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化控件
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the children to this view, so findViewById on the
        // returned view searches them.
        View inflate = LayoutInflater.from(context).inflate(R.layout.cs_num_view, this);
        minusNumImg =  inflate.findViewById(R.id.cs_num_minus_img);
        plusNumImg = inflate.findViewById(R.id.cs_num_plus_img);
        numContentTv = inflate.findViewById(R.id.cs_num_content_tv);
        // The listeners read the fields at click time, so values set later through the setters
        // take effect without registering again.
        initEvent();
    }

    /**
     * 设置减号的状态
     */
    public void setMinusImgBack() {
        // Example with defaultNum 1: currentNum 3 gives the selected minus look, and currentNum 1
        // gives the unselected one.
        if(currentNum > defaultNum){
            minusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_minus_select));
        }else {
            minusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_minus_unselect));
        }
    }

    /**
     * 设置加号的状态
     */
    public void setPlusImgBack() {
        // Example with buyNum 5: currentNum 4 gives the selected plus look, and currentNum 5 gives
        // the unselected one.
        if(currentNum < buyNum){
            plusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_plus_select));
        }else {
            plusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_plus_unselect));
        }
    }

    /**
     * 给个个控件 设置监听
     */
    public void initEvent() {
        minusNumImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changAble){
                    // Runs before the decrement, so it sees the old value. With buyNum 5 and
                    // currentNum 5, plus turns selected and then the count becomes 4.
                    if(currentNum == buyNum && currentNum != defaultNum){
                        plusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_plus_select));
                    }

                    // The floor here is the literal 1. A tap at 2 gives 1, and the minus image
                    // then switches to its unselected look.
                    if(currentNum >1){
                        currentNum--;
                        numContentTv.setText(currentNum+"");

                        if(currentNum == 1){
                            minusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_minus_unselect));
                        }
                    }


                }

            }
        });

        plusNumImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(changAble){
                    // Mirrors the minus handler. With buyNum 3 and currentNum 1, minus turns
                    // selected first and then the count becomes 2.
                    if(currentNum == defaultNum && currentNum != buyNum){
                        minusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_minus_select));
                    }

                    if(currentNum < buyNum){
                        currentNum++;
                        numContentTv.setText(currentNum+"");

                        // Reaching buyNum, for example 3 with buyNum 3, sets the unselected plus
                        // look so the limit is shown.
                        if(currentNum == buyNum){
                            plusNumImg.setBackground(getResources().getDrawable(R.drawable.cs_num_plus_unselect));
                        }
                    }
                }
            }
        });
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    /**
     * Sets the value and its text without checking the range or touching either button background.
     */
    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
        numContentTv.setText(currentNum+"");
    }

    /**
     * Gates both click handlers. While false, taps on minus and plus change neither the count nor
     * the images.
     */
    public void setChangAble(boolean changAble) {
        this.changAble = changAble;
    }
}
