/*
 * Submits one payment for a chosen channel on behalf of a fragment. pay() writes the channel and
 * any default plan and coupon into payInfo, then opens the password or bank-card check screen,
 * asks CPActivity.mJDTDRiskService for a risk signature, or submits at once. startTdSign starts a
 * timeout and the signature request, and both post messages to the Handler built in the instance
 * initializer; through the pending flag, only the first of these messages submits. submitPay
 * builds a CombinePayParam and sends the outcome to step navigation, the activity, a control
 * dialog or the SMS verification screen.
 */
package com.talrinor.payment.quanotor.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.core.ui.PayBaseFragment;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.NextStepParam;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.PayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.payflow.BasePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.NewCardPayPresenter;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ErrorDialogHelper;

import java.io.Serializable;

public class TdSignPayer {
	private PayInfo payInfo;
	private PayData payData;
	private PayChannel payChannel;
	/**
	 * Message codes for handler: sign success, sign failure and timeout; the default branch
	 * handles timeout.
	 */
	private final int signSuccessCode = 1;
	private final int signFailCode = 2;
	private final int timeoutCode = 3;
	/**
	 * Signature from the last successful callback, which handleMessage reads when it submits.
	 */
	private String tdSignedData = "";
	private Handler handler;
	private CPActivity activity;
	/**
	 * Each sender makes a new Message before it sends, because a sent Message belongs to the queue
	 * and must not be reused.
	 */
	private Message message = new Message();
	/**
	 * True while a submission is still allowed; the first message handled, whatever its code,
	 * clears it, so later messages do nothing.
	 */
	private boolean pending = true;
	private final PayBaseFragment fragment;

	public TdSignPayer(PayBaseFragment fragment, PayData payData, PayChannel payChannel, PayInfo payInfo) {
		// The fragment's host must be a CPActivity; later code also casts it to CounterActivity.
		activity = (CPActivity) fragment.getActivity();
		this.payData = payData;
		this.payChannel = payChannel;
		this.fragment = fragment;
		this.payInfo = payInfo;
	}
	/**
	 * Builds a NextStepParam from the result's nextStep, with an empty error message and a
	 * back-stack entry, and hands it with payInfo to StepNavigator.
	 */
	private void navigateToStep(PayResultData2 resultData) {
		NextStepParam param = new NextStepParam();
		param.setContext(activity);
		param.setPayData(payData);
		param.setErrorMessage("");
		param.setNextStep(resultData.nextStep);
		param.setAddBackStack(true);
		param.setData(resultData);
		param.setFragment(fragment);
		StepNavigator.handleNextStep(param,payInfo);
	}

	public void pay() {
		// The default channel is written through payData.getPayInfo(), while the lines below fill
		// the payInfo passed to the constructor.
		payData.getPayInfo().defaultPayChannel = payChannel.id;
		// A new PayExtraInfo on each call drops any plan or coupon left from an earlier attempt.
		payInfo.extraInfo = new PayExtraInfo();
		if (payChannel.planInfo != null) {
			// The plan and coupon are filled in only when the channel's default plan id matches an
			// installment.
			ChannelInstallment channelInstallment = payChannel.getChannelInstallment(payChannel.planInfo.defaultPlanId);
			if (channelInstallment != null) {
				payInfo.extraInfo.planId = channelInstallment.pid;
				payInfo.extraInfo.planPayInfo = channelInstallment.planPayInfo;
				if(payChannel.couponInfo != null){
				    payInfo.extraInfo.couponId = payChannel.couponInfo.defaultCouponId;
				}
			}
		}
		payInfo.payChannel = payChannel;
		// Password or bank-card checks come first: the check fragment is shown, and no signing or
		// submission happens on this path.
		if (payChannel.isNeedCheckPwd() || payChannel.needCheckBankCardInfo() ) {
			((CounterActivity) activity).showCheckPwdFragment(payInfo,
					activity.needRepleaceCurrentFragment(fragment));
		} else {
			// Channels flagged needTdSigned get a risk signature before submission; other channels
			// submit with an empty signature.
			if (payChannel != null  && payChannel.needTdSigned) {
				startTdSign(activity, "TDSDK_TYPE_NOTHING_PAYWAY");
			} else {
				submitPay("");
			}
		}
	}

