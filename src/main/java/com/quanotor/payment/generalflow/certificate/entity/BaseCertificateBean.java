package com.quanotor.payment.generalflow.certificate.entity;

public class BaseCertificateBean {
}
