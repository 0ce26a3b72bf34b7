package com.jd.toplife.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.toplife.R;
import com.jd.toplife.adapter.PaymentAdapter;
import com.jd.toplife.bean.OrderBean;

import java.util.List;

/**
 * The order's pay type picker, shown in a popup: the payments in a list, the checked one marked.
 * Choosing one sends message 4 with its type in arg1 to the handler and closes the popup; a tap
 * outside the list or on cancel closes it too.
 */
public class PayTypeSelView extends LinearLayout implements View.OnClickListener {

    private PopupWindow win;

    /**
     * The popup comes later through setwin; until then choosing, cancelling or tapping outside
     * closes nothing.
     */
    public PayTypeSelView(Activity context, final List<OrderBean.Payment> payments, final Handler handler) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_pay_type_sel, this, true);
        ListView list = (ListView) findViewById(R.id.pay_type_list);
        list.setAdapter(new PaymentAdapter(context, payments));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Message 4 carries the chosen payment's type in arg1; it is sent before the popup
                // closes.
                Message msg = handler.obtainMessage(4);
                msg.arg1 = payments.get(position).getType();
                handler.sendMessage(msg);
                dismiss();
            }
        });
        // Cancel and the area outside the list both only close the popup.
        findViewById(R.id.pay_type_cancel).setOnClickListener(this);
        findViewById(R.id.pay_type_outside).setOnClickListener(this);
    }

    public void setwin(PopupWindow win) {
        this.win = win;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void dismiss() {
        if (win != null) {
            win.dismiss();
        }
    }
}
