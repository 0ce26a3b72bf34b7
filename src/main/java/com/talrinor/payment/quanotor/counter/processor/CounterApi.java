/*
 * Builds payment-counter requests and sends them to the server. Each public method turns the
 * caller's data into a protocol request object and passes it, with the caller's callback, to the
 * inherited onlineExecute. Most methods only copy fields or forward a request that is already
 * built. A few also set signData, an MD5 value from Md5Util over concatenated fields. bizRequest,
 * combinePay and payVerify wrap their notifier so the first response goes through pollCheckResult
 * before delivery. pollCheckResult keeps re-querying while the server answers
 * JDP_CYCLE_CHECKRESULT. Class loading registers the counter protocol with NetClient.
 */
package com.talrinor.payment.quanotor.counter.processor;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.network.TypedResultCallbackAdapter;
import com.branorio.network.protocol.RESTRequestParam;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.maframe.TypedResultNotifier;

import com.talrinor.payment.quanotor.core.model.OnlinePayModel;
import com.branorio.network.NetClient;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.CouponListResult;
import com.talrinor.payment.quanotor.counter.entity.CertInfoResult;
import com.talrinor.payment.quanotor.counter.entity.LoginResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.JudgeRouteResponse;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.entity.PrizeInfo;
import com.talrinor.payment.quanotor.counter.entity.QRCodeRequestParam;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.BankResultData;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CrossBorderRealNameResponse;
import com.talrinor.payment.quanotor.counter.entity.JumpUrlResult;
import com.talrinor.payment.quanotor.counter.entity.FacePayVerifyResponse;
import com.talrinor.payment.quanotor.counter.entity.FacePayCloseResponse;
import com.talrinor.payment.quanotor.counter.entity.FacePayOpenResponse;
import com.talrinor.payment.quanotor.counter.entity.AuthData;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.BizParams;
import com.talrinor.payment.quanotor.counter.entity.AccountData;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.PayChannelListData;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResponse;
import com.talrinor.payment.quanotor.counter.mock.CounterMockProtocol;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CPISShowParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSmallFreeParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.counter.protocol.CounterProtocol;
import com.talrinor.payment.quanotor.counter.protocol.SendSmsParam;
import com.talrinor.payment.quanotor.counter.protocol.DismissParam;
import com.talrinor.payment.quanotor.counter.protocol.CertInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.ModifyBankCardInfoRequest;
import com.talrinor.payment.quanotor.counter.protocol.CardPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CloseParam;
import com.talrinor.payment.quanotor.counter.protocol.VisitControlRequest;
import com.talrinor.payment.quanotor.counter.protocol.AccessRequest;
import com.talrinor.payment.quanotor.counter.protocol.AccessResponse;
import com.talrinor.payment.quanotor.counter.protocol.ApiCallParam;
import com.talrinor.payment.quanotor.counter.protocol.BankCardParam;
import com.talrinor.payment.quanotor.counter.protocol.CheckJdLongPwdRequest;
import com.talrinor.payment.quanotor.counter.protocol.CrossBorderRealNameRequest;
import com.talrinor.payment.quanotor.counter.protocol.AuthParam;
import com.talrinor.payment.quanotor.counter.protocol.FacePayVerifyRequest;
import com.talrinor.payment.quanotor.counter.protocol.CardInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.FacePayOpenRequest;
import com.talrinor.payment.quanotor.counter.protocol.PayQueryParam;
import com.talrinor.payment.quanotor.counter.protocol.CommonCouponParam;
import com.talrinor.payment.quanotor.counter.protocol.CertListParam;
import com.talrinor.payment.quanotor.counter.protocol.FetchPayChannelRequest;
import com.talrinor.payment.quanotor.counter.protocol.CouponPayParam;
import com.talrinor.payment.quanotor.counter.protocol.FreeParam;
import com.talrinor.payment.quanotor.counter.protocol.FreeResponse;
import com.talrinor.payment.quanotor.counter.protocol.RouteRequest;
import com.talrinor.payment.quanotor.counter.protocol.InitParam;
import com.talrinor.payment.quanotor.counter.protocol.ChannelParam;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.protocol.PayVerifyRequest;
import com.talrinor.payment.quanotor.counter.protocol.OrderPayParam;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPaySendSmsRequest;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPayConfirmRequest;
import com.talrinor.payment.quanotor.counter.protocol.CheckResultParam;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;
import com.talrinor.payment.quanotor.util.StringUtil;

