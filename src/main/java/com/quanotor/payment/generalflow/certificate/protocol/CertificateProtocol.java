/*
 * Registers the certificate query with the network library's protocol group when the class is
 * first loaded. QueryCertificateParam is mapped to the getCertificate service, and its response is
 * read as CertificateResultData.
 */
package com.quanotor.payment.generalflow.certificate.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.quanotor.payment.generalflow.certificate.entity.CertificateResultData;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;

public class CertificateProtocol implements CPProtocol {

    /**
     * The URL is built once, in the static block below, so a later change to
     * SdkEnvironment.certBaseUrl does not reach the registered action.
     */
    private static String baseHttpUrl(String serviceName) {
        return ApiUrls.onServer(SdkEnvironment.certBaseUrl) + serviceName;
    }

    static {
        CPProtocolGroup.addAction(
                QueryCertificateParam.class,
                new CPProtocolAction(baseHttpUrl("getCertificate"), CertificateResultData.class)
        );
    }

    @Override
    public void load(CPProtocolGroup cpProtocolGroup) {

    }
}
