/*
 * Runs the first step of phone registration: the user enters a phone number, an image check code
 * when the server asks for one, and agrees to the terms before moving on. onCreate asks the login
 * helper whether an image code is needed. Pressing next runs submitPhone, which checks the image
 * code and number, then requestMessageCode asks for a message code and opens
 * RegistInputMsgCodeActivity. Some failures open a dialog whose unbind action runs
 * sendUnbindPhoneCode and opens the same screen in unbind mode. The callbacks share picDataInfo,
 * needImageCode, countryCode and the static phoneNumber, so submitPhone must run before either
 * request reads the number.
 */
package com.jd.toplife.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.common.cache.PrefUtils;
import com.jd.toplife.R;
import com.jd.toplife.activity.CountryActivity;
import com.jd.toplife.activity.WebViewActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistInputPhoneActivity extends BaseActivity{

	private Button nextButton;
	private EditText phoneEdit,authCodeEdit;
	private TextView titleText,agreementText,countryCodeText,privacyPolicy;
	private ImageView backButton,authCodeImage;
	private WJLoginHelper loginHelper;
	private RelativeLayout progressLayout,authCodeLayout;
	/**
	 * imageCodeRefreshing is set on refresh clicks but is not read in this class; needImageCode is
	 * set by checkImageCodeNeeded and decides whether submitPhone demands a typed code.
	 */
	private boolean imageCodeRefreshing,needImageCode;
	/**
	 * Holds the current image-code data, replaced by each server reply; when null, refresh clicks
	 * do nothing and submitPhone sends null to the check call.
	 */
	private PicDataInfo picDataInfo;
	private CheckBox agreeCheckBox;
	TextView errorTips;
	private View changeCodeView;
	//国家区号
	private String countryCode="86";
	private LinearLayout tipsLayout,imgCodeLayout;
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};



	/**
	 * Turns the next button on for any non-empty phone text, whatever the agreement box holds, so
	 * the next-button click checks the box again.
	 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()!=0){
			    nextButton.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
				nextButton.setEnabled(true);
				nextButton.setOnClickListener(clickListener);
			}else{
				nextButton.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
				nextButton.setEnabled(false);
				nextButton.setOnClickListener(null);
			}
		}
	};
	
	/**
	 * Any edit of the image code hides imgCodeLayout with INVISIBLE, which keeps its space so the
	 * layout does not shift.
	 */
	private TextWatcher authCodeTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			 if(imgCodeLayout!=null){
				 imgCodeLayout.setVisibility(View.INVISIBLE);
			 }
		}
	};
	
	/**
	 * Agreement changes also toggle the next button; between this and the phone watcher, whichever
	 * event fires last sets its state.
	 */
	private CompoundButton.OnCheckedChangeListener agreeCheckListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				nextButton.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
				nextButton.setEnabled(true);
				nextButton.setOnClickListener(clickListener);
			}else{
				nextButton.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
				nextButton.setEnabled(false);
				nextButton.setOnClickListener(null);
			}
		}
	};
	
	/**
	 * Shared by every clickable view, dispatched by view id; the change-code link and a tap on the
	 * code image both reset the auth code to "0" and ask for a new image.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent;
			switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_next:
				// Needed because the phone watcher can enable the button while the box is
				// unchecked.
				if(!agreeCheckBox.isChecked()){
					ToastUtils.showToastResource(R.string.unauth_regist_toast);
				}else{
					submitPhone();
				}
				break;
			case R.id.changeimgcode:
				if (picDataInfo != null) {
					imageCodeRefreshing = true;
					setProgressVisible(true);
					picDataInfo.setAuthCode("0");
					refreshImageCode();
				}
				break;
			case R.id.countrycode:
				intent = new Intent(RegistInputPhoneActivity.this,CountryActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.regist_imageViewAutoCode:
				// Any exception while starting the refresh only hides the progress overlay, so the
				// screen stays usable.
				try {
                    if (picDataInfo != null) {
                        imageCodeRefreshing = true;
                        setProgressVisible(true);
                        picDataInfo.setAuthCode("0");
                        refreshImageCode();
                    }
                 } catch (Exception e) {
					setProgressVisible(false);
				}
				break;
			case R.id.agreement:
				// Both policy links load their address from preferences by key and open it in a
				// web view with a fixed title.
				String url = PrefUtils.getString("registerProtocolUrl");
				WebViewActivity.startWithLogin(RegistInputPhoneActivity.this, url, "TOPLIFE用户注册协议", 0);
				break;
			case R.id.login_now:
				// Going to login finishes this screen, so back does not return to registration.
				intent = new Intent(RegistInputPhoneActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;

			case R.id.privacy_policy:
				url = PrefUtils.getString("privatePolicyUrl");
				WebViewActivity.startWithLogin(RegistInputPhoneActivity.this, url, "隐私协议", 0);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackPage = "0018";
		setContentView(R.layout.regist_input_phone);
		loginHelper = UserManager.getLoginHelper();
		// A blank PicDataInfo exists before the server answers, so a refresh click made before
		// then still has an object to send.
		picDataInfo = new PicDataInfo();
		picDataInfo.setAuthCode("0");
		picDataInfo.setStEncryptKey("");
		initViews();
		bindListeners();
		// Must follow initViews and bindListeners, since its callbacks use authCodeLayout,
		// authCodeImage and authCodeEdit.
		checkImageCodeNeeded();
		// Adds this screen to the base class's activities list.
		activities.add(this);
	}

	private void initViews(){
		tipsLayout = (LinearLayout) findViewById(R.id.tipslayout);
		imgCodeLayout = (LinearLayout) findViewById(R.id.imgcodelayout);
	    agreeCheckBox = (CheckBox) findViewById(R.id.agree);
	    titleText = (TextView) findViewById(R.id.head_title);
	    titleText.setText(getResources().getString(R.string.register));
		agreementText = (TextView) findViewById(R.id.agreement);
		backButton = (ImageView) findViewById(R.id.btn_back);
		nextButton = (Button) findViewById(R.id.btn_next);
		phoneEdit = (EditText) findViewById(R.id.phone);
		progressLayout = (RelativeLayout) findViewById(R.id.progressBar_layout);
		authCodeEdit = (EditText) findViewById(R.id.regist_autoCode);
		authCodeImage = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
		changeCodeView = findViewById(R.id.changeimgcode);
		authCodeLayout =  (RelativeLayout) findViewById(R.id.regist_autoCodeLayout);
		// The image-code row stays hidden until checkImageCodeNeeded reports that a code is
		// required.
		authCodeLayout.setVisibility(View.GONE);
		countryCodeText = (TextView) findViewById(R.id.countrycode);
		agreeCheckBox.setChecked(false);
		privacyPolicy = (TextView) findViewById(R.id.privacy_policy);
	    errorTips = (TextView) findViewById(R.id.errortips);
		// The box was just unchecked, so the button starts disabled with no click listener.
		updateNextButtonState(agreeCheckBox.isChecked());
	}
	
	/**
	 * A non-null PicDataInfo in onSuccess means a code is required: the row is shown, the image
	 * bytes are decoded and the input is cleared. A null result or onFail hides the row and clears
	 * needImageCode, so submitPhone then accepts an empty code.
	 */
	private void checkImageCodeNeeded(){
		loginHelper.isNeedImageCode(new OnNeedImageCodeCallBack(){

			@Override
			public void onSuccess(PicDataInfo picDataInfo) {
				setProgressVisible(false);
				RegistInputPhoneActivity.this.picDataInfo = picDataInfo;
				if (picDataInfo != null) {
					authCodeLayout.setVisibility(View.VISIBLE);
					needImageCode = true;
					byte[] picdata = RegistInputPhoneActivity.this.picDataInfo.getsPicData();
					// BitmapFactory returns null for bytes it cannot decode, and
					// setImageBitmap(null) then leaves the image view empty.
					Bitmap picBitmap = BitmapFactory.decodeByteArray(picdata, 0, picdata.length);
				    authCodeImage.setImageBitmap(picBitmap);
					authCodeEdit.setText("");					
                } else {
					needImageCode = false;
					authCodeLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(FailResult failResult) {
				authCodeLayout.setVisibility(View.GONE);
				needImageCode = false;
			}

			@Override
			public void onError(String error) {
				setProgressVisible(false);
				showErrorMessage(error);
			}
			
		});
	}
	
	private void bindListeners(){
		authCodeEdit.addTextChangedListener(authCodeTextWatcher);
		phoneEdit.addTextChangedListener(phoneTextWatcher);
		agreementText.setOnClickListener(clickListener);
		privacyPolicy.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		authCodeImage.setOnClickListener(clickListener);
		agreeCheckBox.setOnCheckedChangeListener(agreeCheckListener);
		countryCodeText.setOnClickListener(clickListener);
		changeCodeView.setOnClickListener(clickListener);
	}
	
	/**
	 * Applies the same enabled or disabled look as the two listeners above; a false argument also
	 * removes the click listener.
	 */
	private void updateNextButtonState(boolean visible){
		if(visible){
		    nextButton.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
			nextButton.setEnabled(true);
			nextButton.setOnClickListener(clickListener);
		}else{
			nextButton.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
			nextButton.setEnabled(false);
			nextButton.setOnClickListener(null);
		}
	}
	
	/**
	 * Static, so one value is shared by all instances of this screen; submitPhone writes it, and
	 * requestMessageCode and sendUnbindPhoneCode read it later from their callbacks.
	 */
	private static String phoneNumber;

	/**
	 * Sends the current picDataInfo and, on success, shows the row, keeps the returned object,
	 * draws its image when present and clears the typed code.
	 */
	private void refreshImageCode(){
		loginHelper.refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback() {
			
			@Override
			public void onSuccess(PicDataInfo newPicDataInfo) {
				setProgressVisible(false);
				authCodeLayout.setVisibility(View.VISIBLE);
				RegistInputPhoneActivity.this.picDataInfo = newPicDataInfo;
				if (RegistInputPhoneActivity.this.picDataInfo != null) {
					byte[] picdata = RegistInputPhoneActivity.this.picDataInfo.getsPicData();
					Bitmap picBitmap = BitmapFactory.decodeByteArray(picdata, 0, picdata.length);
				    authCodeImage.setImageBitmap(picBitmap);
                }
				authCodeEdit.setText("");
			}
			
			@Override
			public void onFail(FailResult failResult) {
				setProgressVisible(false);
				// Reply codes 17 and 18 drop picDataInfo; refresh clicks are then ignored, and
				// submitPhone sends no image data until a later reply supplies new data.
				if (failResult.getReplyCode() == 17) {
					picDataInfo = null;
				}
				if (failResult.getReplyCode() == 18) {
					picDataInfo = null;
				}
				ToastUtils.showToastOnActivity(RegistInputPhoneActivity.this, failResult.getMessage());
			}
			
			@Override
			public void onError(String error) {
				setProgressVisible(false);
				showErrorMessage(error);
			}
		});
	}
	/**
	 * Requests the code for the unbind path with the number stored by the last submitPhone;
	 * success opens the message-code screen with unbind true and the current country code.
	 */
	private void sendUnbindPhoneCode(){
		setProgressVisible(true);
		loginHelper.unBindPhoneNum(phoneNumber, new OnGetMessagePwdExpireTimeCallback() {
			
			@Override
			public void onSuccess(int pwdExpireTime) {
				setProgressVisible(false);
				Intent intent = new Intent(RegistInputPhoneActivity.this,RegistInputMsgCodeActivity.class);
				intent.putExtra("pwdExpireTime", pwdExpireTime);
				intent.putExtra("phoneNum", phoneNumber);
				intent.putExtra("unbind", true);
				intent.putExtra("code", countryCode);
				startActivity(intent);
			}
			
			@Override
			public void onError(String error) {
				setProgressVisible(false);
				showErrorMessage(error);
			}
			@Override
			public void onFail(FailResult failResult) {
				setProgressVisible(false);
				String tips = failResult.getMessage();
				ToastUtils.showToastOnActivity(RegistInputPhoneActivity.this, tips);
				if (failResult.getReplyCode() == 23) {
				}else if(failResult.getReplyCode() != 31){

				}else{
				}
			}
		});
	}
	 /**
	  * An empty field gives a toast. A blank number after trimming, or a missing code when one is
	  * required, returns silently. Otherwise the typed code goes into picDataInfo and the check
	  * runs, and its success chains into requestMessageCode, which keeps the progress overlay up
	  * until that second call ends.
	  */
	 private void submitPhone(){
			if(TextUtils.isEmpty(phoneEdit.getText())){
				ToastUtils.showAddToCartIcon("请填写手机号");
			}else{
				phoneNumber = phoneEdit.getText().toString().trim();
				String checkCode=authCodeEdit.getText().toString().trim();
				if(TextUtils.isEmpty(phoneNumber)||(needImageCode&&TextUtils.isEmpty(checkCode))){
				}else{
				
					if (picDataInfo != null) {
                        picDataInfo.setAuthCode(checkCode);
                    }
					setProgressVisible(true);
					loginHelper.checkImageCodeAndPhoneNum(picDataInfo, phoneNumber, countryCode, needImageCode, new CheckImageCodeAndPhoneNumCallBack() {
						
						@Override
						public void onSuccess() {
							requestMessageCode();
						}
						
						@Override
						public void onFail(FailResult failResult, PicDataInfo picData) {
							// The two-argument failure forwards to the three-argument one with no
							// bind result, so all failures share one handler.
							onFail(failResult, picData, null);							
						}
						
						@Override
						public void onFail(FailResult failResult, PicDataInfo retPicDataInfo,BindResult bindSendResult) {
							setProgressVisible(false);
							String tips = failResult.getMessage();
							// Reply code 22 opens the dialog with the unbind option; 104 opens it
							// without one, leaving only cancel, which closes this screen.
							if(failResult.getReplyCode()==22){
								showAlertDialog(RegistInputPhoneActivity.this,
										"该手机号已绑定过京东账号,您可以直接使用手机号登录。若使用该手机号注册,需先进行改绑。",
										true);
							} else if (failResult.getReplyCode() == 15
									|| failResult.getReplyCode() == 17) {
								// Codes 15 and 17 replace picDataInfo with the returned data,
								// which may be null; only non-null data is drawn, and the input is
								// cleared for a new try.
								picDataInfo = retPicDataInfo;
                                if (retPicDataInfo != null) {
									byte[] picdata = RegistInputPhoneActivity.this.picDataInfo
											.getsPicData();
									Bitmap picBitmap = BitmapFactory
											.decodeByteArray(picdata, 0,
													picdata.length);
									authCodeImage.setImageBitmap(picBitmap);
									authCodeEdit.setText("");
								}
								ToastUtils.showAddToCartIcon(tips+getResources().getString(R.string.input_img_code_again));
							} else if (failResult.getReplyCode() == 104) {
								showAlertDialog(RegistInputPhoneActivity.this, "该手机号已在京东被其他账号绑定，30天内不可改绑，请用京东账号直接登录。", false);
							}else if(failResult.getReplyCode() == 50){
                                // Code 50 and every unmatched code both show the server message in
                                // the inline error text instead of a toast.
                                errorTips.setVisibility(View.VISIBLE);
								errorTips.setText(tips);
							} else {
								errorTips.setVisibility(View.VISIBLE);
								errorTips.setText(tips);
							}
						}
						
						@Override
						public void onError(String error) {
							setProgressVisible(false);
							showErrorMessage(error);
						}
						
					});
				
				
				}
			}
		}
	    
	 /**
	  * Reached only from a successful check; success opens the message-code screen with unbind
	  * false, passing the expiry time, number and country code as extras.
	  */
	 private void requestMessageCode(){
			loginHelper.getMessageCode(phoneNumber, countryCode, new OnGetMessageCodeCallback(){

				@Override
				public void onSuccess(int pwdExpireTime) {
					setProgressVisible(false);
					Intent intent = new Intent(RegistInputPhoneActivity.this,RegistInputMsgCodeActivity.class);
					intent.putExtra("pwdExpireTime", pwdExpireTime);
					intent.putExtra("phoneNum", phoneNumber);
					intent.putExtra("unbind", false);
					intent.putExtra("code", countryCode);
					startActivity(intent);
				}

				@Override
				public void onFail(FailResult failResult) {
					setProgressVisible(false);
					String tips = failResult.getMessage();
					ToastUtils.showToastOnActivity(RegistInputPhoneActivity.this, tips);
					if(failResult.getReplyCode() == 23){

					} else if (failResult.getReplyCode() != 31) {

					}else{
					}
				}

				@Override
				public void onError(String error) {
					setProgressVisible(false);
					showErrorMessage(error);
				}
				
			});
		}
	    
	    /**
	     * The dialog is shown before its window content is set, so getWindow has a live window
	     * whose content the custom layout replaces. Cancel dismisses the dialog and finishes this
	     * screen; unbind starts the unbind request and then dismisses.
	     */
	    private void showAlertDialog(Context context,String msg,boolean showUnbind){
	    	final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
	    	alertDialog.show();
	    	Window window = alertDialog.getWindow();
			window.setContentView(R.layout.unbind_dialog_layout);
			TextView unbind = (TextView) window.findViewById(R.id.unbind);
			TextView cancel = (TextView) window.findViewById(R.id.cancel);
			TextView msgText = (TextView) window.findViewById(R.id.msg);
			View divider = window.findViewById(R.id.divider);
			msgText.setText(msg);
			unbind.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					sendUnbindPhoneCode();
					alertDialog.dismiss();
				}
				
			});
			cancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					finish();
				}
				
			});
			// Without the unbind option, its divider is hidden as well, so no stray separator
			// remains beside cancel.
			if(!showUnbind){
				unbind.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}else{
				unbind.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
	    }
	    
	    /**
	     * Showing the overlay also enables the next button and reattaches its listener; hiding it
	     * disables taps on the code image.
	     */
	    private void setProgressVisible(boolean visible){
	    	if(visible){
	    		progressLayout.setVisibility(View.VISIBLE);
	    		nextButton.setEnabled(true);
				authCodeImage.setEnabled(true);
				nextButton.setOnClickListener(clickListener);
	    	}else{
				authCodeImage.setEnabled(false);
	    		progressLayout.setVisibility(View.GONE);
	    	}
	    }
	    
	    /**
	     * A JSON error with an errMsg field shows just that field; JSON where errMsg is missing or
	     * null shows the raw string; text that is not JSON only prints a stack trace and shows
	     * nothing.
	     */
	    private void showErrorMessage(String errstr) {
			try {
				JSONObject e = new JSONObject(errstr);
				if (e.isNull("errMsg")) {
					ToastUtils.showAddToCartIcon(errstr);
				} else {
					ToastUtils.showAddToCartIcon(e.getString("errMsg"));
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
			}

		}

	    @Override
		protected void onDestroy() {
	        super.onDestroy();
		}
	
	    /**
	     * The request code is not checked, so any result carrying a "code" extra sets the country;
	     * for example "852" becomes countryCode "852" and the label "+852".
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	if(data!=null){
	    		String code = data.getStringExtra("code");
	    		if(code!=null){
	    			countryCode = code;
	    			countryCodeText.setText("+"+code);
	    		}
	    	}
	    }
}
