package com.quanotor.payment.generalflow;

public class JDPayGeneral {
}
