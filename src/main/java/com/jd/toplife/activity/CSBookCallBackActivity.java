/*
 * Holds a form for booking a callback: a phone field with a clear button, and a time row that
 * opens a bottom dialog of three wheels. onCreate binds the views and wires the title bar and the
 * phone watcher, while initData does nothing. onClick either clears the phone field or opens the
 * time dialog, and the wheels are filled from string arrays when that dialog is built. The confirm
 * image and wheel fields are assigned only once the dialog has been opened, so they stay null
 * until then.
 */
package com.jd.toplife.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.view.wheelview.WheelView;
import com.jd.toplife.widget.BottomDialog;
import com.jd.toplife.widget.CSTitleView;
import com.jd.toplife.widget.OrderDetailPopup;

import java.util.Arrays;

public class CSBookCallBackActivity extends BaseActivity {

    private CSTitleView titleView;
    private EditText phoneEdit;
    private ImageView clearPhoneImage;
    private TextView timeText;
    private ImageView arrowImage;
    private RelativeLayout timeLayout;
    private WheelView leftWheel;
    private WheelView middleWheel;
    private WheelView rightWheel;
    private ImageView confirmImage;
    private OrderDetailPopup popupWindow;
    private BottomDialog bottomPopWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_book_callback);
        // initViews must come first, because setListeners dereferences titleView and phoneEdit.
        initViews();
        initData();
        setListeners();

    }

    public void initViews() {
        titleView = (CSTitleView) findViewById(R.id.cs_book_callback_title);
        phoneEdit = (EditText) findViewById(R.id.cs_contact_phone_et);
        clearPhoneImage = (ImageView) findViewById(R.id.cs_book_callback_clearphone_img);
        timeText = (TextView) findViewById(R.id.cs_book_time_tv);
        arrowImage = (ImageView) findViewById(R.id.cs_book_callback_arrow_img);
        timeLayout = (RelativeLayout) findViewById(R.id.cs_book_callback_time_layout);
    }

    public void initData() {

    }

    public void setListeners() {
        titleView.setOnTitleViewClickListener(new CSTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (popupWindow == null) {
                    // Built once and reused. 0 is passed as the order id, because this screen
                    // reads no order id.
                    popupWindow = new OrderDetailPopup(CSBookCallBackActivity.this, true, 0);
                }
                popupWindow.toggleAnchored(titleView.getRightView());
            }
        });

        // Only afterTextChanged acts. It shows the clear button while the field holds text and
        // hides it when the field is empty, including after the clear button empties it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneImage.setVisibility(View.GONE);
                }
            }
        });
    }

    public void openBottomPopWin(View v) {

        // A dialog is built only when none exists or the previous one has closed, and each new one
        // replaces the wheel and confirm fields with its own views.
        if (bottomPopWin == null || !bottomPopWin.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.cs_book_callback_time_pop, null);
            bottomPopWin = new BottomDialog(this, R.style.bottom_dialog);
            bottomPopWin.setContentView(view);
            // Runs after setContentView and looks up the wheels in the freshly inflated view.
            initBottomClick(view);

            bottomPopWin.show();
        }
    }

    public void initBottomClick(View v) {
        confirmImage = (ImageView) v.findViewById(R.id.cs_book_callback_time_confirm_img);
        leftWheel = (WheelView) v.findViewById(R.id.cs_book_left_wheel);
        middleWheel = (WheelView) v.findViewById(R.id.cs_book_middle_wheel);
        rightWheel = (WheelView) v.findViewById(R.id.cs_book_right_wheel);

        // Each wheel takes its items from one string-array resource through Arrays.asList, which
        // gives a fixed-size list backed by that array.
        leftWheel.setItems(Arrays.asList(getResources().getStringArray(R.array.cs_book_callback_date)), 0);
        middleWheel.setItems(Arrays.asList(getResources().getStringArray(R.array.cs_book_callback_hour)), 2);
        rightWheel.setItems(Arrays.asList(getResources().getStringArray(R.array.cs_book_callback_minute)), 3);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Setting empty text here also hides the clear button through the
        // watcher from setListeners.
        switch (v.getId()) {
            case R.id.cs_book_callback_clearphone_img:
                phoneEdit.setText("");
                break;
            case R.id.cs_book_callback_time_layout:
                openBottomPopWin(v);
                break;
            default:
                break;
        }
    }


}
