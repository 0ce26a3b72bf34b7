package com.quanotor.payment.generalflow.counter.ui.payorder;

import android.widget.ImageView;
import android.widget.TextView;

import com.quanotor.payment.generalflow.widget.image.CPImageView;

/**
 * The views of one row of the pay channel order list.
 */
class PayOrderViewHolder {
    /**
     * Package-private fields with no logic, set and read directly by code in the same package.
     */
    CPImageView logoView;
    ImageView dragIcon;
    TextView nameView;
}
