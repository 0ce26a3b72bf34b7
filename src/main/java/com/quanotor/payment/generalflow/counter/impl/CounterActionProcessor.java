/*
 * Turns a counter-stage parameter object into processor state, then runs two network actions: a
 * pay request that may trigger an SMS, and a repeat activation-code SMS. Each action creates a
 * CounterRequestClient and wraps the CounterUiClient in an anonymous TypedResultHandler. That
 * handler casts the untyped callback arguments, delegates to typed helpers, and forwards every
 * outcome to the UI. Messages containing ";" are split into a main text and a second text for the
 * UI; otherwise the second text is empty. The pay flow's SMS callback also keeps the response's
 * signResult in a shared field.
 */
package com.quanotor.payment.generalflow.counter.impl;

import android.text.TextUtils;

import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.core.ui.CounterUiClient;
import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CPFreeCheckParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.protocol.PayRequest;
import com.talrinor.maframe.TypedResultHandler;

/**
 * 收银台支付及短信重发处理器
 */
public class CounterActionProcessor extends CounterProcessor {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only from an SMS callback of reSendSmsPay when the response carries a non-empty
	 * signResult; until then it stays null.
	 */
	public String signResult = null;

	public CounterActionProcessor(Object param) {
		super();
		// The instanceof tests are independent, so the param goes to the setter matching its
		// runtime type. A null or unmatched type leaves all of them unset.
		if (param != null) {
			if (param instanceof CPFreeCheckParam) {
				setCPSmallFreeParam((CPFreeCheckParam) param);
			}
			if (param instanceof CPQueryUserInfoParam) {
				setmQueryUserInfoParam((CPQueryUserInfoParam) param);
			}
			if (param instanceof PayCheckResult) {
				setmPayResopnse((PayCheckResult) param);
			}
			if (param instanceof JDPQueryPaymentOrderParam) {
				setQueryPaymentOrderInfoParam((JDPQueryPaymentOrderParam) param);
			}
		}
	}

	@Override
	public void reSendSmsPay(CPActivity mContext, final PayRequest request,
			final CounterUiClient uiClient) {
		// Without a UI client or a request, nothing is sent and no callback ever fires.
		if ((uiClient != null) && (request != null)) {
			CounterRequestClient client = new CounterRequestClient(mContext);
			TypedResultHandler handler = new TypedResultHandler() {
				protected void handleFailure(int resultCode, String resultMessage,
						ControlInfo controlInfo) {
					if (TextUtils.isEmpty(resultMessage) == false) {
						if (resultMessage.contains(";")) {
							// Limit -1 keeps trailing empty strings, so "Title;" gives ["Title",
							// ""] and parts[1] always exists once contains(";") is true. Text
							// after a second semicolon is not shown: "a;b;c" reaches the UI as "a"
							// and "b".
							String[] parts = resultMessage.split(";", -1);
							uiClient.onFailure(resultCode, parts[0], parts[1]);
						} else {
							uiClient.onFailure(resultCode, resultMessage, "");
						}
					} else {
						// A null or empty message passes through unchanged, with an empty second
						// text.
						uiClient.onFailure(resultCode, resultMessage, "");
					}
				}

				protected void handleSuccess(PayCheckResult response, String resultMessage,
						ControlInfo controlInfo) {
					uiClient.onSuccess(response, resultMessage);
				}

				protected void handleVerifyFailure(String resultMessage, ControlInfo controlInfo) {
					if(TextUtils.isEmpty(resultMessage) == false){
						if(resultMessage.contains(";")){
							String[] parts = resultMessage.split(";", -1);
							uiClient.onVerifyFailure(parts[0], parts[1], controlInfo);
						}else{
							uiClient.onVerifyFailure(resultMessage, "", controlInfo);
						}
					}else{
						uiClient.onVerifyFailure(resultMessage, "", controlInfo);
					}
				}

				protected void handleSms(PayCheckResult response, String resultMessage,
						ControlInfo controlInfo) {
					uiClient.onSmsSent(response, resultMessage);
					// The field is overwritten only when the new value is non-empty, so a later
					// SMS response without signResult keeps the earlier one.
					if ((response != null) && (!TextUtils.isEmpty(response.signResult))) {
						signResult = response.signResult;
					}
				}

				// The base handler delivers untyped values; these overrides cast them, so a
				// response of any other type throws ClassCastException here.
				@Override
				protected void onSuccess(Object response, Object resultMessage, Object controlInfo) {
					handleSuccess((PayCheckResult) response, (String) resultMessage,
							(ControlInfo) controlInfo);
				}

				@Override
				protected void onVerifyFailure(Object resultMessage, Object controlInfo) {
					handleVerifyFailure((String) resultMessage, (ControlInfo) controlInfo);
				}

				@Override
				protected void onSMS(Object response, Object resultMessage, Object controlInfo) {
					handleSms((PayCheckResult) response, (String) resultMessage,
							(ControlInfo) controlInfo);
				}

				// The boolean from the UI client is handed straight back to the handler as
				// onStart's result.
				@Override
				protected boolean onStart() {
					return uiClient.onStart();
				}

				@Override
				protected void onFailure(int resultCode, Object resultMessage, Object object) {
					handleFailure(resultCode, (String) resultMessage, (ControlInfo) object);
				}

				@Override
				protected void onFinish() {
					uiClient.onFinish();
				}

				/**
				 * 内部校验未通过，按校验失败提示
				 */
				@Override
				protected void onInternalVerifyFailure(String errorMsg) {
					// Internal check failures are shown as verify failures with null ControlInfo,
					// because no server control data exists for them.
					if (TextUtils.isEmpty(errorMsg) == false) {
						if (errorMsg.contains(";")) {
							String[] parts = errorMsg.split(";", -1);
							uiClient.onVerifyFailure(parts[0], parts[1], null);
						} else {
							uiClient.onVerifyFailure(errorMsg, "", null);
						}
					} else {
						uiClient.onVerifyFailure(errorMsg, "", null);
					}
				}
			};
			// executePay may poll the server before any of these callbacks run.
			client.executePay(request, handler);
		}
	}

