/*
 * Runs the verification step of a payment-settings flow. A caller sets the shared mUnify mode and
 * calls startTdRiskValidation, and the risk service's callback passes its encrypted result to
 * dispatchVerifyResult. That method chooses a request by mode: a free-check request for small-free
 * and face-pay, or a showPayWay request for account-security and pay-setting. Each path reads and
 * writes the shared PayData (the loading flag, the payWay status string, the UI state and the
 * pay-way result), then either opens a fragment with its presenter or returns to
 * loadAccessUserInfo. Several paths cast the activity to CounterActivity, so they throw
 * ClassCastException unless one was passed in.
 */
package com.talrinor.payment.quanotor.payset;

import android.text.TextUtils;
import android.view.View;

import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BizParams;
import com.talrinor.payment.quanotor.counter.entity.PayInfoIsShowResult;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.counter.ui.facepayguide.FacePayGuideFragment;
import com.talrinor.payment.quanotor.counter.ui.facepayguide.GuidePresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.smallfree.verify.SmallFreeCheckFragment;
import com.talrinor.payment.quanotor.smallfree.verify.SmallFreeCheckPresenter;
import com.talrinor.payment.quanotor.payway.PaySetPayWayFragment;
import com.talrinor.payment.quanotor.payway.PaySetPayWayPresenter;
import com.talrinor.payment.quanotor.payway.accountsecurity.AccountSecurityFragment;
import com.talrinor.payment.quanotor.payway.accountsecurity.AccountSecurityPresenter;
import com.talrinor.payment.quanotor.smallfree.SmallFreeFragment;
import com.talrinor.payment.quanotor.smallfree.SmallFreePresenter;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;
import com.talrinor.payment.quanotor.widget.CPToast;
import com.talrinor.payment.quanotor.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no result state of its own; every outcome is written into counterState, so fragments and
 * presenters opened later all read the same object.
 */
public class PayWayController {
	private CPActivity activity;
	/**
	 * Shared with every presenter built below. Its loading flag also acts as a gate that stops
	 * verifySmallFree from running twice at once.
	 */
	private PayData counterState = null;

	/**
	 * Static, so one list is shared by every controller instance and lives as long as the class is
	 * loaded.
	 */
	private static ArrayList<String> payWayTypeList = new ArrayList<>();

	public PayWayController(CPActivity activity, PayData counterState) {
		this.activity=activity;
		this.counterState = counterState;
	}

	public static ArrayList<String> getPayWayTypeList() {
		return payWayTypeList;
	}

