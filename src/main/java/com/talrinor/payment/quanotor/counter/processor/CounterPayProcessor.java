package com.talrinor.payment.quanotor.counter.processor;

import android.text.TextUtils;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.JudgeRouteResponse;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.protocol.AccessRequest;
import com.talrinor.payment.quanotor.counter.protocol.AccessResponse;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPaySendSmsRequest;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.protocol.PayVerifyRequest;
import com.talrinor.payment.quanotor.counter.protocol.RouteRequest;
import com.talrinor.payment.quanotor.counter.protocol.VisitControlRequest;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;

public class CounterPayProcessor extends CounterProcessor {
    private static final long serialVersionUID = 1 ;

    public String signResult = null;

    public CounterPayProcessor(Object paramObject) {
        if (paramObject != null) {
            if ((paramObject instanceof CPOrderPayParam))
                this.mCPOrderPayParam = ((CPOrderPayParam)paramObject);

            if ((paramObject instanceof JDPOpenPayParam))
                this.mJDPOpenPayParam = ((JDPOpenPayParam)paramObject);

            if ((paramObject instanceof QRCodeParam))
                this.mQRCodeParam = ((QRCodeParam)paramObject);

            if ((paramObject instanceof CPFreeCheckParam))
                setCPSmallFreeParam((CPFreeCheckParam)paramObject);

            if ((paramObject instanceof AccessParam))
                this.mAccessParam = ((AccessParam)paramObject);

            if ((paramObject instanceof CPFacePayEntranceParam))
                this.mFacePayEntranceParam = ((CPFacePayEntranceParam)paramObject);
        }
    }

