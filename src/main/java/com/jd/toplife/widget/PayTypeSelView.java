package com.jd.toplife.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.toplife.adapter.PaymentAdapter;
import com.jd.toplife.bean.OrderBean;

import java.util.List;

/**
 * The picker of the order page's payment types, shown in a popup window over the page. A chosen
 * type is handed to the page's handler as message 4 with the type in arg1; a tap beside the list
 * closes the picker.
 */
public class PayTypeSelView extends FrameLayout {

    private PopupWindow window;

    public PayTypeSelView(Context context, final List<OrderBean.Payment> payments, final Handler handler) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new PaymentAdapter(context, payments));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = handler.obtainMessage(4);
                msg.arg1 = payments.get(position).getType();
                handler.sendMessage(msg);
                dismiss();
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setwin(PopupWindow window) {
        this.window = window;
    }

    private void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
