package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;
import java.util.List;

/**
 * The risk control a reply carries: a dialog's title and content and its buttons (controlList),
 * each of which opens a page or acts on the counter.
 */
public class ControlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CheckErrorInfo> controlList;
    public String controlStyle;
    public String errorCode;
    public String msgContent;
    public String msgTitle;

    /**
     * Carries out the button the user pressed on the page: a URL button opens the page, any other
     * button's link acts on the counter (FINISH ends it).
     */
    public void onButtonClick(PayBaseFragment fragment, CheckErrorInfo errorInfo, PayData payData, PayInfo payInfo) {
        if (fragment == null || errorInfo == null || !(fragment.getAttachedActivity() instanceof CounterActivity)) {
            return;
        }
        CounterActivity activity = (CounterActivity) fragment.getAttachedActivity();
        if (errorInfo.isUrl) {
            activity.openAccessPage(errorInfo.btnLink);
        } else {
            new ErrorDialogHelper(activity).handleLink(errorInfo.btnLink);
        }
    }
}
