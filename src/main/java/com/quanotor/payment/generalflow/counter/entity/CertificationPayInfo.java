package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

public class CertificationPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;


}
