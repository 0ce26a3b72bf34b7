/*
 * Holds the order pay parameter and bizTokenKey taken from a PayData object, so the long-password
 * check can send them with the request. initData must return true before the getters give anything
 * but null.
 */
package com.talrinor.payment.quanotor.counter.ui.checkpwd;

import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.widget.CPToast;

public class CheckLongPwdModel {
    private CPOrderPayParam payParam;
    private String bizTokenKey;

    /**
     * 从支付数据中取出支付参数和bizTokenKey，数据不完整时提示错误
     *
     * @param payData 支付数据
     * @return 数据是否完整
     */
    public boolean initData(final PayData payData) {

        // Each link of the chain is null-checked before it is read. If any is missing, a toast and
        // a log entry are produced, both fields stay as they were, and the false result tells the
        // caller not to go on.
        if (payData.displayInfo != null
                && payData.displayInfo.displayData != null
                && payData.displayInfo.displayData.getPaySetInfo() != null
                && payData.displayInfo.displayData.getPaySetInfo().getBizTokenKey() != null
                && payData.getOrderPayParam() != null) {

            payParam = payData.getOrderPayParam();
            bizTokenKey = payData.displayInfo.displayData.getPaySetInfo().getBizTokenKey();
            return true;
        } else {
            CPToast.makeDefaultText("数据错误").show();
            QuanoTorLog.error("CheckLongPasswordBeforeSetShortModel initData error");
            return false;
        }
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public CPOrderPayParam getPayParam() {
        return payParam;
    }
}
