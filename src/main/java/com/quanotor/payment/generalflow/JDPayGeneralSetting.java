package com.quanotor.payment.generalflow;

public class JDPayGeneralSetting {
}