	public synchronized void startTdSign(CPActivity context, String bill) {
		pending = true;
		
		try{
			// After Constants.TD_RISK_WAITING_TIME milliseconds the timeout message is sent. It is
			// never removed, so it still arrives after a sign result, but by then pending is false
			// and it is ignored.
			handler.postDelayed(new Runnable() {

				public void run() {
					message = new Message();
					message.what = timeoutCode;
					handler.sendMessage(message);
				}
			}, Constants.TD_RISK_WAITING_TIME);
			CPActivity.mJDTDRiskService.payRiskValidationWithData(context, context.getResources().getString(R.string.app_name),
					"", bill, new IEncryptCompletionBlock() {
						@Override
						public void getEncryptedData(int resultCode, String encryptedData) {
							QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
							// resultCode 0 counts as success and stores the signature; any other
							// code clears it, so the submission goes out unsigned.
							if (resultCode == 0) {
								tdSignedData = encryptedData;
								message = new Message();
								message.what = signSuccessCode;
								handler.sendMessage(message);

							} else {
								tdSignedData = "";
								message = new Message();
								message.what = signFailCode;
								handler.sendMessage(message);
							}

						}
					});
		}catch(Exception e){
			// If the risk call throws after the timeout was posted, this only logs, and the
			// timeout later submits with an empty signature.
			QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION,"riskException:"+e.getMessage());
		}
	}

	/**
	 * tdSignedData is the signature to send, or empty when there is none; this parameter hides the
	 * field of the same name.
	 */
	public void submitPay(String tdSignedData) {
		CombinePayParam combPayParam = new CombinePayParam();
		combPayParam.setTdSignedData(tdSignedData);
		combPayParam.setPayChannelInfo(payChannel);
		combPayParam.clonePayParamByPayInfo(payInfo);
		combPayParam.setOrderInfo(payData.getOrderPayParam());
		combPayParam.bizMethod = payChannel.bizMethod;
		payData.processor.combindPay(activity, combPayParam, new ExtendedCallback() {
			@Override
			public void logEvent(int eventId, String eventName, String eventValue) {
				// Each event from the processor is shown to the user as a long toast with the
				// event name.
				Toast.makeText(activity, eventName, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResult(Object result, Serializable responseData) {
				// When payData.payFinished is set, the result is stored and navigation goes to its
				// next step; otherwise the activity handles it. result must be a PayResultData2,
				// or the cast throws.
				if (payData.payFinished) {
					if (responseData != null) {
						payData.message = responseData.toString();
					}
					if (responseData != null) {
						payData.message = responseData.toString();
					}
					payData.displayInfo = (PayResultData2) result;
					navigateToStep((PayResultData2) result);
				} else {
					((CounterActivity) activity).handlePayResult((PayResultData2) result);
				}
			}

			@Override
			public void reportDetail(String showMessage, String detailMessage, Object data) {
				// Only a ControlInfo whose controlList is not empty gets the control dialog; any
				// other data shows showMessage as a toast.
				if (data != null && data instanceof ControlInfo && !ListUtil.isEmpty(((ControlInfo) data).controlList)) {
					final ControlInfo controlInfo = (ControlInfo) data;
					ErrorDialogHelper helper = new ErrorDialogHelper(activity);
					((CounterActivity) activity).reportControlDialog(controlInfo);
					helper.setListener(new ErrorDialogHelper.Listener() {

						@Override
						public void onButtonInfo(CheckErrorInfo info) {
							// A button click in the dialog goes to the ControlInfo together with
							// this payer's fragment, payData and payInfo.
							controlInfo.onButtonClick(fragment, info,payData,payInfo);
						}

						@Override
						public void onDismissed() {
						}

						@Override
						public void onBeforeShow() {
						}
					});
					((CounterActivity) activity).showControlDialog(showMessage, (ControlInfo) data, helper);
				} else {
					CPToast.makeDefaultText(showMessage).show();
				}
			}

			@Override
			public boolean isReady() {
				// Readiness is whatever showing the network progress returns; release() hides that
				// progress again.
				return activity.showNetProgress(null);
			}

			@Override
			public void release() {
				activity.dismissProgress();
			}

			@Override
			public void onFailure(Object result, Serializable errorData) {
				// The error data, when present, becomes the message shown for the payment.
				if (errorData != null) {
					payData.message = errorData.toString();
				}
				// A PayResultData2 failure leads to SMS verification: a new CounterSmsFragment
				// gets a new-card presenter or a base presenter, chosen by payData.selected, and
				// that flag is copied into both the UI state and the pay state.
				if (result != null && result instanceof PayResultData2) {
					final PayResultData2 displayInfo = (PayResultData2) result;

					CounterSmsFragment smsFragment = CounterSmsFragment.newInstance();
					CounterPayState payState = CounterPayState.create(payData, payInfo, displayInfo);
					if (payData.selected) {
						payData.getUiState().setSelected(true);
						payState.setSelected(true);
						new NewCardPayPresenter(smsFragment, payData, payState);
					} else {
						payData.getUiState().setSelected(false);
						payState.setSelected(false);
						new BasePayPresenter(smsFragment, payData, payState);
					}
					((CounterActivity) activity).showSmsVerifyFragment(smsFragment,
							activity.needRepleaceCurrentFragment(fragment));
				}
			}
		});
	}

	// Submits the payment only once: on sign result or after the timeout, whichever comes first
	{
		// An instance initializer runs before the constructor body, so handler exists before
		// startTdSign can be called. The no-argument Handler binds to the Looper of the thread
		// that creates it, so the payer must be built on a Looper thread such as the main thread.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// Each case submits at most once because of pending; only success sends the stored
				// signature, while failure and timeout send an empty one.
				switch (msg.what) {
				case signSuccessCode:
					if (pending) {
						submitPay(tdSignedData);
						pending = false;
					}
					break;
				case signFailCode:
					if (pending) {
						submitPay("");
						pending = false;
					}
					break;
				default:
					if (pending) {
						submitPay("");
						pending = false;
					}
					break;
				}
			}
		};
	}

}
