/*
 * Shows an order detail tip: an optional title and a list of goods rendered as one text block,
 * closed by a single OK button that records an analytics event. BaseTipDialog builds it through
 * getLayoutId, which supplies the layout, and initViews, which fills it.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.widget.CPButton;

import java.util.List;

public class InfoTipDialog extends BaseTipDialog {

    private String title;

    private List<GoodsInfo> orderItems;

    public InfoTipDialog(Context context, String title, List<GoodsInfo> orderItems) {
        super(context);
        this.title = title;
        this.orderItems = orderItems;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_info_tip_dialog;
    }

    @Override
    protected void initViews() {
        // Sizes the window to its content in both directions instead of the size the theme gives
        // it.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // The title view is made visible only when there is text; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(title)){
            TextView txt_title = (TextView) findViewById(R.id.txt_title_tip);
            txt_title.setVisibility(View.VISIBLE);
            txt_title.setText(title);
        }

        // Joins the items as label:desc lines with no trailing newline. For example, two items
        // give "Size:L", a newline, then "Color:Red".
        if (orderItems != null && orderItems.size() > 0){
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < orderItems.size(); i++){
                if (i == orderItems.size() -1){
                    sb.append(orderItems.get(i).label).append(":").append(orderItems.get(i).desc);
                }else {
                    sb.append(orderItems.get(i).label).append(":").append(orderItems.get(i).desc).append("\n");
                }
            }

            TextView txt_order = (TextView) findViewById(R.id.txt_order_tip);
            txt_order.setVisibility(View.VISIBLE);
            txt_order.setText(sb.toString());
        }

        CPButton cpButton = (CPButton) findViewById(R.id.jdpay_tip_dialog_ok);
        cpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before dismiss, on every OK press.
                JDPayBury.onEvent("ORDER_DETAIL1");
                dismiss();
            }
        });

    }
}