	/**
	 *
	 * 分发跳转 验证通道
	 */
	private void dispatchVerifyResult(int resultCode, String signedData) {
		// The constant is compared first, so a null mode matches no branch and the method simply
		// returns. Only the small-free branch looks at resultCode; the other three pass the
		// encrypted data on whatever code the service reported.
		if ("JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify)) {
			verifyAccountSecurity(signedData);
		} else if ("JDPAY_SMALL_FREE".equals(JDPay.mUnify)) {
			// A zero code leads to the free-check request. Any other code shows the error dialog
			// and sends no request.
			if (resultCode == 0) {
				verifySmallFree(signedData);
			} else {
				showRiskErrorDialog();
			}
		} else if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
			// Face-pay shares the small-free request; inside it, the mode sets payWayType to
			// jdFacePay instead of smallfree.
			verifySmallFree(signedData);
		} else if ("JDPAY_PAY_SETTING".equals(JDPay.mUnify)) {
			verifyPaySetting(signedData);
		}
	}

	/**
	 * 打开支付方式选择界面
	 */
	private void openPayWayFragment(ShowPayWayResultData paySetResultData) {
		PaySetPayWayFragment setPayWayFragment = PaySetPayWayFragment.newInstance();

		// Cleared before the data is handed to the presenter.
		paySetResultData.setFromSetting(false);

		// Built before startFragment is called; this local reference is never read again.
		PaySetPayWayPresenter paySetPayWayPresenter = new PaySetPayWayPresenter(paySetResultData, setPayWayFragment, counterState);
		activity.startFragment(setPayWayFragment);
	}


	/**
	 * 验证免密支付
	 */
	private void verifySmallFree(String signedData) {
		// One-shot gate: only a caller that finds loading true goes on, and the flag drops to
		// false at once. It returns to true only in handlePayResult or onFailure.
		if (counterState.loading) {
			counterState.loading = false;
		} else {
			return;
		}
		// With no processor there is nothing to build the request from, so the status becomes
		// JDP_QUERY_FAIL and control goes back to loadAccessUserInfo.
		if (counterState.processor == null) {
			counterState.payWay = "JDP_QUERY_FAIL";
			((CounterActivity) activity).loadAccessUserInfo(null, null);
		} else {
			CPFreeCheckParam cpSmallFreeParam = counterState.processor.getCPSmallFreeParam();
			// Processor values overwrite the stored param only when they are non-empty, so blank
			// fields keep what startSmallFreeCheck put there. For example, a blank bizId leaves
			// "quanotor" in place.
			CPFreeCheckParam freeCheckParam = counterState.getFreeCheckParam();
			if (!TextUtils.isEmpty(cpSmallFreeParam.getPin())) {
				freeCheckParam.setPin(cpSmallFreeParam.getPin());
			}
			if (!TextUtils.isEmpty(cpSmallFreeParam.getAccountParam())) {
				freeCheckParam.setAccountParam(cpSmallFreeParam.getAccountParam());
			}
			if (!TextUtils.isEmpty(cpSmallFreeParam.getBizId())) {
				freeCheckParam.setBizId(cpSmallFreeParam.getBizId());
			}
			if (!TextUtils.isEmpty(cpSmallFreeParam.getSessionKey())) {
				freeCheckParam.setSessionKey(cpSmallFreeParam.getSessionKey());
			} else {
				// The session key is the only field with a fallback: a blank processor value takes
				// CoreConstants.sessionKey instead of keeping the stored key.
				freeCheckParam.setSessionKey(CoreConstants.sessionKey);
			}
			// In any other mode, payWayType stays as it was.
			if ("JDPAY_SMALL_FREE".equals(JDPay.mUnify)) {
				freeCheckParam.setPayWayType("smallfree");
			} else if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
				freeCheckParam.setPayWayType("jdFacePay");
			}
			// The encrypted data from the risk service goes with the request as tdSignedData.
			freeCheckParam.setTdSignedData(signedData);
			freeCheckParam.setSource(CoreConstants.source);
			freeCheckParam.setAppSource(cpSmallFreeParam.getAppSource());

			CounterApi counterProcessor = new CounterApi(activity);

			counterProcessor.freeCheck(freeCheckParam, new ResultHandler() {

				@Override
				protected boolean onStart() {
					// A progress dialog is shown only when the flow did not start from a switch
					// and the activity is still alive; the network check runs only in the other
					// case. The no-network branch returns false after handing control back to
					// loadAccessUserInfo.
					boolean ret = true;

					// Keeps the gate closed while the request is running.
					counterState.loading = false;

					if (!counterState.getUiState().isFromSwitch() && !activity.isFinishing()) {
						ret = activity.showCustomNetProgress(null);
					} else if (!activity.checkNetWork()) {
						((CounterActivity) activity).loadAccessUserInfo(null, null);
						ret = false;
					}
					return ret;
				}

				@Override
				protected void onFinish() {
					// Mirrors onStart: the progress dialog is dismissed only on the non-switch
					// path, where it was shown.
					if (!counterState.getUiState().isFromSwitch()) {
						activity.dismissCustomProgress();
					}
				}

				@Override
				protected void onFailure(int errCode, String data) {
					if (!counterState.getUiState().isFromSwitch()) {
						activity.dismissCustomProgress();
					}
					// Reopens the gate so that a later risk callback can run the check again.
					counterState.loading = true;
					super.onFailure(errCode, data);
					CPToast.makeDefaultText(data).show();
					// Records the failure. No fragment is opened on this path.
					counterState.payWay = "JDP_QUERY_FAIL";
				}

				// Not an override. onSuccess calls it with the result cast to PayWayResultData, so
				// any other result type throws ClassCastException there.
				protected void handlePayResult(PayWayResultData response, String token) {
					if (!counterState.getUiState().isFromSwitch()) {

						activity.dismissCustomProgress();
					}

					// The result is stored and a screen opened only while the processor still
					// exists; the gate reopens at the end either way. Switch or direct-verify
					// flows open the face-pay guide in face-pay mode and the account-security
					// screen otherwise. All other flows open the display screen.
					if (counterState.processor != null) {
						counterState.setPayWayResult(response);
						if (counterState.getUiState().isFromSwitch() || counterState.getUiState().isDirectVerify()) {
							if ("JDPAY_FACE_PAY".equals(JDPay.mUnify)) {
								openVerifyFragment(activity);
							} else {
								openSecurityFragment(activity);
							}
						} else {
							openDisplayFragment(activity);
						}
					}
					counterState.loading = true;
				}

				@Override
				protected void onSuccess(Object result, String signedData) {
					handlePayResult((PayWayResultData) result, signedData);
				}
			});
		}
	}

	/**
	 * 账户安全验证
	 */
	private void verifyAccountSecurity(String signedData) {
		// A missing processor and a missing param end the same way: status JDP_QUERY_FAIL and a
		// call to loadAccessUserInfo.
		if (counterState.processor == null) {
			counterState.payWay = "JDP_QUERY_FAIL";
			((CounterActivity) activity).loadAccessUserInfo(null, null);
		} else {
			CPFreeCheckParam cpSmallFreeParam = counterState.processor.getCPSmallFreeParam();
			if (cpSmallFreeParam == null) {
				counterState.payWay = "JDP_QUERY_FAIL";
				((CounterActivity) activity).loadAccessUserInfo(null, null);
			} else {
				// Unlike the pay-setting request, this one sets no biz type or app source, and it
				// copies the session key even when the key is blank.
				BizParams bizParams = new BizParams();
				bizParams.setPin(cpSmallFreeParam.getPin());
				bizParams.setBizId(cpSmallFreeParam.getBizId());
				bizParams.setAccountParam(cpSmallFreeParam.getAccountParam());
				bizParams.setSessionKey(cpSmallFreeParam.getSessionKey());
				bizParams.setMode(CoreConstants.mode);
				bizParams.setTdSignedData(signedData);
				CounterApi counterProcessor = new CounterApi((CounterActivity) activity);

				counterProcessor.showPayWay(bizParams, new ResultHandler() {

					@Override
					protected boolean onStart() {
						boolean ret = true;
						// False is returned only when there is no network. Otherwise the result is
						// showNetProgress's return value, or true when the activity is finishing
						// and no progress is shown.
						if (!((CounterActivity) activity).checkNetWork()) {
							((CounterActivity) activity).loadAccessUserInfo(null, null);
							ret = false;
						} else {
							counterState.loading = false;
							boolean canLoading = !activity.isFinishing();
							ret = canLoading ? activity.showNetProgress(null) : true;
						}
						return ret;
					}

					@Override
					protected void onFinish() {
						((CounterActivity) activity).dismissProgress();
					}

					@Override
					protected void onFailure(int errCode, String data) {
						super.onFailure(errCode, data);

						counterState.payWay = "JDP_QUERY_FAIL";

						activity.dismissProgress();
						((CounterActivity) activity).loadAccessUserInfo(null, null);
					}

					// Converts the returned channels into the display list, sets JDP_QUERY_SUCCESS
					// and reloads through loadAccessUserInfo. Success and failure both end in that
					// reload, so the status string is what tells them apart.
					protected void handleQueryResult(ShowPayWayResultData response, String token) {
						super.onSuccess(response, token);
						counterState.displayInfo.resultInfo.payWayInfoList = convertPayWayList(response);
						counterState.payWay = "JDP_QUERY_SUCCESS";

						activity.dismissProgress();
						((CounterActivity) activity).loadAccessUserInfo(null, null);
					}

					@Override
					protected void onSuccess(Object result, String signedData) {

						handleQueryResult((ShowPayWayResultData) result, signedData);
					}
				});
			}
		}
	}

	/**
	 * 弹出 验证失败的提示框
	 */
	private void showRiskErrorDialog() {

		// Any exception while building or showing the dialog is logged, and control returns to
		// loadAccessUserInfo instead.
		try {
			final ConfirmDialog autoDialog = new ConfirmDialog(activity);
			autoDialog.setMessage(activity.getResources().getString(R.string.jdpay_small_free_risk_sdk_erro));
			autoDialog.setOkButton(activity.getResources().getString(R.string.jdpay_small_free_risk_erro_close), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					autoDialog.dismiss();
				}
			});
			// While the activity is finishing the dialog is not shown and nothing else happens.
			if (!activity.isFinishing()) {
				autoDialog.show();
			}
		} catch (Exception e) {
			QuanoTorLog.e(QuanoTorLog.TAG, "Exception:" + e.getMessage());
			((CounterActivity) activity).loadAccessUserInfo(null, null);
		}
	}

	/**
	 * 支付设置验证
	 */
	private void verifyPaySetting(String signedData) {
		if (counterState.processor == null) {
			counterState.payWay = "JDP_QUERY_FAIL";
			((CounterActivity) activity).loadAccessUserInfo(null, null);
		} else {
			CPFreeCheckParam cpSmallFreeParam = counterState.processor.getCPSmallFreeParam();
			if (cpSmallFreeParam == null) {
				counterState.payWay = "JDP_QUERY_FAIL";
				((CounterActivity) activity).loadAccessUserInfo(null, null);
			} else {
				BizParams bizParams = new BizParams();
				bizParams.setPin(cpSmallFreeParam.getPin());
				bizParams.setBizId(cpSmallFreeParam.getBizId());
				bizParams.setAccountParam(cpSmallFreeParam.getAccountParam());
				bizParams.setSessionKey(cpSmallFreeParam.getSessionKey());
				bizParams.setMode(CoreConstants.mode);
				// Differs from the account-security request by the biz type "account" and the app
				// source. On success it opens the pay-way selection screen rather than reloading.
				bizParams.setBizType("account");
				bizParams.setTdSignedData(signedData);
				bizParams.setAppSource(cpSmallFreeParam.getAppSource());
				CounterApi counterProcessor = new CounterApi((CounterActivity) activity);

				counterProcessor.showPayWay(bizParams, new ResultHandler() {

					@Override
					protected boolean onStart() {
						boolean ret = true;
						if (!((CounterActivity) activity).checkNetWork()) {
							((CounterActivity) activity).loadAccessUserInfo(null, null);
							ret = false;
						} else {
							counterState.loading = false;
							boolean canLoading = !activity.isFinishing();
							ret = canLoading ? activity.showNetProgress(null) : true;
						}
						return ret;
					}

					@Override
					protected void onFinish() {
						// Reopens the loading gate whether the request succeeded or failed.
						counterState.loading = true;
						((CounterActivity) activity).dismissProgress();
					}

					@Override
					protected void onFailure(int errCode, String data) {
						super.onFailure(errCode, data);

						counterState.payWay = "JDP_QUERY_FAIL";

						activity.dismissProgress();
						((CounterActivity) activity).loadAccessUserInfo(null, null);
					}

					protected void handleQueryResult(ShowPayWayResultData response, String token) {
						super.onSuccess(response, token);

						activity.dismissProgress();

						// A null response is logged and no selection screen is opened.
						if (activity != null && counterState != null && response != null) {
							openPayWayFragment(response);

						} else {
							QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "PayData is null or PaySetResultData is null");
						}
					}

					@Override
					protected void onSuccess(Object result, String signedData) {

						handleQueryResult((ShowPayWayResultData) result, signedData);
					}
				});
			}
		}
	}

	/**
	 * 构造免密开关请求参数并签名
	 */
	public CPSmallFreeSwitchParam buildSmallFreeSwitchParam(CPFreeCheckParam cpSmallFreeParam) {

		// Copies the free-check fields into a switch request. The first six are copied as they
		// are; the optional ones only when non-empty, so blank values leave the new object's
		// defaults.
		CPSmallFreeSwitchParam cpSmallFreeSwitchParam = new CPSmallFreeSwitchParam();
		cpSmallFreeSwitchParam.setAccountParam(cpSmallFreeParam.getAccountParam());
		cpSmallFreeSwitchParam.setBizId(cpSmallFreeParam.getBizId());
		cpSmallFreeSwitchParam.setPayWayType(cpSmallFreeParam.getPayWayType());
		cpSmallFreeSwitchParam.setTdSignedData(cpSmallFreeParam.getTdSignedData());
		cpSmallFreeSwitchParam.setOpenSmallFreeId(cpSmallFreeParam.getOpenSmallFreeId());
		cpSmallFreeSwitchParam.setOpType(cpSmallFreeParam.getOpType());
		if (!TextUtils.isEmpty(cpSmallFreeParam.getPcPwd())) {
			cpSmallFreeSwitchParam.setPcPwd(cpSmallFreeParam.getPcPwd());
		}
		if (!TextUtils.isEmpty(cpSmallFreeParam.getMobilePwd())) {
			cpSmallFreeSwitchParam.setMobilePwd(cpSmallFreeParam.getMobilePwd());
		}
		if (!TextUtils.isEmpty(cpSmallFreeParam.getPin())) {
			cpSmallFreeSwitchParam.setPin(cpSmallFreeParam.getPin());
		}
		if (!TextUtils.isEmpty(cpSmallFreeParam.getSessionKey())) {
			cpSmallFreeSwitchParam.setSessionKey(cpSmallFreeParam.getSessionKey());
		}
		if (!TextUtils.isEmpty(cpSmallFreeParam.getMode())) {
			cpSmallFreeSwitchParam.setMode(cpSmallFreeParam.getMode());
		}
		if (!TextUtils.isEmpty(cpSmallFreeParam.getBizTokenKey())) {
			cpSmallFreeSwitchParam.setBizTokenKey(cpSmallFreeParam.getBizTokenKey());
		}
		// The signature is md5Lower32 over opType, payWayType, the optional openSmallFreeId,
		// nonceStr and timeStamp, joined in that order. For example, opType "1", payWayType
		// "smallfree", no id, nonce "n" and time "t" give "1smallfreent". A null id is left out,
		// not joined as the text "null".
		if (TextUtils.isEmpty(cpSmallFreeSwitchParam.getOpenSmallFreeId())) {
			cpSmallFreeSwitchParam.setSignData(Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER",
					cpSmallFreeSwitchParam.getOpType() + cpSmallFreeSwitchParam.getPayWayType() + cpSmallFreeSwitchParam.nonceStr + cpSmallFreeSwitchParam.timeStamp, ""));

		} else {
			cpSmallFreeSwitchParam.setSignData(Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER",
					cpSmallFreeSwitchParam.getOpType() + cpSmallFreeSwitchParam.getPayWayType() + cpSmallFreeSwitchParam.getOpenSmallFreeId() + cpSmallFreeSwitchParam.nonceStr + cpSmallFreeSwitchParam.timeStamp, ""));
		}

		// Side effect: marks the flow as started from a switch. A later verifySmallFree then skips
		// the progress dialog and opens the guide or security screen instead of the display
		// screen.
		counterState.getUiState().setFromSwitch(true);
		return cpSmallFreeSwitchParam;
	}

	/**
	 * 转换支付通道数据
	 */
	public List<PayInfoIsShowResult> convertPayWayList(ShowPayWayResultData payWayResult) {
		// Makes one output entry per input channel, in order. A null or empty input list gives an
		// empty list, never null.
		List<PayInfoIsShowResult> list = new ArrayList<>();
		List<PayWayInfo> payWayInfoList = payWayResult.getPayWayInfoList();
		if (!ListUtil.isEmpty(payWayInfoList)) {
			for (PayWayInfo payWayInfo : payWayInfoList) {
				PayInfoIsShowResult payInfoIsShowResult = new PayInfoIsShowResult();
				// String fields are copied only when non-empty, so blank ones keep the new
				// object's defaults.
				if (!TextUtils.isEmpty(payWayInfo.getPayWayType())) {
					payInfoIsShowResult.setPayWayType(payWayInfo.getPayWayType());// 支付方式类型
				}
				if (!TextUtils.isEmpty(payWayInfo.getDesc())) {
					payInfoIsShowResult.setDesc(payWayInfo.getDesc());// 描述
				}
				if (!TextUtils.isEmpty(payWayInfo.getCheckType())) {
					payInfoIsShowResult.setCheckType(payWayInfo.getCheckType());// 勾选方式
				}
				if (!TextUtils.isEmpty(payWayInfo.getProtocolUrl())) {
					payInfoIsShowResult.setProtocolUrl(payWayInfo.getProtocolUrl());// 协议 URL
				}
				if (!TextUtils.isEmpty(payWayInfo.getRemark())) {
					payInfoIsShowResult.setRemark(payWayInfo.getRemark());// 备注
				}
				if (!TextUtils.isEmpty(payWayInfo.getBizTokenKey())) {
					payInfoIsShowResult.setBizTokenKey(payWayInfo.getBizTokenKey());// 校验 token
				}
				if (!TextUtils.isEmpty(payWayInfo.getPayWayDesc())) {
					payInfoIsShowResult.setPayWayDesc(payWayInfo.getPayWayDesc());// 描述
				}
				String payType = payWayInfo.getPayWayType();

				// Only smallfree, jdFacePay and facepay keep their five flags. Any other type
				// comes out closed, hidden, unchecked, unusable and not switchable; for example, a
				// type "card" has all five set to false.
				if ("smallfree".equals(payType) || "jdFacePay".equals(payType)
						|| "facepay".equals(payType)) {

					payInfoIsShowResult.setOpen(payWayInfo.isOpen());// 是否开启
					payInfoIsShowResult.setShow(payWayInfo.isShow());// 是否显示
					payInfoIsShowResult.setSwitchShouldCheck(payWayInfo.isSwitchShouldCheck());// 勾选开关是否勾上
					payInfoIsShowResult.setCanUse(payWayInfo.isCanUse());// 是否可用
					payInfoIsShowResult.setCanSwitch(payWayInfo.isCanSwitch());// 是否可切换
				} else {
					payInfoIsShowResult.setOpen(false);
					payInfoIsShowResult.setShow(false);
					payInfoIsShowResult.setSwitchShouldCheck(false);
					payInfoIsShowResult.setCanUse(false);
					payInfoIsShowResult.setCanSwitch(false);
				}

				// webUrl is copied only for facepay, even when it is empty.
				if ("facepay".equals(payWayInfo.getPayWayType())) {
					payInfoIsShowResult.setWebUrl(payWayInfo.getWebUrl());
				}

				list.add(payInfoIsShowResult);
			}
		}
		return list;
	}

	/**
	 * 打开展示界面
	 * 
	 */
	public void openDisplayFragment(CPActivity activity) {
		// The parameter shadows the activity field. The screen gets whatever PayWayResultData
		// counterState.getPayInfo() holds at the time of the call.
		SmallFreeFragment freeFragment = new SmallFreeFragment();

		SmallFreePresenter smallFreePresenter = new SmallFreePresenter(freeFragment, counterState, counterState.getPayInfo().getPayWayResultData());
		activity.startFragment(freeFragment);
	}

	/**
	 * 保存Remark
	 * 
	 */
	public void saveRemark(PayWayResultData payWayResultData) {
		// A null result leaves the remark unchanged. A null remark is stored as the text "null"
		// because of the string concatenation.
		if (payWayResultData != null) {
			counterState.getUiState().setRemark(payWayResultData.getRemark() + "");
		}
	}

	/**
	 * 判断支持那种验证方式
	 */
	public boolean isSupportedUnify() {
		// Accepts exactly the four modes that dispatchVerifyResult handles.
		return "JDPAY_SMALL_FREE".equals(JDPay.mUnify)
			   || "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify)
			   || "JDPAY_PAY_SETTING".equals(JDPay.mUnify)
			   || "JDPAY_FACE_PAY".equals(JDPay.mUnify);
	}

	/**
	 * 开启免密风控验证
	 */
	public synchronized void startTdRiskValidation(String signedData) {
		// Synchronized on this controller, so one instance never starts two validations at once.
		// The callback runs later, outside the lock. An exception from the service call only
		// records JDP_QUERY_FAIL and changes no screen.
		try {
			// Passes the app name resource, an empty string and signedData; the result code and
			// encrypted data come back through getEncryptedData.
			CPActivity.mJDTDRiskService.payRiskValidationWithData(activity, activity.getResources().getString(R.string.app_name),
					"", signedData, new IEncryptCompletionBlock() {

						@Override
						public void getEncryptedData(int resultCode, String encryptedData) {
							QuanoTorLog.e(QuanoTorLog.TD_SIGNE, "resultCode:" + resultCode);
							dispatchVerifyResult(resultCode, encryptedData);
						}
					});

		} catch (Exception e) {
			counterState.payWay = "JDP_QUERY_FAIL";

		}
	}

	/**
	 * 调用SmallFreeCheckFragment
	 */
	public void openSettingFragment(CPActivity activity) {
		// Follows the same pattern as the other open helpers: make the fragment, build its
		// presenter from counterState and the stored PayWayResultData, then start it through the
		// given activity.
		SmallFreeCheckFragment settingFragment = new SmallFreeCheckFragment();

		SmallFreeCheckPresenter smallFreeCheckPresenter = new SmallFreeCheckPresenter(settingFragment, counterState, counterState.getPayInfo().getPayWayResultData());
		activity.startFragment(settingFragment);
	}

	/**
	 * 发起小额免密风控查询
	 */
	public void startSmallFreeCheck() {
		// The global mode is set before validation because dispatchVerifyResult and
		// verifySmallFree read it when the callback arrives. The new param carries only bizId and
		// the account param; verifySmallFree fills in the rest.
		JDPay.mUnify = "JDPAY_SMALL_FREE";
		CPFreeCheckParam cpSmallFreeParam = new CPFreeCheckParam();
		cpSmallFreeParam.setBizId("quanotor");
		cpSmallFreeParam.setAccountParam(counterState.displayInfo.displayData.getPaySetInfo().getAccountParam());
		counterState.getUiState().setSmallFreeCheck(true);

		counterState.setFreeCheckParam(cpSmallFreeParam);

		// A fixed type string goes in the signedData slot here.
		startTdRiskValidation("TDSDK_TYPE_PAYVERIFY_QUERY");
	}

	/**
	 * 打开人脸支付引导界面
	 */
	public void openVerifyFragment(CPActivity activity) {
		// The true argument is passed to newInstance; the presenter gets the stored result before
		// the fragment starts.
		final FacePayGuideFragment facePayGuideFragment = FacePayGuideFragment.newInstance(true);
		GuidePresenterImpl guidePresenter = new GuidePresenterImpl(facePayGuideFragment, counterState.getPayInfo().getPayWayResultData(), counterState);
		activity.startFragment(facePayGuideFragment);
	}

	public void openSecurityFragment(CPActivity activity) {

		// Same pattern, with the presenter taking counterState first and the fragment last.
		AccountSecurityFragment accountSecurityFragment = new AccountSecurityFragment();

		AccountSecurityPresenter accountSecurityPresenter = new AccountSecurityPresenter(counterState, counterState.getPayInfo().getPayWayResultData(), accountSecurityFragment);
		activity.startFragment(accountSecurityFragment);
	}
}
