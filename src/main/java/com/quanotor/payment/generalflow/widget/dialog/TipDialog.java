package com.quanotor.payment.generalflow.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.TipContent;

/**
 * Explains an input: the icon, title and description of its {@link TipContent}, and an OK button.
 */
public class TipDialog extends Dialog {

    /**
     * A null content, or an id of 0, hides that part. A null content leaves only the OK button.
     */
    public TipDialog(Context context, TipContent content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_general_tip_dialog);
        ImageView icon = (ImageView) findViewById(R.id.img_tip);
        TextView title = (TextView) findViewById(R.id.txt_title_tip);
        TextView desc = (TextView) findViewById(R.id.txt_describe_tip);
        if (content != null && content.iconRes != 0) {
            icon.setImageResource(content.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (content != null && content.titleRes != 0) {
            title.setText(content.titleRes);
        } else {
            title.setVisibility(View.GONE);
        }
        if (content != null && content.descRes != 0) {
            desc.setText(content.descRes);
        } else {
            desc.setVisibility(View.GONE);
        }
        // OK only dismisses the dialog. Nothing is reported back to the caller.
        findViewById(R.id.jdpay_tip_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
