/*
 * Runs a payment and shows no layout of its own. onCreate reads "type" and "payId": type "10" pays
 * through WeChat, "12" through the payment counter SDK, and anything else finishes at once. Each
 * path first fetches pay parameters from the server. The WeChat path then hands them to
 * WXPayEntryActivity for a result, and the counter path hands them to JDPay.pay. onActivityResult
 * turns the outcome into either onPaySuccess or finish. onPaySuccess asks the pay service for a
 * success page, closes any live WebViewActivity and opens that page. Each failure shows 支付失败 and
 * finishes.
 */
package com.jd.toplife.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.common.cache.ApiConfig;
import com.jd.common.cache.HttpError;
import com.jd.common.cache.HttpGroup;
import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.RequestTask;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.UserManager;
import com.jd.toplife.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.JDPaySetting;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends BaseActivity {

	private IWXAPI wxApi = null;
	/**
	 * Chosen once at class load: a server system property wins, with "/index.action?" appended;
	 * otherwise ApiConfig.useBetaHost picks the beta or production host.
	 */
	private static final String payUrl;
	private static final String payAppId;
	private String payType, payId;
	/**
	 * Set only in onPaySuccess from the open WebViewActivity's isOrderFlow; it chooses the flag
	 * passed to the success page.
	 */
	private boolean paySucceeded = false;
	static {
		payUrl = System.getProperty(ApiConfig.SERVER_PROPERTY) != null ? System.getProperty(ApiConfig.SERVER_PROPERTY) + "/index.action?"
				: ApiConfig.useBetaHost ? "https://paybeta.m.payment.example/index.action?" : "https://pay.m.payment.example/index.action?";
		// Uses the same beta flag as payUrl, so host and app id stay in the same environment.
		payAppId = ApiConfig.useBetaHost ? "YOUR_PAY_APP_ID_BETA" : "YOUR_PAY_APP_ID";
	}

	private void initWxApi() {
		// This id is also sent as the appId extra to WXPayEntryActivity; keep all uses in step.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The payment SDK is initialised before branching, so it is ready if payWithJdPay runs.
		JDPaySetting.init(getThisActivity(), true);
		initWxApi();
		readIntent();
		// TextUtils.isEmpty guards a missing extra; for these digit strings equalsIgnoreCase acts
		// as plain equality.
		if (!TextUtils.isEmpty(payType) && payType.equalsIgnoreCase("10")) {
			payWithWeChat();
		} else if (!TextUtils.isEmpty(payType) && payType.equalsIgnoreCase("12")) {
			payWithJdPay();
		} else {
			finish();
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		payType = intent.getStringExtra("type");
		payId = intent.getStringExtra("payId");
	}

	private void payWithWeChat() {
		// Without WeChat installed no request is sent; the user sees a toast and the screen
		// closes.
		if (!wxApi.isWXAppInstalled()) {
			ToastHelper.showToast("抱歉，您尚未安装微信");
			finish();
		} else {
			RequestTask paramReq = new RequestTask();
			paramReq.setType(0);
			paramReq.setFunctionPath("pay/params?functionId=weixinPay&payId=" + payId);
			paramReq.setListener(new HttpGroup.FullCallback() {

				@Override
				public void onReady() {

				}

				@Override
				public void onEnd(DownloadInfo info) {
					String json = info.getUrl();
					try {
						JSONObject reply = new JSONObject(json);
						// Both the outer code and data.code must be "0". A missing data or body
						// object makes getJSONObject throw JSONException, which lands in the same
						// failure path.
						if ("0".equalsIgnoreCase(reply.optString("code"))) {
							JSONObject data = reply.getJSONObject("data");
							if ("0".equalsIgnoreCase(data.optString("code"))) {
								JSONObject body = data.getJSONObject("body");
								Intent intent = new Intent(getThisActivity(), WXPayEntryActivity.class);
								intent.putExtra("appId", "YOUR_WECHAT_APP_ID");
								intent.putExtra("partnerId", body.optString("partnerId"));
								intent.putExtra("prepayId", body.optString("prepayId"));
								// Reply fields are renamed to the keys WXPayEntryActivity reads:
								// nonceStr becomes "noncestr" and package becomes "packageValue".
								intent.putExtra("noncestr", body.optString("nonceStr"));
								intent.putExtra("timeStamp", body.optString("timeStamp"));
								intent.putExtra("packageValue", body.optString("package"));
								intent.putExtra("sign", body.optString("sign"));
								// The request code 0x0400 (1024) is not checked; onActivityResult
								// switches on resultCode alone.
								startActivityForResult(intent, 0x0400);
							} else {
								ToastHelper.showToast("支付失败");
								finish();
							}
						} else {
							ToastHelper.showToast("支付失败");
							finish();
						}
					} catch (JSONException e) {
						ToastHelper.showToast("支付失败");
						finish();
					}
				}

				@Override
				public void onError(HttpError error) {
					ToastHelper.showToast("支付失败");
					finish();
				}
			});
			newHttpGroup(paramReq).start();
		}
	}

	private void payWithJdPay() {
		RequestTask paramReq = new RequestTask();
		paramReq.setType(0);
		paramReq.setFunctionPath("pay/params?functionId=jdPayV2&payId=" + payId);
		paramReq.setListener(new HttpGroup.FullCallback() {

			@Override
			public void onReady() {

			}

			@Override
			public void onEnd(DownloadInfo info) {
				String json = info.getUrl();
				try {
					JSONObject reply = new JSONObject(json);
					if ("0".equalsIgnoreCase(reply.optString("code"))) {
						JSONObject data = reply.optJSONObject("data");
						if ("0".equalsIgnoreCase(data.optString("code"))) {
							CPOrderPayParam entity = new CPOrderPayParam();
							// The counter receives the appId and sdkParam from data, the session
							// key from UserManager's login helper, and a fixed source tag.
							entity.appId = data.optString("appId");
							entity.payParam = data.optString("sdkParam");
							entity.setSessionKey(UserManager.getLoginHelper().getA2());
							entity.source = "toplife";
							// The counter's outcome returns through onActivityResult with
							// resultCode PAY_RESPONSE_CODE.
							JDPay.pay(getThisActivity(), entity);
						} else {
							ToastHelper.showToast("支付失败");
							finish();
						}
					} else {
						ToastHelper.showToast("支付失败");
						finish();
					}
				} catch (JSONException e) {
					ToastHelper.showToast("支付失败");
					finish();
				}
			}

			@Override
			public void onError(HttpError error) {
				ToastHelper.showToast("支付失败");
				finish();
			}
		});
		newHttpGroup(paramReq).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK and RESULT_CANCELED come from the WeChat entry screen. The counter's
		// PAY_RESPONSE_CODE is matched as a resultCode carrying the "jdpay_Result" JSON.
		switch (resultCode) {
			case RESULT_OK:
				onPaySuccess();
				break;
			case RESULT_CANCELED:
				finish();
				break;
			case Constants.PAY_RESPONSE_CODE:
				String ret = data.getStringExtra("jdpay_Result");
				try {
					JSONObject json = new JSONObject(ret);
					// Only JDP_PAY_SUCCESS proceeds, and only JDP_PAY_FAIL shows a toast. Cancel,
					// partial success and any unknown status close the screen silently.
					String payStatus = json.optString("payStatus");
					if ("JDP_PAY_SUCCESS".equalsIgnoreCase(payStatus)) {
						onPaySuccess();
					} else if ("JDP_PAY_FAIL".equalsIgnoreCase(payStatus)) {
						ToastHelper.showToast("支付失败");
						finish();
					} else if ("JDP_PAY_CANCEL".equalsIgnoreCase(payStatus)) {
						finish();
					} else if ("JDP_PAY_PARTIAL_SUCCESS".equalsIgnoreCase(payStatus)) {
						finish();
					} else {
						finish();
					}
				} catch (JSONException e) {
					ToastHelper.showToast("支付失败");
					finish();
				}

				break;
		}
		// The superclass sees every result, after this activity has acted on it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支付成功
	 */
	private void onPaySuccess() {
		RequestTask succsessReq = new RequestTask();
		succsessReq.setType(0);
		// A JSONException while building the body is only printed, and the request still goes out.
		JSONObject params = new JSONObject();
		try {
			params.put("appId", payAppId);
			params.put("payId", payId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON body is URL-encoded into the query string.
		succsessReq.setUrl(payUrl + "functionId=getSuccessUrl&body=" + Uri.encode(params.toString()));
		succsessReq.setListener(new HttpGroup.FullCallback() {

			@Override
			public void onReady() {

			}

			@Override
			public void onEnd(DownloadInfo info) {
				String json = info.getUrl();
				try {
					JSONObject reply = new JSONObject(json);
					if ("0".equalsIgnoreCase(reply.optString("code"))) {
						// The data field holds the URL of the page to show after payment.
						String successUrl = reply.optString("data");
						// A live WebViewActivity decides the flag through isOrderFlow and is
						// closed so the success page replaces it; with none open, paySucceeded
						// keeps its value, false on a fresh activity.
						if (WebViewActivity.getInstance() != null) {
							paySucceeded = WebViewActivity.getInstance().isOrderFlow();
							WebViewActivity.getInstance().finish();
						}
						int flag;
						if (paySucceeded) {
							// 999 when the closed web screen reported an order flow, else 0;
							// startWithLogin receives it unchanged.
							flag = 999;
						} else {
							flag = 0;
						}

						WebViewActivity.startWithLogin((BaseActivity) getThisActivity(), successUrl, "", flag);
					} else {
						ToastHelper.showToast("支付失败");
					}
				} catch (JSONException e) {
					ToastHelper.showToast("支付失败");
				} finally {
					// The finally block closes this screen on every parse outcome, including after
					// the success page is launched.
					finish();
				}
			}

			@Override
			public void onError(HttpError error) {
				// A failed success-URL request closes the screen without opening any page.
				ToastHelper.showToast("支付失败");
				finish();
			}
		});
		newHttpGroup(succsessReq).start();
	}

}
