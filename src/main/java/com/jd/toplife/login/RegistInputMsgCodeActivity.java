/*
 * Runs the SMS-code step of registration: it reads the phone number, a server code and a starting
 * countdown from the launching intent, counts down the resend button once per second, and checks
 * the typed code through the login helper before opening SetPasswordActivity. A Timer thread
 * decrements countdownSeconds and messages countdownHandler, which redraws the button on the
 * thread that created the handler; requestMessageCode restarts that loop after a resend. All
 * button taps go through one clickListener that switches on the view id.
 */
package com.jd.toplife.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.model.FailResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册手机短信验证
 */
public class RegistInputMsgCodeActivity extends BaseActivity{
	private Button nextButton;
	private WJLoginHelper loginHelper;
	private EditText msgCodeInput;
	private TextView sendCodeView, phoneTip;
	private ImageView backButton;
	private TextView titleText;
	private RelativeLayout progressLayout;
	/**
	 * Seconds left before resending is offered; written by the timer thread, read and reset by the
	 * handler, and overwritten from the intent or a resend reply.
	 */
	private int countdownSeconds = 60;
	private Timer timer;
	private TextView errorText;
	private String phoneNum;
	/**
	 * Code received through the intent, passed back to checkMessageCode and forwarded to
	 * SetPasswordActivity instead of the typed code.
	 */
	private String messageCode;

