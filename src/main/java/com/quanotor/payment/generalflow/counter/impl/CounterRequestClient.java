/*
 * Sends counter-stage requests (payment confirmation, SMS re-send and pay result query) through
 * the inherited onlineExecute. The static block registers CounterProtocol once, when the class is
 * initialised, before any instance is built. executePay signs the request and wraps the handler so
 * that each result first passes through handleCycleCheck. That method may poll the server
 * repeatedly, and the handler only sees the final result.
 */
package com.quanotor.payment.generalflow.counter.impl;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.network.TypedResultCallbackAdapter;
import com.branorio.network.protocol.RESTRequestParam;
import com.quanotor.payment.generalflow.core.network.BaseNetClient;
import com.quanotor.payment.generalflow.core.ssl.ProtocolRegistry;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CounterProtocol;
import com.quanotor.payment.generalflow.counter.protocol.CounterPhoneParam;
import com.quanotor.payment.generalflow.counter.protocol.CycleCheckParam;
import com.quanotor.payment.generalflow.counter.protocol.PayRequest;
import com.quanotor.payment.generalflow.counter.protocol.QueryPayResultParam;
import com.quanotor.payment.generalflow.util.crypto.Md5Util2;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.maframe.TypedResultNotifier;

/**
 * 确认支付，发送短信及轮询接口
 *
 */
public class CounterRequestClient extends BaseNetClient {

	/**
	 * 添加协议到协议管理器
	 */
	static {
		ProtocolRegistry.addProtocol(CounterProtocol.getInstance());
	}

	public CounterRequestClient(Context mContext) {
		super(mContext);
	}

	/**
	 * 验证是否需要轮询
	 */
	private Result<PayCheckResult> handleCycleCheck(final PayRequest request,
			Result<PayCheckResult> result) {
		// Polling is skipped when there is no request or body, or when the code is -1 or 1; the
		// result is then returned untouched.
		if ((result != null) && (request != null) && (result.obj != null) && (result.code != -1) && (result.code != 1)) {

			String nextStep = result.obj.nextStep;

			if (!"JDP_FINISH".equals(nextStep)) {
				String checkResultParam = result.obj.checkResultParam;
				CycleCheckParam cycle = new CycleCheckParam();
				// Any next step other than JDP_FINISH or JDP_CYCLE_CHECKRESULT also returns the
				// result unchanged.
				if ("JDP_CYCLE_CHECKRESULT".equals(nextStep)) {
					cycle.checkResultParam = checkResultParam;
					cycle.appId = request.appId;
					cycle.payParam = request.payParam;
					if (request.extraInfo != null) {
						cycle.businessType = request.extraInfo.getBusinessType();
					}
					// j caps polling at 20 extra requests, each after a 1-second sleep, so the
					// thread running the callback can be held for about 20 seconds.
					int j = 20;
					if ((result.obj != null) && ("JDP_CYCLE_CHECKRESULT".equals(result.obj.nextStep)) && (j > 0)) {
						while ((result.obj != null) && ("JDP_CYCLE_CHECKRESULT".equals(result.obj.nextStep)) && (j > 0)) {
							try {
								// An interruption is only printed; the loop keeps counting down
								// and polling.
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							j--;
							// Each poll sends the checkResultParam from the previous answer and
							// replaces result with the new reply.
							result = mNetClient.payExecute(cycle);

							if (result.obj != null) {
								cycle.checkResultParam = result.obj.checkResultParam;
							} else {
								// A reply without a body is marked as an internal error carrying
								// its own code, and polling stops.
								result.setInternalError(result.code);
								break;
							}
						}
					}
					// If the server still answers JDP_CYCLE_CHECKRESULT after 20 polls, j is 0.
					// The code is then forced to 1 with internal error 15.
					if ((j <= 0) && (result.obj != null) && ("JDP_CYCLE_CHECKRESULT".equals(result.obj.nextStep))) {
						result.code = 1;
						result.setInternalError(15);
					}
				}
			}
		}
		return result;
	}

	/**
	 * 流程中的支付接口
	 */
	public void executePay(final PayRequest request,
			TypedResultNotifier<PayCheckResult, String, ControlInfo> handler) {
		// Defaults to "" so that a null payWayType adds nothing to the signed string, instead of
		// the text "null".
		String payWayType = "";
		if ((request != null) && (!TextUtils.isEmpty(request.payWayType))) {
			payWayType = request.payWayType;
		}
		if (request != null) {
			// Overwrites any existing signData with a hash over payChannelId, payWayType, nonceStr
			// and timeStamp joined in that order. Changing the order or a field changes the
			// signature.
			request.signData = Md5Util2.md5("9%58/yz", request.payChannelId + payWayType + request.nonceStr + request.timeStamp, "");

			RESTRequestParam rsParam = new RESTRequestParam(request.bizMethod, request);

			TypedResultCallbackAdapter<PayCheckResult, String, ControlInfo> callbackAdapter = new TypedResultCallbackAdapter<PayCheckResult, String, ControlInfo>(
					handler) {
				@Override
				public void callback(Result<PayCheckResult> result) {
					// The handler never sees an intermediate cycle-check result, only the one
					// handleCycleCheck returns.
					super.callback(handleCycleCheck(request, result));
				}
			};

			// A null request reaches no branch, so nothing is sent and the handler is never
			// called.
			onlineExecute(rsParam, callbackAdapter);
		}
	}

	/**
	 * 重发短信
	 *
	 * @param phone          手机号码
	 * @param repeatParam    短信重发参数
	 */
	public void sendRepeatSms(String phone, String repeatParam,
			TypedResultHandler<Void, String, ControlInfo> responseHandler) {
		CounterPhoneParam phoneParam = new CounterPhoneParam();
		phoneParam.repeatParam = repeatParam;
		phoneParam.phone = phone;
		// Sent as is, with no signing and no polling.
		onlineExecute(phoneParam, responseHandler);
	}

	/**
	 * 查询支付结果
	 */
	public void queryPayResult(String payChannelId, String appId, String payParam, String token, ExtraInfo extraInfo, ResultNotifier<BankCardResult> resultNotifier) {
		QueryPayResultParam queryPayResultParam = new QueryPayResultParam();
		queryPayResultParam.payChannelId = payChannelId;
		queryPayResultParam.appId = appId;
		queryPayResultParam.payParam = payParam;
		queryPayResultParam.token = token;
		queryPayResultParam.extraInfo = extraInfo;
		// The notifier gets the raw server result; no cycle check is applied here.
		onlineExecute(queryPayResultParam, resultNotifier);
	}
}
