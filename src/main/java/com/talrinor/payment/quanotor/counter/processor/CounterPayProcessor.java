/*
 * Issues the payment counter's network calls (order preparation, access, routing, visit control,
 * QR code, payment, payment confirmation, verification, SMS sending and resending, and session
 * close) and relays each outcome to an ExtendedCallback. Each public method builds a new
 * CounterApi on the given activity and hands it an anonymous ResultHandler or TypedResultHandler
 * whose hooks forward to the callback: success goes to onResult, SMS outcomes to onFailure, errors
 * to logEvent, verify failures to reportDetail, and completion to release. Error texts are split
 * on semicolons, and the first two pieces become separate arguments. pay and payConfirm build
 * their request from a PayInfo through buildPayRequest, which DES-encrypts the card and password
 * data. A non-empty signResult from a payment SMS outcome is written back into the public
 * signResult field, the only state the handlers share with this object.
 */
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

/**
 * Holds the request parameter chosen at construction and turns each counter operation into one
 * asynchronous CounterApi call. No method returns a value; every result reaches the caller only
 * through the ExtendedCallback passed to that method.
 */
public class CounterPayProcessor extends CounterProcessor {
    /**
     * Fixes the serialization id at 1. Changing it makes instances serialized under the old id
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1 ;

    /**
     * Written only by the SMS hooks of combindPay, confirmNewPay, pay, payConfirm, payVerify and
     * reSendSmsPay, and only with a non-empty value. A later null or empty signResult therefore
     * keeps the earlier value, and the field stays null until the first such SMS outcome.
     * payConfirm does not read this field; it takes its signResult from the activity's display
     * info.
     */
    public String signResult = null;

    /**
     * Each instanceof test stands alone with no else, so an object that matches several of these
     * types fills every matching field. A null param, or one of none of these types, leaves all of
     * them unset. The fields are not declared in this class, so they come from CounterProcessor. A
     * CPFreeCheckParam is stored through setCPSmallFreeParam rather than by direct assignment.
     */
    public CounterPayProcessor(Object param) {
        if (param != null) {
            if ((param instanceof CPOrderPayParam))
                this.mCPOrderPayParam = ((CPOrderPayParam)param);

            if ((param instanceof JDPOpenPayParam))
                this.mJDPOpenPayParam = ((JDPOpenPayParam)param);

            if ((param instanceof QRCodeParam))
                this.mQRCodeParam = ((QRCodeParam)param);

            if ((param instanceof CPFreeCheckParam))
                setCPSmallFreeParam((CPFreeCheckParam)param);

            if ((param instanceof AccessParam))
                this.mAccessParam = ((AccessParam)param);

            if ((param instanceof CPFacePayEntranceParam))
                this.mFacePayEntranceParam = ((CPFacePayEntranceParam)param);
        }
    }

