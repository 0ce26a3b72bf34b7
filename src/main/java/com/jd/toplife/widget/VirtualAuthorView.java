/*
 * Popup content that inflates virtual_author_win, keeps its host Activity and Handler, and
 * dismisses a PopupWindow passed in through setwin when onClick runs.
 */
package com.jd.toplife.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.toplife.R;

public class VirtualAuthorView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private Handler handler;
    private PopupWindow win;
    private TextView findmm;
    /**
     * The field has the same name as its type, PwdEditText, so in expressions the name refers to
     * this field.
     */
    private PwdEditText PwdEditText;

    public VirtualAuthorView(Activity context,Handler handlers){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.virtual_author_win, this, true);
        activity = context;
        handler=handlers;
        initView();
    }

    private void initView() {
        findmm = (TextView) findViewById(R.id.findmm);
        // The cast names the PwdEditText type; the assignment goes to the field of the same name.
        PwdEditText =(PwdEditText) findViewById(R.id.pwd);
    }

    public void setwin(PopupWindow mwin) {
        win = mwin;
    }

    /**
     * Does nothing until setwin has supplied a window.
     */
    @Override
    public void onClick(View v) {
        if (win != null) {
            win.dismiss();
        }
    }


}
