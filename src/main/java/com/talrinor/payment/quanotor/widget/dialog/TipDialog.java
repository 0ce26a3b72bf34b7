/*
 * Shows a single tip with an icon, a title and an optional description taken from a TipInfo, and
 * closes it with its OK button. BaseTipDialog builds it through getLayoutId and initViews.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.widget.CPButton;
import com.talrinor.payment.quanotor.widget.edit.TipInfo;

public class TipDialog extends BaseTipDialog {

	public TipDialog(Context context, TipInfo info) {
		super(context);
		this.info = info;
	}

    /**
     * May be null, in which case initViews only wires the OK button.
     */
    private TipInfo info;
	
	@Override
	protected int getLayoutId() {
		return R.layout.jdpay_tip_dialog;
	}

	@Override
	protected void initViews() {
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (info != null) {
            ImageView iv_img = (ImageView) findViewById(R.id.img_tip);
            iv_img.setImageResource(info.iconRes);
            TextView txt_title = (TextView) findViewById(R.id.txt_title_tip);
            txt_title.setText(info.offsetX);
            TextView txt_content = (TextView) findViewById(R.id.txt_describe_tip);
            // A zero offsetY leaves the description view as the layout sets it; any other value is
            // set as its text and the view is made visible.
            if (info.offsetY != 0){
                txt_content.setText(info.offsetY);
                txt_content.setVisibility(View.VISIBLE);
            }
        }
		((CPButton)findViewById(R.id.jdpay_tip_dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
