/*
 * Holds the state of the pay-channel page on top of PayState: the order's PayConfig, a coupon
 * entry, display flags and the currently chosen channel. create builds a page from a PayConfig and
 * the order parameters and preselects the config's default channel. After that, setSelectedChannel
 * keeps the shared pay info and the local field pointing at the same channel.
 */
package com.talrinor.payment.quanotor.counter.ui.paychannel;

import com.talrinor.payment.quanotor.PayState;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;

public class PayChannelPage extends PayState {
    private static final long serialVersionUID = 1L;

    public PlanResult payParam;
    public String channelTip;
    private CommonCoupon channelInfo;
    private PayConfig orderInfo;
    /**
     * 是否显示支付渠道选择
     */
    public boolean showChannelList = true;
    /**
     * Starts true, like showChannelList, so the row is shown unless a caller clears the flag.
     */
    public boolean showBalance = true;
    public boolean showCoupon = true;
    /**
     * 当前选择的支付渠道
     */
    private PayChannel selectedChannel = null;

    /**
     * 判断支付渠道是否有变化过
     */
    private boolean channelChanged = false;

    public static PayChannelPage create(PayConfig orderInfo, CPOrderPayParam orderParam) {
        PayChannelPage page = new PayChannelPage();
        // The PayConfig is stored through the overridden setPayBottomDesc, so getPayBottomDesc
        // later returns this same object.
        page.setPayBottomDesc(orderInfo);
        page.setOrderParam(orderParam);
        // Goes through setSelectedChannel rather than the field so that getPayInfo().payChannel is
        // set too; whatever the config returns, null included, is written to both places.
        page.setSelectedChannel(orderInfo.getDefaultChannel());
        return page;
    }


    public void setChannelInfo(CommonCoupon channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setSelectedChannel(PayChannel selectedChannel) {
        // Writes into the pay info exposed by PayState, so code reading getPayInfo().payChannel
        // sees the same channel that getSelectedChannel returns.
        this.getPayInfo().payChannel = selectedChannel;
        this.selectedChannel = selectedChannel;
    }

    @Override
    public void setPayBottomDesc(PayConfig orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public PayConfig getPayBottomDesc() {
        return orderInfo;
    }

    public CommonCoupon getChannelInfo() {
        return channelInfo;
    }

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }


}