    /**
     * Fills the given CombinePayParam in place and returns nothing. Callers pass a freshly created
     * object, so fields skipped here keep that object's defaults. A null payInfo leaves the target
     * untouched, and the request is still sent with whatever the target already held.
     */
    private void buildPayRequest(PayInfo payInfo, CombinePayParam combinePayParam) {
        if (payInfo != null) {
            // The five channel fields are copied together, and only when a channel is present.
            // Without one, payChannelId keeps its prior value; payConfirm later replaces a null
            // there with "".
            if (payInfo.payChannel != null) {
                combinePayParam.payChannelId = payInfo.payChannel.id;
                combinePayParam.payEnum = payInfo.payChannel.payEnum;
                combinePayParam.channelSign = payInfo.payChannel.channelSign;
                combinePayParam.token = payInfo.payChannel.token;
                combinePayParam.bizMethod = payInfo.payChannel.bizMethod;
            }

            // extraInfo, tdSignedData and payWayType are copied only when non-null, so a null on
            // the PayInfo never clears a value already on the target.
            if (payInfo.extraInfo != null)
                combinePayParam.extraInfo = payInfo.extraInfo;

            // The card parameter is built even when the passwords and the card are all null. Both
            // password fields are assigned unconditionally, so nulls pass through into the
            // serialized JSON.
            BankCardParam bankCardParam = new BankCardParam();
            bankCardParam.setMobilePayPwd(payInfo.mobilePayPwd);
            bankCardParam.setPcPwd(payInfo.pcPwd);

            // The card is converted through getPayParamBankCard, so the request carries that
            // converted form and not the bankCardInfo object itself.
            if (payInfo.bankCardInfo != null)
                bankCardParam.setBankCard(payInfo.bankCardInfo.getPayParamBankCard());

            // Serializes the card parameter to JSON, DES-encrypts it with CoreConstants.desKey and
            // hex-encodes the result into bizData. The plain card and password values are
            // therefore placed on the request only inside this encrypted string. The next line
            // always sets data to CoreConstants.encryptedDesKey alongside it, so the two fields
            // are always filled together.
            combinePayParam.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(bankCardParam, BankCardParam.class), CoreConstants.desKey);
            combinePayParam.data = CoreConstants.encryptedDesKey;

            if (payInfo.tdSignedData != null)
                combinePayParam.tdSignedData = payInfo.tdSignedData;

            if (payInfo.payWayType != null)
                combinePayParam.payWayType = payInfo.payWayType;

            // appId and payParam come from the CPOrderPayParam kept by the constructor. They are
            // filled only when the processor was built with that type; otherwise they keep the
            // target's defaults.
            if (this.mCPOrderPayParam != null) {
                combinePayParam.appId = this.mCPOrderPayParam.appId;
                combinePayParam.payParam = this.mCPOrderPayParam.payParam;
            }
        }

    }

    /**
     * Sends the access request with no null guard: the request and callback are used as given. A
     * successful AccessResponse goes to onResult, errors go to logEvent, verify failures go to
     * reportDetail, and release runs when the call finishes.
     */
    @Override
    public void access(final CPActivity activity, AccessRequest accessRequest, final ExtendedCallback extendedCallback) {
        new CounterApi(activity).access(accessRequest, new ResultHandler() {
            // onSuccess casts the untyped data to AccessResponse before this helper forwards it.
            // Data of any other runtime type would throw ClassCastException in that cast.
            protected void handleSuccess(AccessResponse data, String message) {
                extendedCallback.onResult(data, message);
            }

            @Override
            protected void onFailure(int code, String message) {
                // split with limit -1 keeps trailing empty strings, so once contains(";") is true
                // index 1 always exists. For example, "Timeout;" gives "Timeout" and "", "Card
                // error;Retry" gives "Card error" and "Retry", and "a;b;c" passes "a" and "b" and
                // drops "c". A null, empty or semicolon-free message is passed whole with "" as
                // the detail.
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                }
                else {
                    extendedCallback.logEvent(code, message, "");
                }
            }

            // Every handler releases the callback in onFinish, so release is the single clean-up
            // point however the call ends.
            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            // The handler's start hook returns the callback's isReady result, so the callback's
            // readiness decides what the handler reports before the request.
            @Override
            protected boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object data, String message) {
                handleSuccess((AccessResponse)data, message);
            }

            // Same splitting as onFailure, but the pieces go to reportDetail. The control argument
            // is null because this hook of ResultHandler receives no ControlInfo.
            @Override
            public void onVerifyFailure(String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                }
                else {
                    extendedCallback.reportDetail(message, "", null);
                }
            }
        });
    }

    /**
     * Does nothing when the callback or request is null. Because no handler is created in that
     * case, no hook runs and release is never called. Otherwise it sends the SMS request, and a
     * BtQuickSmsResponse reaches onResult on success or onFailure on the SMS path.
     */
    @Override
    public void btQuickPaySendSMS(final CPActivity activity, BtQuickPaySendSmsRequest sendSmsRequest, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (sendSmsRequest != null)) {
            // TypedResultHandler delivers data, message and control as Object. Each hook casts
            // them in a typed helper, so a message that is not a String, or a control that is not
            // a ControlInfo, throws ClassCastException there.
            new CounterApi(activity).btQuickSendSms(sendSmsRequest, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // An SMS-stage outcome is reported through the callback's onFailure together with
                // its data, which keeps it apart from the onResult completion path. Unlike the
                // payment handlers, this one does not record a signResult.
                protected void handleSms(BtQuickSmsResponse data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                }

                protected void handleSuccess(BtQuickSmsResponse data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                // Passes the server's ControlInfo on to reportDetail. In the internal variant
                // below no control is available, so null is sent instead.
                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                // Receives the message as a String directly and has no control object. It splits
                // the message the same way as handleVerifyFailure.
                @Override
                protected void onInternalVerifyFailure(String message) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((BtQuickSmsResponse)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((BtQuickSmsResponse)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Sends a CombinePayParam that the caller has already built, unchanged. pay builds its own
     * through buildPayRequest instead. Nothing is sent, and release is never called, when the
     * callback or the parameter is null.
     */
    @Override
    public void combindPay(final CPActivity activity, CombinePayParam combinePayParam, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (combinePayParam != null)) {
            new CounterApi(activity).combinePay(combinePayParam, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    // Here contains is called without the empty check used elsewhere, so the
                    // message must be non-null. An empty string simply takes the else branch.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // The callback's onFailure runs before the field is updated. Code inside that
                // callback that reads signResult still sees the previous value, and the new one is
                // visible only after this method returns.
                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    // Casts the untyped message and control first. A null control casts fine and
                    // reaches logEvent's caller path unchanged, but it is not forwarded, since
                    // logEvent takes only the code and the two message parts.
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    // contains is called directly, so the internal verify message must be non-null
                    // here.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    // The SMS data is cast to PayResultData2; handleSms then accepts null data and
                    // skips storing signResult.
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Sends a caller-built BizRequestParam through bizRequest. The handler repeats combindPay's
     * handler in full: success goes to onResult, the SMS path goes to onFailure and records
     * signResult, and errors are split as elsewhere. Null arguments send nothing.
     */
    @Override
    public void confirmNewPay(final CPActivity activity, BizRequestParam bizRequestParam, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (bizRequestParam != null)) {
            new CounterApi(activity).bizRequest(bizRequestParam, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // On the SMS path, a non-empty signResult from the response replaces the stored
                // one after the callback has been notified.
                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    // The internal verify message is used without a null check, so it must be
                    // non-null here.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Asks the server which route to take and delivers a JudgeRouteResponse. Nothing is sent when
     * the callback or request is null.
     */
    @Override
    public void judgeRoute(final CPActivity activity, RouteRequest routeRequest, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (routeRequest != null)) {
            new CounterApi(activity).route(routeRequest, new ResultHandler() {
                protected void handleSuccess(JudgeRouteResponse data, String message) {
                    extendedCallback.onResult(data, message);
                }

                @Override
                protected void onFailure(int code, String message) {
                    // Unlike the other handlers, an empty or null failure message goes to
                    // reportDetail with a null control instead of logEvent, so the error code is
                    // not passed on in that case. A non-empty message follows the usual split:
                    // "Busy;Later" logs "Busy" and "Later", and "Busy" logs "Busy" and "".
                    if (!TextUtils.isEmpty(message)) {
                        if (message.contains(";")) {
                            String[] messageParts = message.split(";", -1);
                            extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                        } else {
                            extendedCallback.logEvent(code, message, "");
                        }
                    } else {
                        extendedCallback.reportDetail(message, "", null);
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
                protected void onSuccess(Object data, String message) {
                    handleSuccess((JudgeRouteResponse)data, message);
                }

                @Override
                protected void onVerifyFailure(String message) {
                    // Both branches without a semicolon call reportDetail(message, "", null), so
                    // only the semicolon case changes the arguments.
                    if (!TextUtils.isEmpty(message)) {
                        if (message.contains(";")) {
                            String[] messageParts = message.split(";", -1);
                            extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                        } else {
                            extendedCallback.reportDetail(message, "", null);
                        }
                    } else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }
            });
        }
    }

    /**
     * Builds a new CombinePayParam from payInfo and sends it through the same combinePay call as
     * combindPay. The outcome flows through the same hooks, and an SMS outcome stores signResult.
     * A null callback or PayInfo sends nothing.
     */
    @Override
    public void pay(final CPActivity activity, PayInfo payInfo, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (payInfo != null)) {
            CombinePayParam combinePayParam = new CombinePayParam();
            buildPayRequest(payInfo, combinePayParam);
            new CounterApi(activity).combinePay(combinePayParam, new TypedResultHandler() {
                // This handler checks the message for emptiness first, so a null failure message
                // reaches logEvent whole with "" as the detail.
                protected void handleFailure(int code, String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // The stored signResult is only updated for non-null data carrying a non-empty
                // signResult.
                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * BizRequestParam is passed where a CombinePayParam is expected, so it extends that type.
     * buildPayRequest fills every shared field first, and then activeCode, signResult and signData
     * are added on top. A null callback or PayInfo sends nothing.
     */
    @Override
    public void payConfirm(final CPActivity activity, PayInfo payInfo, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (payInfo != null)) {
            BizRequestParam bizRequestParam = new BizRequestParam();
            buildPayRequest(payInfo, bizRequestParam);
            bizRequestParam.activeCode = payInfo.activeCode;
            // The activity must be a CounterActivity whose payData and displayInfo are non-null;
            // otherwise a ClassCastException or NullPointerException is thrown here, before any
            // request is sent. The value comes from the activity and not from this processor's
            // signResult field.
            bizRequestParam.signResult = ((CounterActivity)activity).payData.displayInfo.signResult;
            // A null or empty payWayType is replaced by "" for the signature only, because
            // concatenating a null String would insert the text "null". The request's own
            // payWayType field is left as it is.
            String payWayType;
            if (!TextUtils.isEmpty(bizRequestParam.payWayType)) {
                payWayType = bizRequestParam.payWayType;
            } else {
                payWayType = "";
            }
            // A null payChannelId is replaced by "" on the request itself, so the field sent and
            // the signed text agree. This must happen before signData is computed below.
            if (bizRequestParam.payChannelId == null) {
                bizRequestParam.payChannelId = "";
            }
            // The signature covers payChannelId, payWayType, nonceStr and timeStamp, joined in
            // that order with no separator. For example, channel "12", no payWayType, nonce "n1"
            // and time "t1" sign "12n1t1". Reordering the pieces or changing any field after this
            // line makes signData no longer match the request. nonceStr and timeStamp are read
            // from the param as they are; buildPayRequest does not set them.
            bizRequestParam.signData = Md5Util.md5Lower32("MD5_SALT_PLACEHOLDER", "" + bizRequestParam.payChannelId + payWayType + bizRequestParam.nonceStr + bizRequestParam.timeStamp, "");
            new CounterApi(activity).bizRequest(bizRequestParam, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    // The failure message is used without a null check, so it must be non-null
                    // here.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                // Success is reported with the PayResultData2 as given; signResult is recorded
                // only on the SMS path, not here.
                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    // The internal verify message must be non-null here for contains to run.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Sends a PayVerifyRequest and reports outcomes exactly as combindPay does: success goes to
     * onResult, the SMS path goes to onFailure and records signResult, failures go to logEvent and
     * verify failures to reportDetail. Null arguments send nothing.
     */
    @Override
    public void payVerify(final CPActivity activity, PayVerifyRequest payVerifyRequest, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (payVerifyRequest != null)) {
            new CounterApi(activity).payVerify(payVerifyRequest, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    // The message must be non-null here; an empty one is logged whole with "" as
                    // the detail.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // An SMS outcome with a non-empty signResult updates the shared field after the
                // callback's onFailure has run.
                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    // The internal verify message is tested without a null check, so it must be
                    // non-null.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Sends the order through orderPay with no null guard and delivers the resulting PayConfig to
     * onResult. Failures are split into logEvent arguments, verify failures go to reportDetail
     * with a null control, and release runs when the call finishes.
     */
    @Override
    public void preparePay(final CPActivity activity, CPOrderPayParam orderPayParam, final ExtendedCallback extendedCallback) {
        new CounterApi(activity).orderPay(orderPayParam, new ResultHandler() {
            protected void handleSuccess(PayConfig data, String message) {
                extendedCallback.onResult(data, message);
            }

            @Override
            protected void onFailure(int code, String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                }
                else {
                    extendedCallback.logEvent(code, message, "");
                }
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            // This override widens onStart to public; its result is still the callback's isReady
            // value.
            @Override
            public boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object data, String message) {
                // The data is cast to PayConfig; data of another type throws ClassCastException
                // before the callback is reached.
                handleSuccess((PayConfig)data, message);
            }

            @Override
            public void onVerifyFailure(String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                }
                else {
                    extendedCallback.reportDetail(message, "", null);
                }
            }
        });
    }

    /**
     * Sends a caller-built CombinePayParam through combinePay again, with the same handler as
     * combindPay. A repeated SMS outcome with a non-empty signResult therefore replaces the stored
     * one. Nothing is sent when the callback or the parameter is null.
     */
    @Override
    public void reSendSmsPay(final CPActivity activity, CombinePayParam combinePayParam, final ExtendedCallback extendedCallback) {
        if ((extendedCallback != null) && (combinePayParam != null)) {
            new CounterApi(activity).combinePay(combinePayParam, new TypedResultHandler() {
                protected void handleFailure(int code, String message, ControlInfo control) {
                    // The failure message must be non-null for contains to run here.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                    }
                    else {
                        extendedCallback.logEvent(code, message, "");
                    }
                }

                // The SMS outcome reaches onFailure first; the shared signResult is updated only
                // afterwards, and only when the value is non-empty.
                protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onFailure(data, message);
                    if ((data != null) && (!TextUtils.isEmpty(data.signResult)))
                        CounterPayProcessor.this.signResult = data.signResult;
                }

                protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                    extendedCallback.onResult(data, message);
                }

                protected void handleVerifyFailure(String message, ControlInfo control) {
                    if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", control);
                    }
                }

                @Override
                protected void onFailure(int code, Object message, Object control) {
                    handleFailure(code, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onFinish() {
                    extendedCallback.release();
                }

                @Override
                protected void onInternalVerifyFailure(String message) {
                    // The internal verify message must be non-null here.
                    if (message.contains(";")) {
                        String[] messageParts = message.split(";", -1);
                        extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                    }
                    else {
                        extendedCallback.reportDetail(message, "", null);
                    }
                }

                @Override
                protected void onSMS(Object data, Object message, Object control) {
                    handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected boolean onStart() {
                    return extendedCallback.isReady();
                }

                @Override
                protected void onSuccess(Object data, Object message, Object control) {
                    handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
                }

                @Override
                protected void onVerifyFailure(Object message, Object control) {
                    handleVerifyFailure((String)message, (ControlInfo)control);
                }
            });
        }
    }

    /**
     * Sends close with the given closeSource and sessionKey, with no null guard. Results are typed
     * as PayResultData2. Unlike the payment calls, its SMS hook only forwards to onFailure and
     * never records signResult.
     */
    @Override
    public void repeatActiveCode(final CPActivity activity, String closeSource, String sessionKey, final ExtendedCallback extendedCallback) {
        new CounterApi(activity).close(closeSource, sessionKey, new TypedResultHandler() {
            protected void handleFailure(int code, String message, ControlInfo control) {
                // The usual semicolon split applies: "Closed;Done" logs "Closed" and "Done", while
                // a null or empty message is logged whole with "" as the detail.
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                }
                else {
                    extendedCallback.logEvent(code, message, "");
                }
            }

            protected void handleSms(PayResultData2 data, String message, ControlInfo control) {
                extendedCallback.onFailure(data, message);
            }

            protected void handleSuccess(PayResultData2 data, String message, ControlInfo control) {
                extendedCallback.onResult(data, message);
            }

            // Verify failures from the server carry a ControlInfo, which is passed to reportDetail
            // as the third argument.
            protected void handleVerifyFailure(String message, ControlInfo control) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], control);
                }
                else {
                    extendedCallback.reportDetail(message, "", control);
                }
            }

            @Override
            protected void onFailure(int code, Object message, Object control) {
                handleFailure(code, (String)message, (ControlInfo)control);
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            // This internal variant checks for emptiness first, so a null message here goes whole
            // to reportDetail with "" as the detail and a null control.
            @Override
            protected void onInternalVerifyFailure(String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                }
                else {
                    extendedCallback.reportDetail(message, "", null);
                }
            }

            @Override
            protected void onSMS(Object data, Object message, Object control) {
                handleSms((PayResultData2)data, (String)message, (ControlInfo)control);
            }

            @Override
            protected boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object data, Object message, Object control) {
                handleSuccess((PayResultData2)data, (String)message, (ControlInfo)control);
            }

            @Override
            protected void onVerifyFailure(Object message, Object control) {
                handleVerifyFailure((String)message, (ControlInfo)control);
            }
        });
    }

    /**
     * Sends the QR code parameter through qrCodeRequest with no null guard and delivers the
     * resulting ControlResponse to onResult. Failure and verify texts are split on semicolons as
     * in the other handlers.
     */
    @Override
    public void twoDimensionPay(final CPActivity activity, QRCodeParam qrCodeParam, final ExtendedCallback extendedCallback) {
        new CounterApi(activity).qrCodeRequest(qrCodeParam, new ResultHandler() {
            protected void handleSuccess(ControlResponse data, String message) {
                extendedCallback.onResult(data, message);
            }

            @Override
            protected void onFailure(int code, String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                }
                else {
                    extendedCallback.logEvent(code, message, "");
                }
            }

            @Override
            protected void onFinish() {
                extendedCallback.release();
            }

            // Public here as well; readiness is still decided by the callback's isReady.
            @Override
            public boolean onStart() {
                return extendedCallback.isReady();
            }

            @Override
            protected void onSuccess(Object data, String message) {
                // Data is cast to ControlResponse; other types throw ClassCastException before
                // reaching the callback.
                handleSuccess((ControlResponse)data, message);
            }

            @Override
            public void onVerifyFailure(String message) {
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                }
                else {
                    extendedCallback.reportDetail(message, "", null);
                }
            }
        });
    }

    /**
     * Sends the visit-control request with no null guard and delivers a ControlResponse to
     * onResult. Error texts become logEvent arguments, verify failures go to reportDetail with a
     * null control, and release runs when the call finishes.
     */
    @Override
    public void visitControl(final CPActivity activity, VisitControlRequest visitControlRequest, final ExtendedCallback extendedCallback) {
        new CounterApi(activity).visitControl(visitControlRequest, new ResultHandler() {
            protected void handleSuccess(ControlResponse data, String message) {
                extendedCallback.onResult(data, message);
            }

            @Override
            protected void onFailure(int code, String message) {
                // The split follows the same rule as elsewhere: "Denied;Wait" logs "Denied" and
                // "Wait", and a message with no semicolon is logged whole with "" as the detail.
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.logEvent(code, messageParts[0], messageParts[1]);
                }
                else {
                    extendedCallback.logEvent(code, message, "");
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
            protected void onSuccess(Object data, String message) {
                handleSuccess((ControlResponse)data, message);
            }

            @Override
            public void onVerifyFailure(String message) {
                // The verify failure message is passed to reportDetail with a null control,
                // because ResultHandler's verify hook carries no ControlInfo.
                if ((!TextUtils.isEmpty(message)) && (message.contains(";"))) {
                    String[] messageParts = message.split(";", -1);
                    extendedCallback.reportDetail(messageParts[0], messageParts[1], null);
                }
                else {
                    extendedCallback.reportDetail(message, "", null);
                }
            }
        });
    }
}
