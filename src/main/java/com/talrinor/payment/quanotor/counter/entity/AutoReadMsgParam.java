package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.core.protocol.BaseRequestParam;

/**
 * Declares nothing of its own beyond what BaseRequestParam provides.
 */
public class AutoReadMsgParam extends BaseRequestParam {
}