	@Override
	public void repeatActiveCode(CPActivity cpActivity, String phone, final String repeatParam,
			final CounterUiClient uiClient) {
		CounterRequestClient client = new CounterRequestClient(cpActivity);

		// The response type is Void, so the only response these callbacks can pass on is null; any
		// other value fails the cast.
		TypedResultHandler handler = new TypedResultHandler() {

			protected void handleFailure(int resultCode, String resultMessage,
					ControlInfo controlInfo) {
				if (TextUtils.isEmpty(resultMessage) == false) {
					if (resultMessage.contains(";")) {
						String[] parts = resultMessage.split(";", -1);
						uiClient.onFailure(resultCode, parts[0], parts[1]);
					} else {
						uiClient.onFailure(resultCode, resultMessage, "");
					}
				} else {
					uiClient.onFailure(resultCode, resultMessage, "");
				}
			}

			protected void handleSuccess(Void response, String resultMessage,
					ControlInfo controlInfo) {
				uiClient.onSuccess(response, resultMessage);
			}

			protected void handleVerifyFailure(String resultMessage, ControlInfo controlInfo) {
				if (TextUtils.isEmpty(resultMessage) == false) {
					if (resultMessage.contains(";")) {
						String[] parts = resultMessage.split(";", -1);
						uiClient.onVerifyFailure(parts[0], parts[1], controlInfo);
					} else {
						uiClient.onVerifyFailure(resultMessage, "", controlInfo);
					}
				} else {
					uiClient.onVerifyFailure(resultMessage, "", controlInfo);
				}
			}

			// Unlike the pay flow, an SMS result here never touches signResult.
			protected void handleSms(Void response, String resultMessage, ControlInfo controlInfo) {
				uiClient.onSmsSent(response, resultMessage);
			}

			@Override
			protected void onSuccess(Object response, Object resultMessage, Object controlInfo) {
				handleSuccess((Void) response, (String) resultMessage, (ControlInfo) controlInfo);
			}

			@Override
			protected void onVerifyFailure(Object resultMessage, Object controlInfo) {
				handleVerifyFailure((String) resultMessage, (ControlInfo) controlInfo);

			}

			@Override
			protected void onSMS(Object response, Object resultMessage, Object controlInfo) {
				handleSms((Void) response, (String) resultMessage, (ControlInfo) controlInfo);

			}

			@Override
			protected boolean onStart() {
				return uiClient.onStart();
			}

			@Override
			protected void onFailure(int resultCode, Object resultMessage, Object object) {
				handleFailure(resultCode, (String) resultMessage, (ControlInfo) object);
			}

			@Override
			protected void onFinish() {
				uiClient.onFinish();
			}

			/**
			 * 内部校验未通过，按校验失败提示
			 */
			@Override
			protected void onInternalVerifyFailure(String errorMsg) {
				if (TextUtils.isEmpty(errorMsg) == false) {
					if (errorMsg.contains(";")) {
						String[] parts = errorMsg.split(";", -1);
						uiClient.onVerifyFailure(parts[0], parts[1], null);
					} else {
						uiClient.onVerifyFailure(errorMsg, "", null);
					}
				} else {
					uiClient.onVerifyFailure(errorMsg, "", null);
				}
			}
		};
		// No null check guards this call, so the request is sent even when uiClient is null.
		client.sendRepeatSms(phone, repeatParam, handler);
	}


}