	private LinearLayout tipsLayout;
	private LinearLayout imgCodeLayout;
	/**
	 * Runs once per timer tick. With a start of 60, the first tick fires at once and shows 59;
	 * after 59 more ticks the value is 0, so the button reads "重新发送", the timer is cancelled and
	 * the counter returns to 60 for the next send.
	 */
	private Handler countdownHandler =new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setSendButtonState(sendCodeView,"重新发送 ("+countdownSeconds+")",false);
			if (countdownSeconds == 0){
				sendCodeView.setClickable(true);
				setSendButtonState(sendCodeView,"重新发送",true);
				if (null!=timer){
					timer.cancel();
				}
				sendCodeView.setOnClickListener(clickListener);
				countdownSeconds = 60;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_input_msg_code);
		loginHelper = UserManager.getLoginHelper();
		readIntent(getIntent());
		initViews();
		bindListeners();
		timer = new Timer();
		// Period 1000 ms with no initial delay, so the label changes as soon as the screen opens.
		timer.schedule(new com.jd.toplife.login.RegistInputMsgCodeActivity.CountdownTask(), 0, 1000);
		// Registers this screen in the inherited activities collection.
		activities.add(this);
	}

	private void readIntent(Intent intent) {
		if(intent!=null){
			// A missing "pwdExpireTime" extra leaves the default of 60 seconds.
			countdownSeconds = intent.getIntExtra("pwdExpireTime",60);
			phoneNum = intent.getStringExtra("phoneNum");
			messageCode = intent.getStringExtra("code");
		}
	}

	private void initViews() {
		tipsLayout =(LinearLayout)findViewById(R.id.tipslayout);
		imgCodeLayout =(LinearLayout)findViewById(R.id.imgcodelayout);
		titleText = (TextView)findViewById(R.id.text_title);
		sendCodeView = (TextView)findViewById(R.id.sendcode);
		backButton = (ImageView)findViewById(R.id.goBack);
		errorText =(TextView)findViewById(R.id.text_error);
		titleText.setText(getResources().getString(R.string.register));
		msgCodeInput = (EditText)findViewById(R.id.msgcode);
		nextButton = (Button)findViewById(R.id.btn_next);
		progressLayout = (RelativeLayout)findViewById(R.id.progressBar_layout);
		phoneTip = (TextView) findViewById(R.id.phone);
		// Runs after readIntent, so phoneNum is already set; a missing extra shows "null" in the
		// tip.
		phoneTip.setText("请输入"+phoneNum+"收到的短信验证码");
		msgCodeInput.addTextChangedListener(msgCodeWathcer);
	}

	/**
	 * 根据可点击和不可点击状态，设置发送按钮属性
	 */
	private void  setSendButtonState(TextView textButton, String text, boolean clickable){
		// Only text, colour and background change here; whether taps reach the listener depends on
		// the listeners bound elsewhere.
		textButton.setText(text);
		if (clickable){
			//可点击
			textButton.setTextColor(getResources().getColor(R.color.white));
		    textButton.setBackgroundResource(R.drawable.textview_border_select);
		}else {
			//不可点击
			textButton.setTextColor(getResources().getColor(R.color.font_E_color_gray));
			textButton.setBackgroundResource(R.drawable.regist_text_bg);
		}
	}

	private void  bindListeners(){
		sendCodeView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	/**
	 * 检查短信验证码是否输入正确
	 */
	private void  submitMessageCode(){
		// Trimming before the emptiness check makes a blank number count as empty.
		if(phoneNum!=null){
			phoneNum= phoneNum.trim();
		}
		if(TextUtils.isEmpty(phoneNum)){
			ToastUtils.showAddCartResult("请输入手机号");
			return;
		}

		String code=msgCodeInput.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtils.showAddCartResult("请输入短信验证码");
			return;
		}

		// The third argument is the intent's code, not user input, so both must be present for the
		// server check.
		loginHelper.checkMessageCode(phoneNum, code,messageCode , new OnCommonCallback() {
			@Override
			public void onSuccess() {
				Intent intent = new Intent(RegistInputMsgCodeActivity.this, SetPasswordActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("phoneNum", phoneNum);
				// Forwards the intent's code, not what the user typed.
				bundle.putSerializable("code", messageCode);
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing removes this screen, so going back from the password step skips it.
				finish();
			}

			@Override
			public void onFail(FailResult failResult) {
				String msg=failResult.getMessage();
				// Failures from the server are shown inline in errorText; onError uses a toast
				// instead.
				if(null!=errorText){
					errorText.setVisibility(View.VISIBLE);
					errorText.setText(msg);
				}
			}

			@Override
			public void onError(String errMsg) {
				showErrorMessage(errMsg);
			}
		});
	}

	/**
	 * 重新获取短信验证码
	 */
	private void requestMessageCode() {
		loginHelper.getMessageCode(phoneNum, new OnGetMessageCodeCallback() {
			@Override
			public void onSuccess(int expTime) {
				setLoadingViews(false);
				// A zero or negative expiry keeps the current counter, which is 60 after a
				// finished countdown.
				if (expTime > 0) {
					countdownSeconds = expTime;
				}
				// A new Timer is created on every successful resend. Any earlier timer is
				// cancelled first, so only one timer decrements the counter.
				if (null != timer) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new com.jd.toplife.login.RegistInputMsgCodeActivity.CountdownTask(), 0, 1000);
			}
			@Override
			public void onFail(FailResult failResult) {
				setLoadingViews(false);
				String msg = failResult.getMessage();
				ToastUtils.showAddCartResult(msg);
				int retCode = failResult.getReplyCode();
				if (retCode == 23) {
				} else if (retCode == 31) {
				}
			}

			@Override
			public void onError(String errMsg) {
				setLoadingViews(false);
				showErrorMessage(errMsg);
			}
		});
	}


	/**
	 * 设置加载状态
	 *
	 * @param loading
	 * true: 显示加载界面;
	 * false: 隐藏加载界面
	 */
	private void setLoadingViews(boolean loading) {
		if (loading) {
			nextButton.setEnabled(false);
			progressLayout.setVisibility(View.VISIBLE);
			sendCodeView.setOnClickListener(null);
		} else {
			progressLayout.setVisibility(View.GONE);
			nextButton.setEnabled(true);
			sendCodeView.setOnClickListener(clickListener);
		}
	}


	/**
	 * Expects a JSON body: {"errMsg":"x"} toasts "x", JSON without that key toasts the whole
	 * string, and text that is not JSON only prints a stack trace, so nothing is shown.
	 */
	private void showErrorMessage(String errMsg) {
		try {
			JSONObject jsonObj = new JSONObject(errMsg);
			if (jsonObj.isNull("errMsg")) {
				ToastUtils.showAddCartResult(errMsg);
			} else {
				ToastUtils.showAddCartResult(jsonObj.getString("errMsg"));
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Each run decrements before messaging, so the first number displayed is one below the
	 * starting value.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			countdownSeconds--;
			countdownHandler.sendEmptyMessage(1);
		}
	}

	private TextWatcher msgCodeWathcer = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(tipsLayout!=null){
				tipsLayout.setVisibility(View.INVISIBLE);//当输入验证码内容变化时隐藏错误提示
			}
			// Exactly six characters enable and rebind the next button; any other length disables
			// it and removes its listener.
			if (s.length() == 6) {
				nextButton.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
				nextButton.setEnabled(true);
				nextButton.setOnClickListener(clickListener);
			} else {
				nextButton.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
				nextButton.setEnabled(false);
				nextButton.setOnClickListener(null);
			}
		}
	};
	private TextWatcher imgCodeWathcer = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(imgCodeLayout!=null){
				imgCodeLayout.setVisibility(View.INVISIBLE);//当输入验证码内容变化时隐藏错误提示
			}
		}
	};


	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves goBack, sendcode and btn_next; a view with any other id falls
			// through and does nothing.
			switch (v.getId()) {
				case R.id.goBack:
					RegistInputMsgCodeActivity.this.finish();
					break;
				case R.id.sendcode:
					requestMessageCode();
					break;
				case R.id.btn_next:
					submitMessageCode();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
