/*
 * Carries the pay-check result, the certification info and the auth parameters to the
 * certification screen as a single BaseModel object. newInstance fills all three fields through
 * the setters, and the getters return them as they were stored.
 */
package com.quanotor.payment.generalflow.counter.ui.certification;

import com.quanotor.payment.generalflow.BaseModel;
import com.quanotor.payment.generalflow.counter.entity.CertInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;

public class CertificationArgs extends BaseModel {

    private PayCheckResult authResult;
    private CertInfo certInfo;
    private BaseAuthParam authParam;

    /**
     * None of the three arguments is checked, so a null is stored as given and comes back from its
     * getter.
     */
    public static CertificationArgs newInstance(PayCheckResult authResult, CertInfo certInfo, BaseAuthParam authParam) {
        CertificationArgs args = new CertificationArgs();
        args.setAuthResult(authResult);
        args.setCertInfo(certInfo);
        args.setAuthParam(authParam);
        return args;
    }

    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public void setAuthResult(PayCheckResult authResult) {
        this.authResult = authResult;
    }

    public void setAuthParam(BaseAuthParam authParam) {
        this.authParam = authParam;
    }

    public BaseAuthParam getAuthParam() {
        return authParam;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public PayCheckResult getAuthResult() {
        return authResult;
    }

}