    private void buildPayRequest(PayInfo paramPayInfo, CombinePayParam paramCombinePayParam) {
        if (paramPayInfo != null) {
            if (paramPayInfo.payChannel != null) {
                paramCombinePayParam.payChannelId = paramPayInfo.payChannel.id;
                paramCombinePayParam.payEnum = paramPayInfo.payChannel.payEnum;
                paramCombinePayParam.channelSign = paramPayInfo.payChannel.channelSign;
                paramCombinePayParam.token = paramPayInfo.payChannel.token;
                paramCombinePayParam.bizMethod = paramPayInfo.payChannel.bizMethod;
            }

            if (paramPayInfo.extraInfo != null)
                paramCombinePayParam.extraInfo = paramPayInfo.extraInfo;

            BankCardParam localBankCardParam = new BankCardParam();
            localBankCardParam.setMobilePayPwd(paramPayInfo.mobilePayPwd);
            localBankCardParam.setPcPwd(paramPayInfo.pcPwd);

            if (paramPayInfo.bankCardInfo != null)
                localBankCardParam.setBankCard(paramPayInfo.bankCardInfo.getPayParamBankCard());

            paramCombinePayParam.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(localBankCardParam, BankCardParam.class), CoreConstants.desKey);
            paramCombinePayParam.data = CoreConstants.encryptedDesKey;

            if (paramPayInfo.tdSignedData != null)
                paramCombinePayParam.tdSignedData = paramPayInfo.tdSignedData;

            if (paramPayInfo.payWayType != null)
                paramCombinePayParam.payWayType = paramPayInfo.payWayType;

            if (this.mCPOrderPayParam != null) {
                paramCombinePayParam.appId = this.mCPOrderPayParam.appId;
                paramCombinePayParam.payParam = this.mCPOrderPayParam.payParam;
            }
        }

    }

    @Override
    public void access(final CPActivity paramCPActivity, AccessRequest paramAccessRequest, final ExtendedCallback paramExtendedCallback) {
        new CounterApi(paramCPActivity).access(paramAccessRequest, new ResultHandler() {
            protected void handleSuccess(AccessResponse paramAnonymousAccessResponse, String paramAnonymousString) {
                paramExtendedCallback.onResult(paramAnonymousAccessResponse, paramAnonymousString);
            }

            @Override
            protected void onFailure(int paramAnonymousInt, String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    paramExtendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                }
                else {
                    paramExtendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                }
            }

            @Override
            protected void onFinish() {
                paramExtendedCallback.release();
            }

            @Override
            protected boolean onStart() {
                return paramExtendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object paramAnonymousObject, String paramAnonymousString) {
                handleSuccess((AccessResponse)paramAnonymousObject, paramAnonymousString);
            }

            @Override
            public void onVerifyFailure(String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                }
                else {
                    paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                }
            }
        });
    }

    @Override
    public void btQuickPaySendSMS(final CPActivity paramCPActivity, BtQuickPaySendSmsRequest paramBtQuickPaySendSmsRequest, final ExtendedCallback paramExtendedCallback) {
        if ((paramExtendedCallback != null) && (paramBtQuickPaySendSmsRequest != null)) {
            new CounterApi(paramCPActivity).btQuickSendSms(paramBtQuickPaySendSmsRequest, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        paramExtendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(BtQuickSmsResponse paramAnonymousBtQuickSmsResponse, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    paramExtendedCallback.onFailure(paramAnonymousBtQuickSmsResponse, paramAnonymousString);
                }

                protected void handleSuccess(BtQuickSmsResponse paramAnonymousBtQuickSmsResponse, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    paramExtendedCallback.onResult(paramAnonymousBtQuickSmsResponse, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    paramExtendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((BtQuickSmsResponse)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return paramExtendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((BtQuickSmsResponse)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void combindPay(final CPActivity paramCPActivity, CombinePayParam paramCombinePayParam, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (paramCombinePayParam != null)) {
            new CounterApi(paramCPActivity).combinePay(paramCombinePayParam, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void confirmNewPay(final CPActivity paramCPActivity, BizRequestParam paramBizRequestParam, final ExtendedCallback paramExtendedCallback) {
        if ((paramExtendedCallback != null) && (paramBizRequestParam != null)) {
            new CounterApi(paramCPActivity).bizRequest(paramBizRequestParam, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        paramExtendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    paramExtendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    paramExtendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    paramExtendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return paramExtendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void judgeRoute(final CPActivity paramCPActivity, RouteRequest paramRouteRequest, final ExtendedCallback paramExtendedCallback) {
        if ((paramExtendedCallback != null) && (paramRouteRequest != null)) {
            new CounterApi(paramCPActivity).route(paramRouteRequest, new ResultHandler() {
                protected void handleSuccess(JudgeRouteResponse paramAnonymousJudgeRouteResponse, String paramAnonymousString) {
                    paramExtendedCallback.onResult(paramAnonymousJudgeRouteResponse, paramAnonymousString);
                }

                @Override
                protected void onFailure(int paramAnonymousInt, String paramAnonymousString) {
                    if (!TextUtils.isEmpty(paramAnonymousString)) {
                        if (paramAnonymousString.contains(";")) {
                            String[] arrayOfString = paramAnonymousString.split(";", -1);
                            paramExtendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                        } else {
                            paramExtendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                        }
                    } else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onFinish() {
                    paramExtendedCallback.release();
                }

                @Override
                protected boolean onStart() {
                    return paramExtendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject, String paramAnonymousString) {
                    handleSuccess((JudgeRouteResponse)paramAnonymousObject, paramAnonymousString);
                }

                @Override
                protected void onVerifyFailure(String paramAnonymousString) {
                    if (!TextUtils.isEmpty(paramAnonymousString)) {
                        if (paramAnonymousString.contains(";")) {
                            String[] arrayOfString = paramAnonymousString.split(";", -1);
                            paramExtendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                        } else {
                            paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                        }
                    } else {
                        paramExtendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }
            });
        }
    }

    @Override
    public void pay(final CPActivity paramCPActivity, PayInfo paramPayInfo, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (paramPayInfo != null)) {
            CombinePayParam localCombinePayParam = new CombinePayParam();
            buildPayRequest(paramPayInfo, localCombinePayParam);
            new CounterApi(paramCPActivity).combinePay(localCombinePayParam, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void payConfirm(final CPActivity paramCPActivity, PayInfo paramPayInfo, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (paramPayInfo != null)) {
            BizRequestParam localBizRequestParam = new BizRequestParam();
            buildPayRequest(paramPayInfo, localBizRequestParam);
            localBizRequestParam.activeCode = paramPayInfo.activeCode;
            localBizRequestParam.signResult = ((CounterActivity)paramCPActivity).payData.displayInfo.signResult;
            String str;
            if (!TextUtils.isEmpty(localBizRequestParam.payWayType)) {
                str = localBizRequestParam.payWayType;
            } else {
                str = "";
            }
            if (localBizRequestParam.payChannelId == null) {
                localBizRequestParam.payChannelId = "";
            }
            localBizRequestParam.signData = Md5Util.md5Lower32("MD5_SALT_PLACEHOLDER", "" + localBizRequestParam.payChannelId + str + localBizRequestParam.nonceStr + localBizRequestParam.timeStamp, "");
            new CounterApi(paramCPActivity).bizRequest(localBizRequestParam, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void payVerify(final CPActivity paramCPActivity, PayVerifyRequest paramPayVerifyRequest, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (paramPayVerifyRequest != null)) {
            new CounterApi(paramCPActivity).payVerify(paramPayVerifyRequest, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void preparePay(final CPActivity paramCPActivity, CPOrderPayParam paramCPOrderPayParam, final ExtendedCallback extendedCallback) {
        new CounterApi(paramCPActivity).orderPay(paramCPOrderPayParam, new ResultHandler() {
            protected void handleSuccess(PayConfig paramAnonymousPayConfig, String paramAnonymousString) {
                extendedCallback.onResult(paramAnonymousPayConfig, paramAnonymousString);
            }

            @Override
            protected void onFailure(int paramAnonymousInt, String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                }
                else {
                    extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                }
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            @Override
            public boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object paramAnonymousObject, String paramAnonymousString) {
                handleSuccess((PayConfig)paramAnonymousObject, paramAnonymousString);
            }

            @Override
            public void onVerifyFailure(String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                }
                else {
                    extendedCallback.reportDetail(paramAnonymousString, "", null);
                }
            }
        });
    }

    @Override
    public void reSendSmsPay(final CPActivity paramCPActivity, CombinePayParam paramCombinePayParam, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (paramCombinePayParam != null)) {
            new CounterApi(paramCPActivity).combinePay(paramCombinePayParam, new TypedResultHandler() {
                protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                    }
                    else {
                        extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                    }
                }

                protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
                    if ((paramAnonymousPayResultData2 != null) && (!TextUtils.isEmpty(paramAnonymousPayResultData2.signResult)))
                        CounterPayProcessor.this.signResult = paramAnonymousPayResultData2.signResult;
                }

                protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
                }

                protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                    if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                    }
                }

                @Override
                protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String paramAnonymousString) {
                    if (paramAnonymousString.contains(";")) {
                        String[] arrayOfString = paramAnonymousString.split(";", -1);
                        extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(paramAnonymousString, "", null);
                    }
                }

                @Override
                protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                    handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
                }

                @Override
                protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                    handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
                }
            });
        }
    }

    @Override
    public void repeatActiveCode(final CPActivity paramCPActivity, String paramString1, String paramString2, final ExtendedCallback extendedCallback) {
        new CounterApi(paramCPActivity).close(paramString1, paramString2, new TypedResultHandler() {
            protected void handleFailure(int paramAnonymousInt, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                }
                else {
                    extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                }
            }

            protected void handleSms(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                extendedCallback.onFailure(paramAnonymousPayResultData2, paramAnonymousString);
            }

            protected void handleSuccess(PayResultData2 paramAnonymousPayResultData2, String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                extendedCallback.onResult(paramAnonymousPayResultData2, paramAnonymousString);
            }

            protected void handleVerifyFailure(String paramAnonymousString, ControlInfo paramAnonymousControlInfo) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], paramAnonymousControlInfo);
                }
                else {
                    extendedCallback.reportDetail(paramAnonymousString, "", paramAnonymousControlInfo);
                }
            }

            @Override
            protected void onFailure(int paramAnonymousInt, Object paramAnonymousObject1, Object paramAnonymousObject2) {
                handleFailure(paramAnonymousInt, (String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            @Override
            protected void onInternalVerifyFailure(String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                }
                else {
                    extendedCallback.reportDetail(paramAnonymousString, "", null);
                }
            }

            @Override
            protected void onSMS(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                handleSms((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
            }

            @Override
            protected boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object paramAnonymousObject1, Object paramAnonymousObject2, Object paramAnonymousObject3) {
                handleSuccess((PayResultData2)paramAnonymousObject1, (String)paramAnonymousObject2, (ControlInfo)paramAnonymousObject3);
            }

            @Override
            protected void onVerifyFailure(Object paramAnonymousObject1, Object paramAnonymousObject2) {
                handleVerifyFailure((String)paramAnonymousObject1, (ControlInfo)paramAnonymousObject2);
            }
        });
    }

    @Override
    public void twoDimensionPay(final CPActivity paramCPActivity, QRCodeParam paramQRCodeParam, final ExtendedCallback extendedCallback) {
        new CounterApi(paramCPActivity).qrCodeRequest(paramQRCodeParam, new ResultHandler() {
            protected void handleSuccess(ControlResponse paramAnonymousControlResponse, String paramAnonymousString) {
                extendedCallback.onResult(paramAnonymousControlResponse, paramAnonymousString);
            }

            @Override
            protected void onFailure(int paramAnonymousInt, String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                }
                else {
                    extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                }
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            @Override
            public boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object paramAnonymousObject, String paramAnonymousString) {
                handleSuccess((ControlResponse)paramAnonymousObject, paramAnonymousString);
            }

            @Override
            public void onVerifyFailure(String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                }
                else {
                    extendedCallback.reportDetail(paramAnonymousString, "", null);
                }
            }
        });
    }

    @Override
    public void visitControl(final CPActivity paramCPActivity, VisitControlRequest paramVisitControlRequest, final ExtendedCallback extendedCallback) {
        new CounterApi(paramCPActivity).visitControl(paramVisitControlRequest, new ResultHandler() {
            protected void handleSuccess(ControlResponse paramAnonymousControlResponse, String paramAnonymousString) {
                extendedCallback.onResult(paramAnonymousControlResponse, paramAnonymousString);
            }

            @Override
            protected void onFailure(int paramAnonymousInt, String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.logEvent(paramAnonymousInt, arrayOfString[0], arrayOfString[1]);
                }
                else {
                    extendedCallback.logEvent(paramAnonymousInt, paramAnonymousString, "");
                }
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            @Override
            protected boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object paramAnonymousObject, String paramAnonymousString) {
                handleSuccess((ControlResponse)paramAnonymousObject, paramAnonymousString);
            }

            @Override
            public void onVerifyFailure(String paramAnonymousString) {
                if ((!TextUtils.isEmpty(paramAnonymousString)) && (paramAnonymousString.contains(";"))) {
                    String[] arrayOfString = paramAnonymousString.split(";", -1);
                    extendedCallback.reportDetail(arrayOfString[0], arrayOfString[1], null);
                }
                else {
                    extendedCallback.reportDetail(paramAnonymousString, "", null);
                }
            }
        });
    }
}