public class CounterApi extends OnlinePayModel {

    static {
        NetClient.addProtocol(CounterProtocol.getInstance());
        // Only when NetClient.mock is set is CounterMockProtocol also registered, under that label
        // and paired with the real CounterProtocol instance.
        if (NetClient.mock) {
            NetClient.addMockProtocol(
                    "消费收银台", 
                    new CounterMockProtocol(),
                    CounterProtocol.getInstance());
        }
    }

    public CounterApi(Context context) {
        super(context);
    }
    
    /**
     * Takes the first PayResultData2 response and, while the server asks for it, keeps querying
     * until the payment result is final. It returns the last response it has, which is what the
     * wrapping callbacks deliver. It runs synchronously, so the thread that delivers the callback
     * can be blocked for roughly twenty seconds.
     */
    private Result<PayResultData2> pollCheckResult(CombinePayParam combineParam, Result<PayResultData2> payResult) {
        // A null result or request, an empty obj, or a code of -1 or 1 is passed through
        // untouched, so polling starts only from a response with a body and any other code.
        if(payResult==null || combineParam==null || 
                payResult.obj==null || 
                payResult.code == -1 ||
                payResult.code == 1) {
            return payResult;
        } else if ("JDP_FINISH".equals(payResult.obj.nextStep)) {
            return payResult;
        }
        
        String checkResultParamValue = payResult.obj.checkResultParam;
        CheckResultParam checkResultParam = new CheckResultParam();
        // Only JDP_CYCLE_CHECKRESULT starts polling; JDP_FINISH and any other nextStep are
        // returned unchanged.
        if (!"JDP_CYCLE_CHECKRESULT".equals(payResult.obj.nextStep)) {
            return payResult;
        } else {
            // The check request carries the server-issued checkResultParam plus the appId and
            // payParam of the original call, and businessType only when extraInfo exists.
            checkResultParam.checkResultParam = checkResultParamValue;
            checkResultParam.appId = combineParam.appId;
            checkResultParam.payParam = combineParam.payParam;
            if (null != combineParam.extraInfo) {
                checkResultParam.businessType = combineParam.extraInfo.getBusinessType();
            }
        }
        
        // Query the result again up to 20 times, one second apart
        int requestCount = 20;
        // The loop stops when the reply has no body, when nextStep is no longer
        // JDP_CYCLE_CHECKRESULT, or when the count reaches zero. For example, if the fifth reply
        // says JDP_FINISH, the loop ends with requestCount at 15 and that reply is returned as is.
        while (payResult.obj != null
                && "JDP_CYCLE_CHECKRESULT".equals(payResult.obj.nextStep)
                && requestCount > 0) {
            try {
                // An interrupt only cuts this wait short; the loop still counts down and sends the
                // next query.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            requestCount--;
            // mNetClient.payExecute is a blocking call on the inherited client, unlike
            // onlineExecute, which reports through a callback.
            payResult = mNetClient.payExecute(checkResultParam);
            // A reply without a body is turned into an internal error that carries its own code,
            // and polling stops at once.
            if(payResult.obj == null) {
                payResult.setInternalError(payResult.code);
                break;
            }
            // Each reply may issue a new checkResultParam, and the next query must send the latest
            // one.
            checkResultParam.checkResultParam = payResult.obj.checkResultParam;
        }
        // This is reached only when all 20 queries came back still cycling. The result is then
        // marked code 1 with internal error 15, so the caller sees a failure rather than a pending
        // state. If the twentieth reply is final, this branch is skipped.
        if(requestCount <= 0 && payResult.obj!=null 
                && "JDP_CYCLE_CHECKRESULT".equals(payResult.obj.nextStep)) {
            payResult.code = 1;
            payResult.setInternalError(15);
        }
        
        return payResult;
    }
    
	    /**
	     * Builds an OrderPayParam from the caller's order. Optional strings are copied only when
	     * non-empty, so an empty value never overwrites whatever OrderPayParam holds by default. A
	     * null orderPayParam still sends a request, with no fields filled.
	     */
	    public void orderPay(CPOrderPayParam orderPayParam, final ResultNotifier<PayConfig> notifier) {
        OrderPayParam orderParam = new OrderPayParam();
        if (orderPayParam != null) {
            orderParam.appId = orderPayParam.appId;
            orderParam.payParam = orderPayParam.payParam;
            if (!TextUtils.isEmpty(orderPayParam.topChannelId)) {
                orderParam.topChannelId = orderPayParam.topChannelId;
            }
            if (!TextUtils.isEmpty(orderPayParam.tdSignedData)) {
                orderParam.tdSignedData = orderPayParam.tdSignedData;
            }
            if (!TextUtils.isEmpty(orderPayParam.payWayType)) {
                orderParam.payWayType = orderPayParam.payWayType;
            }
            if (!TextUtils.isEmpty(orderPayParam.bizParam)) {
                orderParam.bizParam = orderPayParam.bizParam;
            }
			if (!TextUtils.isEmpty(orderPayParam.getSessionKey())) {
                orderParam.setSessionKey(orderPayParam.getSessionKey());
            }
        }
        onlineExecute(orderParam, notifier);
    }
    
    
    /**
     * orderPayParam is read here without a null check, so callers must pass a non-null order.
     * businessType comes from the order while channelId comes from the separate argument.
     */
    public void channelPay(CPOrderPayParam orderPayParam, String payChannelId, final ResultNotifier<CombinPayConfig> notifier) {
        ChannelParam channelParam = new ChannelParam();
        channelParam.channelId = payChannelId;
        channelParam.businessType = orderPayParam.getBusinessType();
        channelParam.appId = orderPayParam.appId;
        channelParam.payParam = orderPayParam.payParam;
        onlineExecute(channelParam, notifier);
    }
    
    
    /**
     * bankCardId is sent in the token field. appId and payParam are added only when an order is
     * given.
     */
    public void bankCardPay(CPOrderPayParam orderPayParam, String bankCardNo, String cardHolder, String bankCardId, final TypedResultHandler<BankCardResult, String, ControlInfo> handler) {
        BankCardParam bankCardParam = new BankCardParam();
        bankCardParam.cardNo = bankCardNo;
        bankCardParam.cardHolder = cardHolder;
        bankCardParam.token = bankCardId;
        if (orderPayParam != null) {
            bankCardParam.appId = orderPayParam.appId;
            bankCardParam.payParam = orderPayParam.payParam;
        }
        onlineExecute(bankCardParam, handler);
    }
    

    /**
     * The QR code's code travels as the request token; with a null qrCodeParam the request goes
     * out empty.
     */
    public void qrCodeRequest(QRCodeParam qrCodeParam, ResultNotifier<ControlResponse> notifier) {
        QRCodeRequestParam requestParam = new QRCodeRequestParam();
        if (qrCodeParam != null) {
            requestParam.token = qrCodeParam.code;
			requestParam.sessionKey = qrCodeParam.sessionKey;
			requestParam.source = qrCodeParam.source;
			requestParam.mode = qrCodeParam.mode;
        }
        onlineExecute(requestParam, notifier);
    }
	
	
    /**
     * bizParams must be non-null. Each of its nine strings is copied only when non-empty, so blank
     * values leave the request field at its default.
     */
    public void showPayWay(BizParams bizParams, ResultHandler<ShowPayWayResultData> handler) {
        CPISShowParam param = new CPISShowParam();
        if (!TextUtils.isEmpty(bizParams.getPin())) {
            param.setPin(bizParams.getPin());
        }
        if (!TextUtils.isEmpty(bizParams.getAccountParam())) {
            param.setAccountParam(bizParams.getAccountParam());
        }
        if (!TextUtils.isEmpty(bizParams.getBizId())) {
            param.setBizId(bizParams.getBizId());
        }
        if (!TextUtils.isEmpty(bizParams.getTdSignedData())) {
            param.setTdSignedData(bizParams.getTdSignedData());
        }
        if (!TextUtils.isEmpty(bizParams.getBizType())) {
            param.setBizType(bizParams.getBizType());
        }
		if (!TextUtils.isEmpty(bizParams.getSessionKey())) {
            param.setSessionKey(bizParams.getSessionKey());
        }
        if (!TextUtils.isEmpty(bizParams.getMode())) {
            param.setMode(bizParams.getMode());
        }
        if (!TextUtils.isEmpty(bizParams.getSource())) {
            param.setSource(bizParams.getSource());
        }
        if (!TextUtils.isEmpty(bizParams.getAppSource())) {
            param.appSource=bizParams.getAppSource();
        }
        onlineExecute(param, handler);
    }
	

    /**
     * Builds a CPSmallFreeParam and signs it. A non-empty sessionKey also forces mode to Native,
     * so the session key and Native mode are always sent together.
     */
    public void freeCheck(CPFreeCheckParam param, ResultHandler<PayWayResultData> handler) {
        CPSmallFreeParam smallFreeParam = new CPSmallFreeParam();
        // payWayType must be set before signData is computed below, since the signature is taken
        // over it.
        smallFreeParam.setPayWayType(param.getPayWayType());
        smallFreeParam.setTdSignedData(param.getTdSignedData());
        smallFreeParam.setPin(param.getPin());
        if (!StringUtil.isEmpty(param.getSessionKey())) {
            smallFreeParam.setSessionKey(param.getSessionKey());
            smallFreeParam.setMode("Native");
        }
        if (!StringUtil.isEmpty(param.getSource())) {
            smallFreeParam.setSource(param.getSource());
        }
        if (!StringUtil.isEmpty(param.getAppSource())) {
            smallFreeParam.appSource=param.getAppSource();
        }
        // The signed string is payWayType followed by the nonceStr and timeStamp the new param
        // already holds. accountParam and bizId are set afterwards and are not part of it.
        smallFreeParam.setSignData(
                Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER", 
                        smallFreeParam.getPayWayType()+smallFreeParam.nonceStr+smallFreeParam.timeStamp, ""));
        smallFreeParam.setAccountParam(param.getAccountParam());
        smallFreeParam.setBizId(param.getBizId());
        onlineExecute(smallFreeParam, handler);
    }

    
    /**
     * smallFreeSwitch and the simple methods after it forward a request the caller has already
     * built. The only thing each one fixes is the callback type that the response is parsed into.
     */
    public void smallFreeSwitch(CPSmallFreeSwitchParam param, TypedResultHandler<PayWayResultData, String, ControlInfo> handler) {
        onlineExecute(param, handler);
    }


