package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class ControlInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<CheckErrorInfo> controlList;
    public String controlStyle;
    public String errorCode;
    public String msgContent;
    public String msgTitle;

    // TODO onButtonClick(PayBaseFragment,CheckErrorInfo,PayData,PayInfo)

    // TODO onButtonClick(PayInfoFragment,CheckErrorInfo,PayData,PayInfo)

    // TODO onButtonClick(SplashFragment,CheckErrorInfo,PayData,PayInfo)

    // TODO onButtonClick(BirthdayCheckFragment,CheckErrorInfo,PayData,PayInfo)
}
