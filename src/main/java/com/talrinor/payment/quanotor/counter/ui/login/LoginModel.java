/*
 * Holds login parameters read from PayData's channel info: the phone number, whether it can be
 * edited, a help link and a repeat parameter. loadParams must succeed before the getters return
 * anything other than null or false.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;

public class LoginModel implements Serializable {

    private String phone;
    private String helpUrl;
    private boolean editPhone;
    private String repeatParam;

    public String getHelpUrl() {
        return helpUrl;
    }

    public boolean loadParams(@NonNull PayData data) {
        boolean loaded = false;

        // Without channel info, a toast is shown and the error logged. False is returned and the
        // fields keep their previous values.
        if (data.payChannelInfo != null) {
            phone = data.payChannelInfo.pinPhone;
            // A null or empty phone is stored as is and skips DES decryption of the hex text.
            if (!TextUtils.isEmpty(phone)) {
                phone = DesCrypto.decryptDesFromHex(phone, "DES_KEY_PLACEHOLDER");
            }
            editPhone = data.payChannelInfo.isEditPhone;
            helpUrl = data.payChannelInfo.helpUrl;
            repeatParam = data.payChannelInfo.repeatParam;
            loaded = true;
        } else {
            String error = "参数错误";
            CPToast.makeDefaultText(error).show();
            QuanoTorLog.error("LoginModel:" + error);
        }

        return loaded;
    }

    boolean isEditPhone() {
        return editPhone;
    }

    String getPhone() {
        return phone;
    }

    public String getRepeatParam() {
        return repeatParam;
    }
}
