/*
 * Registers with CPProtocolGroup, for each counter request class, the endpoint path and the result
 * classes the matching response is read into. initProtocolGroupActions builds one CPProtocolAction
 * per request class from a path made by one of seven UrlBuilder resolvers, a flag, a result class
 * and, for some entries, String and ControlInfo as further classes. getInstance lazily creates the
 * single shared CounterProtocol and then reruns the registrations on every call, and reload reruns
 * them on demand. load leaves its argument untouched, so registration happens only through those
 * two methods.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.talrinor.payment.quanotor.core.protocol.UrlBuilder;
import com.talrinor.payment.quanotor.counter.entity.AccountData;
import com.talrinor.payment.quanotor.counter.entity.AuthData;
import com.talrinor.payment.quanotor.counter.entity.AutoReadMsgParam;
import com.talrinor.payment.quanotor.counter.entity.AutoReadMsgResponse;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.BankResultData;
import com.talrinor.payment.quanotor.counter.entity.BindCardResponse;
import com.talrinor.payment.quanotor.counter.entity.BizInfo;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.CertInfoResult;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.CouponListResult;
import com.talrinor.payment.quanotor.counter.entity.CrossBorderRealNameResponse;
import com.talrinor.payment.quanotor.counter.entity.FacePayCloseResponse;
import com.talrinor.payment.quanotor.counter.entity.FacePayVerifyResponse;
import com.talrinor.payment.quanotor.counter.entity.JudgeRouteResponse;
import com.talrinor.payment.quanotor.counter.entity.JumpUrlResult;
import com.talrinor.payment.quanotor.counter.entity.LoginResponse;
import com.talrinor.payment.quanotor.counter.entity.PayChannelListData;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.PaySetResponse;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.entity.PrizeInfo;
import com.talrinor.payment.quanotor.counter.entity.QRCodeRequestParam;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.UserInfoQueryResponse;

public class CounterProtocol implements CPProtocol {
    private static CounterProtocol instance = new CounterProtocol();
    /**
     * volatile ensures that a thread which sees a non-null singleton in the unlocked check also
     * sees the fully constructed object, which double-checked locking relies on.
     */
    private static volatile CounterProtocol singleton;

    private CounterProtocol() {
    }

    /**
     * Returns the shared instance; the first caller creates it, and every caller, first or not,
     * reruns initProtocolGroupActions.
     */
    public static CounterProtocol getInstance() {
        // The first null test skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (CounterProtocol.class) {
                if (singleton == null) {
                    singleton = new CounterProtocol();
                }
            }
        }
        // Runs outside the synchronized block and on every call, not only on creation, so all 43
        // addAction calls are repeated each time getInstance is used.
        initProtocolGroupActions();
        return singleton;
    }

    /**
     * Each addAction line pairs one request class with its action; a new request type needs a line
     * here, and because getInstance and reload both call this method, the line takes effect
     * through either. Entries vary in resolver, path text and the classes after the flag.
     */
    private static void initProtocolGroupActions() {
        // CombinePayParam and BizRequestParam both resolve the data path pay with PayResultData2,
        // String and ControlInfo, so the two request types reach one endpoint with the same result
        // classes.
        CPProtocolGroup.addAction(CombinePayParam.class, new CPProtocolAction(UrlBuilder.resolveDataPath("pay"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(PayVerifyRequest.class, new CPProtocolAction(UrlBuilder.resolveDataPath("payConfirm"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(BizRequestParam.class, new CPProtocolAction(UrlBuilder.resolveDataPath("pay"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        // OrderPayParam reaches preparePay and lists PayConfig alone, without the String and
        // ControlInfo pair that the pay and payConfirm entries carry.
        CPProtocolGroup.addAction(OrderPayParam.class, new CPProtocolAction(UrlBuilder.resolveDataPath("preparePay"), Boolean.valueOf(false), PayConfig.class));
        CPProtocolGroup.addAction(FetchPayChannelRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("fetchPayChannel"), Boolean.valueOf(false), PayChannelListData.class));
        CPProtocolGroup.addAction(CertListParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("fetchCouponInfo"), Boolean.valueOf(false), CouponListResult.class));
        CPProtocolGroup.addAction(CouponPayParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("fetchPlanInfo"), Boolean.valueOf(false), PlanResult.class));
        CPProtocolGroup.addAction(BankCardParam.class, new CPProtocolAction(UrlBuilder.resolveDataPath("verifyCardBin"), Boolean.valueOf(false), BankCardResult.class, String.class, ControlInfo.class));
        // DismissParam is the only entry built from two arguments, a path and null, so it has no
        // Boolean.valueOf(false) and no result class, unlike every other line here.
        CPProtocolGroup.addAction(DismissParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("setPayPassword"), null));
        // CheckJdLongPwdRequest passes null where the other entries give a result class, yet still
        // lists String and ControlInfo after it.
        CPProtocolGroup.addAction(CheckJdLongPwdRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("checkJdLongPwd"), Boolean.valueOf(false), null, String.class, ControlInfo.class));
        // CheckResultParam uses PayResultData2, String and ControlInfo, the same classes as the
        // pay and payConfirm entries, at the asyncQueryStatus path.
        CPProtocolGroup.addAction(CheckResultParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("asyncQueryStatus"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(ChannelParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("getCombinInfo"), Boolean.valueOf(false), CombinPayConfig.class));
        // Both small-free params list PayWayResultData, but only the unifiedSwitch entry for
        // CPSmallFreeSwitchParam adds String and ControlInfo.
        CPProtocolGroup.addAction(CPSmallFreeParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("queryPayWayStatus"), Boolean.valueOf(false), PayWayResultData.class));
        CPProtocolGroup.addAction(CPSmallFreeSwitchParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("unifiedSwitch"), Boolean.valueOf(false), PayWayResultData.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(CPISShowParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("showPayWayList"), Boolean.valueOf(false), ShowPayWayResultData.class));
        CPProtocolGroup.addAction(ModifyBankCardInfoRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("modifyBankCardInfo"), Boolean.valueOf(false), BankCardResult.class));
        // QRCodeRequestParam and VisitControlRequest both go through the storage resolver and both
        // list ControlResponse, at qrVisitControl and visitControl respectively.
        CPProtocolGroup.addAction(QRCodeRequestParam.class, new CPProtocolAction(UrlBuilder.resolveStoragePath("qrVisitControl"), Boolean.valueOf(false), ControlResponse.class));
        CPProtocolGroup.addAction(AutoReadMsgParam.class, new CPProtocolAction(UrlBuilder.resolveCachePath("autoReadMsg"), Boolean.valueOf(false), AutoReadMsgResponse.class));
        CPProtocolGroup.addAction(CommonCouponParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("fetchCommonCoupon"), Boolean.valueOf(false), CommonCouponResponse.class));
        CPProtocolGroup.addAction(CertInfoParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("getPrePayChannel"), Boolean.valueOf(false), CertInfoResult.class));
        CPProtocolGroup.addAction(CouponParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("preVerifyCardBin"), Boolean.valueOf(false), BankCardResult.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(BindCardRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("bindCard"), Boolean.valueOf(false), BindCardResponse.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(CPPaySetParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("paySet"), Boolean.valueOf(false), PaySetResponse.class));
        // RouteRequest is the only entry that uses resolveBasePath.
        CPProtocolGroup.addAction(RouteRequest.class, new CPProtocolAction(UrlBuilder.resolveBasePath("judgeRoute"), Boolean.valueOf(false), JudgeRouteResponse.class));
        CPProtocolGroup.addAction(AccessRequest.class, new CPProtocolAction(UrlBuilder.resolveStoragePath("access"), Boolean.valueOf(false), AccessResponse.class));
        CPProtocolGroup.addAction(VisitControlRequest.class, new CPProtocolAction(UrlBuilder.resolveStoragePath("visitControl"), Boolean.valueOf(false), ControlResponse.class));
        CPProtocolGroup.addAction(CloseParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("repeatActiveCode"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(CardPayParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("login"), Boolean.valueOf(false), LoginResponse.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(InitParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("prizeAfterPayQuery"), Boolean.valueOf(false), PrizeInfo.class));
        CPProtocolGroup.addAction(ApiCallParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("btQuickQuery"), Boolean.valueOf(false), BankResultData.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(BtQuickPayConfirmRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("btQuickPayConfirm"), Boolean.valueOf(false), PayResultData2.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(BtQuickPaySendSmsRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("btQuickPaySendSMS"), Boolean.valueOf(false), BtQuickSmsResponse.class));
        // Three entries go through resolveServicePath: queryUserInfo, auth and authConfirm; auth
        // and authConfirm both list PayResultData2 with no further classes.
        CPProtocolGroup.addAction(QueryUserInfoParam.class, new CPProtocolAction(UrlBuilder.resolveServicePath("queryUserInfo"), Boolean.valueOf(false), UserInfoQueryResponse.class));
        CPProtocolGroup.addAction(AuthRequest.class, new CPProtocolAction(UrlBuilder.resolveServicePath("auth"), Boolean.valueOf(false), PayResultData2.class));
        CPProtocolGroup.addAction(AuthConfirmRequest.class, new CPProtocolAction(UrlBuilder.resolveServicePath("authConfirm"), Boolean.valueOf(false), PayResultData2.class));
        CPProtocolGroup.addAction(FreeParam.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("getUserInfo"), Boolean.valueOf(false), AccessUserInfo.class));
        CPProtocolGroup.addAction(AuthParam.class, new CPProtocolAction(UrlBuilder.resolveCachePath("dealH5Url"), Boolean.valueOf(false), JumpUrlResult.class));
        // Gateway entries pass slash-separated paths to resolveGatewayPath: four under facePay
        // follow here, then basic/sms/sendSms for SendSmsParam.
        CPProtocolGroup.addAction(FacePayVerifyRequest.class, new CPProtocolAction(UrlBuilder.resolveGatewayPath("facePay/facepayVerify"), Boolean.valueOf(false), FacePayVerifyResponse.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(CardInfoParam.class, new CPProtocolAction(UrlBuilder.resolveGatewayPath("facePay/facepayClose"), Boolean.valueOf(false), FacePayCloseResponse.class));
        CPProtocolGroup.addAction(FacePayOpenRequest.class, new CPProtocolAction(UrlBuilder.resolveGatewayPath("facePay/facepayOpen"), Boolean.valueOf(false), BizInfo.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(PayQueryParam.class, new CPProtocolAction(UrlBuilder.resolveGatewayPath("facePay/verifyAndOpen"), Boolean.valueOf(false), AuthData.class, String.class, ControlInfo.class));
        CPProtocolGroup.addAction(SendSmsParam.class, new CPProtocolAction(UrlBuilder.resolveGatewayPath("basic/sms/sendSms"), Boolean.valueOf(false), AccountData.class, String.class, ControlInfo.class));
        // CrossBorderRealNameRequest is the one sdk entry whose path contains a slash,
        // external/crossBorderRealName.
        CPProtocolGroup.addAction(CrossBorderRealNameRequest.class, new CPProtocolAction(UrlBuilder.resolveSdkPath("external/crossBorderRealName"), Boolean.valueOf(false), CrossBorderRealNameResponse.class, String.class, ControlInfo.class));
    }

    /**
     * Leaves the passed CPProtocolGroup untouched; actions are registered by the static
     * CPProtocolGroup.addAction calls that getInstance and reload make.
     */
    @Override
    public void load(CPProtocolGroup protocolGroup) {
    }

    /**
     * Reruns the same 43 registrations as getInstance, without creating or returning an instance.
     */
    public void reload() {
        initProtocolGroupActions();
    }
}