    public void sendSms(SendSmsParam sendSmsParam,ResultHandler<AccountData> handler){
         onlineExecute(sendSmsParam,handler);
    }
    
    
    /**
     * A CertInfoParam is sent here even though the parameter is named sendSmsParam.
     */
    public void certInfo(CertInfoParam sendSmsParam, ResultNotifier<CertInfoResult> notifier) {
         onlineExecute(sendSmsParam,notifier);
    }
    
    
    public void cardPay(CardPayParam cardPayParam, TypedResultHandler<LoginResponse, String, ControlInfo> handler) {
        onlineExecute(cardPayParam,handler);
    }
    
    
    public void visitControl(VisitControlRequest controlRequestParam, ResultHandler<ControlResponse> handler) {
        onlineExecute(controlRequestParam,handler);
    }

    
    public void access(AccessRequest accessRequest, ResultHandler<AccessResponse> handler) {
        onlineExecute(accessRequest,handler);
    }
    
    
    public void apiCall(ApiCallParam apiCallParam, TypedResultHandler<BankResultData, String, ControlInfo> handler) {
        onlineExecute(apiCallParam,handler);
    }

    
    public void btQuickSendSms(BtQuickPaySendSmsRequest sendSmsRequest, TypedResultHandler<BtQuickSmsResponse, String, ControlInfo> handler) {
        onlineExecute(sendSmsRequest,handler);
    }
    
    
    public void btQuickConfirm(BtQuickPayConfirmRequest quickPayConfirmRequest, TypedResultHandler<PayResultData2, String, ControlInfo> handler) {
        onlineExecute(quickPayConfirmRequest,handler);
    }
    
    
    public void crossBorderRealName(CrossBorderRealNameRequest crossBorderRealNameRequest, ResultHandler<CrossBorderRealNameResponse> handler) {
        onlineExecute(crossBorderRealNameRequest,handler);
    }
    
    
    public void authorize(AuthParam mAuthParam, ResultHandler<JumpUrlResult> handler) {
        onlineExecute(mAuthParam,handler);
    }
    
    

