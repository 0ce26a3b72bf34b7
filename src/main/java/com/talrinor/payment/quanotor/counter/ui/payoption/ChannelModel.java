/*
 * Holds the channel list, preselected channel id and page title that a payment-option presenter
 * reads to fill its view, plus a static check that the list is not empty before use.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.util.List;

/**
 * 支付方式列表数据
 */

public class ChannelModel {
    private List<PayChannel> channels;
    private String defaultChannelId;
    private String title;

    /**
     * Stores the references as given, with no copy or null check.
     */
    public ChannelModel(List<PayChannel> channels, String defaultChannelId, String title) {
        this.channels = channels;
        this.defaultChannelId = defaultChannelId;
        this.title = title;
    }

    /**
     * 判断 ChannelModel model
     * 数据可用性
     */
    public static boolean checkValid(@NonNull final ChannelModel model) {
        // An empty list shows a toast and logs an error, so callers only need to test the returned
        // flag; a model that has channels returns true with no side effects.
        boolean valid = true;
        if (ListUtil.isEmpty(model.getChannels())) {
            CPToast.makeDefaultText("\u6570\u636e\u9519\u8bef")
                    .show();
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "ChannelModel is null");
            valid = false;
        }
        return valid;
    }

    public String getDefaultChannelId() {
        return defaultChannelId;
    }

    public void setChannels(List<PayChannel> channels) {
        this.channels = channels;
    }

    public List<PayChannel> getChannels() {
        return channels;
    }

    public String getTitle() {
        return title;
    }
}
