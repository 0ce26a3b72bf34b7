package com.jd.toplife.widget;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;

/**
 * The shop page's more menu. Its entries are handed to the page's handler: what 1 asks for the
 * contact URL, what 3 opens sharing.
 */
public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {

    private BaseActivity activity;
    private Handler handler;

    public MoreMenuPopup(BaseActivity activity, Handler handler) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_shop_more_menu, null),
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.handler = handler;
        getContentView().findViewById(R.id.tv_shop_more_contact).setOnClickListener(this);
        getContentView().findViewById(R.id.tv_shop_more_share).setOnClickListener(this);
        setOutsideTouchable(true);
    }

    /** Shows the menu under the anchor, at the right, or closes it when it is open. */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            // This showAsDropDown overload with a gravity needs API 19 or later.
            showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Every click but contact's sends 3, so only these two entries may use this listener.
        handler.sendEmptyMessage(v.getId() == R.id.tv_shop_more_contact ? 1 : 3);
    }
}
