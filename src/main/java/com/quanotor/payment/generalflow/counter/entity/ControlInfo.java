package com.quanotor.payment.generalflow.counter.entity;

import android.content.Intent;
import android.text.TextUtils;

import com.quanotor.payment.generalflow.browser.GeneralBrowserActivity;
import com.quanotor.payment.generalflow.core.ui.BaseFragment2;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;

import java.io.Serializable;
import java.util.List;

/**
 * The choices (buttons) that a server answer offers with its error, and what a chosen one does.
 */
public class ControlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Ends the flow with the status it has. */
    public static final String LINK_FINISH = "FINISH";
    /** Only closes the dialog. */
    public static final String LINK_NONE = "NONE";
    /** Checks the phone number of the card again. */
    public static final String LINK_CHECK_MOBILE = "CHECKMOBILE";
    /** Edits the card's data again. */
    public static final String LINK_MODIFY_CARD_INFO = "MODIFYCARDINFO";

    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;

    /**
     * Does what the chosen button's link says: end the flow, check the phone or edit the card of
     * {@code payInfo} again, or open a web link.
     */
    public void onButtonClick(BaseFragment2 fragment, CheckErrorInfo errorInfo, PayUIData payData, PayInfo payInfo) {
        // Without a fragment, an error info or a link there is nothing to act on, so the click is
        // ignored.
        if (fragment == null || errorInfo == null || TextUtils.isEmpty(errorInfo.btnLink)) {
            return;
        }
        CPActivity activity = fragment.getHostActivity();
        if (activity == null) {
            return;
        }
        String link = errorInfo.btnLink;
        // FINISH, CHECKMOBILE and MODIFYCARDINFO act only inside GeneralFlowActivity. Elsewhere
        // they fall through to the http check and do nothing.
        if (activity instanceof GeneralFlowActivity) {
            GeneralFlowActivity flow = (GeneralFlowActivity) activity;
            if (LINK_FINISH.equals(link)) {
                flow.finishWithResult(null, null);
                return;
            }
            // This needs the pay info. With a null payInfo the link falls through and, since it
            // does not start with http, is ignored.
            if (LINK_CHECK_MOBILE.equals(link) && payInfo != null) {
                flow.showPayChannel(payInfo, false);
                return;
            }
            if (LINK_MODIFY_CARD_INFO.equals(link) && payInfo != null) {
                flow.startBankCardBinding(payInfo, false);
                return;
            }
        }
        // Any link starting with http, https included, opens in the general browser. NONE and
        // unknown links do nothing here.
        if (link.startsWith("http")) {
            Intent intent = new Intent(activity, GeneralBrowserActivity.class);
            intent.putExtra("url", link);
            activity.startActivity(intent);
        }
    }
}