    public void facePayVerify(FacePayVerifyRequest authParam, TypedResultHandler<FacePayVerifyResponse, String,ControlInfo> handler) {
        onlineExecute(authParam,handler);
    }
    

    /**
     * cardInfo sends a CardInfoParam and expects a FacePayCloseResponse body.
     */
    public void cardInfo(CardInfoParam authParam, ResultHandler<FacePayCloseResponse> handler) {
        onlineExecute(authParam,handler);
    }
    

    public void facePayOpen(FacePayOpenRequest facePayOpenParam, TypedResultHandler<FacePayOpenResponse, String, ControlInfo> handler) {
        onlineExecute(facePayOpenParam,handler);
    }
    

    public void payQuery(PayQueryParam payQueryParam, TypedResultHandler<AuthData, String, ControlInfo> handler) {
        onlineExecute(payQueryParam,handler);
    }
    
    
    public void free(FreeParam freeParam, ResultHandler<FreeResponse> handler) {
        onlineExecute(freeParam,handler);
    }

    
    public void route(RouteRequest routeRequest, ResultHandler<JudgeRouteResponse> handler) {
        onlineExecute(routeRequest,handler);
    }
    
    
    public void initPay(InitParam initParam, ResultHandler<PrizeInfo> handler) {
        onlineExecute(initParam,handler);
    }
    
    
    /**
     * Wraps the request in a RESTRequestParam carrying its bizMethod. Because pollCheckResult
     * takes a CombinePayParam, BizRequestParam must be one of its subtypes.
     */
    public void bizRequest(final BizRequestParam bizReuqestParam, final TypedResultNotifier<PayResultData2, String, ControlInfo> notifier) {
        RESTRequestParam param = new RESTRequestParam(bizReuqestParam.bizMethod, bizReuqestParam);
        // The adapter intercepts the raw result, runs it through pollCheckResult and only then
        // hands the final result to the caller's notifier through super.callback.
        onlineExecute(param, new TypedResultCallbackAdapter<PayResultData2, String, ControlInfo>(notifier) {
            @Override
            public void callback(Result<PayResultData2> payResult) {
                super.callback(pollCheckResult(bizReuqestParam, payResult));
            }
        });
        
    }
    
    
    /**
     * Signs and sends a combined payment, then polls the result the same way bizRequest does. With
     * a null combineParam no request is made and the notifier is never called.
     */
    public void combinePay(final CombinePayParam combineParam, final TypedResultNotifier<PayResultData2, String, ControlInfo> notifier) {
        // Defaulting to the empty string keeps a missing payWayType out of the signed text. Java
        // concatenation would otherwise insert the word null.
        String payWayType = "";
        if (combineParam != null && !TextUtils.isEmpty(combineParam.payWayType)) {
            payWayType = combineParam.payWayType;
        }
        if (combineParam != null) {
            // signData covers payChannelId, payWayType, nonceStr and timeStamp in that order, and
            // is written onto the request itself before it is wrapped.
            combineParam.signData = 
                    Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER", 
                            combineParam.payChannelId+payWayType+combineParam.nonceStr+combineParam.timeStamp, "");

            RESTRequestParam param = new RESTRequestParam(combineParam.bizMethod, combineParam);
            onlineExecute(param, new TypedResultCallbackAdapter<PayResultData2, String, ControlInfo>(notifier) {
                                    @Override
                                    public void callback(Result<PayResultData2> payResult) {
                                        super.callback(pollCheckResult(combineParam, payResult));
                                    }
                                });

        }
    }
    
    
    /**
     * payVerifyRequest must be non-null, since its bizMethod is read at once. It is passed to
     * pollCheckResult as a CombinePayParam, so the wrapped result is polled like combinePay's.
     */
    public void payVerify(final PayVerifyRequest payVerifyRequest, final TypedResultNotifier<PayResultData2, String, ControlInfo> notifier) {
        RESTRequestParam param = new RESTRequestParam(payVerifyRequest.bizMethod, payVerifyRequest);
        onlineExecute(param, new TypedResultCallbackAdapter<PayResultData2, String, ControlInfo>(notifier) {
                    @Override
                    public void callback(Result<PayResultData2> payResult) {
                        super.callback(pollCheckResult(payVerifyRequest, payResult));
                    }
                });
    }
    
    
	/**
	 * The coupon's token, couponId, couponPayInfo and planId are set even when orderPayParam is
	 * null; only appId and payParam depend on it.
	 */
	public void couponPay(String token, CPOrderPayParam orderPayParam, String couponId, String couponPayInfo, String planId, final ResultNotifier<PlanResult> notifier) {
        CouponPayParam couponPayParam =  new CouponPayParam();
        if (orderPayParam != null) {
            couponPayParam.appId = orderPayParam.appId;
            couponPayParam.payParam = orderPayParam.payParam;
        }
        couponPayParam.token = token;
        couponPayParam.couponPayInfo = couponPayInfo;
        couponPayParam.couponId = couponId;
        couponPayParam.planId = planId;
        onlineExecute(couponPayParam, notifier);
    }
    

	/**
	 * sessionKey is sent in repeatParam and closeSource in phone, the fields CloseParam provides.
	 */
	public void close(String closeSource, String sessionKey, TypedResultHandler<PayResultData2, String, ControlInfo> handler) {
        CloseParam param = new CloseParam();
        param.repeatParam = sessionKey;
        param.phone = closeSource;
        onlineExecute(param, handler);
    }
	

    /**
     * bizType is placed in the token field and tdSignedData in source; appId and payParam come
     * from paramData when it is given.
     */
    public void certList(String bizType, String tdSignedData, CPOrderPayParam paramData, ResultNotifier<CouponListResult> notifier) {
        CertListParam param = new CertListParam();
        param.token = bizType;
        param.source = tdSignedData;
        if (paramData != null) {
            param.appId = paramData.appId;
            param.payParam = paramData.payParam;
        }
        onlineExecute(param, notifier);
    }
    

    /**
     * The password goes out as payPwd with payToken as bizTokenKey. The handler is typed Void, so
     * success carries no body.
     */
    public void checkLongPwd(String payPwd, String payToken, CPOrderPayParam orderPayParam, final TypedResultHandler<Void, String, ControlInfo> handler) {
        CheckJdLongPwdRequest jdLongPwdRequest = new CheckJdLongPwdRequest();
        jdLongPwdRequest.payPwd = payPwd;
        if (orderPayParam != null) {
            jdLongPwdRequest.appId = orderPayParam.appId;
            jdLongPwdRequest.payParam = orderPayParam.payParam;
        }
        jdLongPwdRequest.bizTokenKey = payToken;
        onlineExecute(jdLongPwdRequest, handler);
    }


    /**
     * Only appId and payParam depend on orderPayParam; the token, channel and coupon ids are
     * always set, even if null.
     */
    public void commonCoupon(String token,String payChannelId, String couponId,CPOrderPayParam orderPayParam, final ResultNotifier<CommonCouponResponse> notifier) {
        CommonCouponParam param = new CommonCouponParam();
        param.setToken(token);
        param.setPayChannelId(payChannelId);
        param.setCouponId(couponId);
        if (orderPayParam != null){
            param.appId = orderPayParam.appId;
            param.payParam = orderPayParam.payParam;
         }

        onlineExecute(param,notifier);
    }


    /**
     * Unlike the other methods, appId and payParam arrive as separate strings rather than from a
     * CPOrderPayParam. cardId is sent in the token field.
     */
    public void modifyBankCard(String payChannelId, String appId, String payParam,
            String cardId, PayExtraInfo extraInfo, ResultNotifier<BankCardResult> notifier) {
        ModifyBankCardInfoRequest request = new ModifyBankCardInfoRequest();
        request.payChannelId = payChannelId;
        request.appId = appId;
        request.payParam = payParam;
        request.token = cardId;
        request.extraInfo = extraInfo;
        onlineExecute(request, notifier);
    }

    /**
     * With a null orderPayParam the channel list is requested without appId or payParam.
     */
    public void fetchPayChannel(CPOrderPayParam orderPayParam, final ResultNotifier<PayChannelListData> notifier) {
        FetchPayChannelRequest request = new FetchPayChannelRequest();
        if (orderPayParam != null) {
            request.appId = orderPayParam.appId;
            request.payParam = orderPayParam.payParam;
        }
        onlineExecute(request, notifier);
    }

    /**
     * payPwd is sent as mobilePwd and payToken as bizTokenKey; the notifier is typed Void, so only
     * success or failure is reported.
     */
    public void dismiss(String payPwd, String payToken, CPOrderPayParam orderPayParam, final ResultNotifier<Void> notifier) {
        DismissParam param = new DismissParam();
        param.mobilePwd = payPwd;
        if (orderPayParam != null) {
            param.appId = orderPayParam.appId;
            param.payParam = orderPayParam.payParam;
        }
        param.bizTokenKey = payToken;
        onlineExecute(param, notifier);
    }
}
