/*
 * Lets a user who arrives with a phone number and a verification code choose a login password,
 * then sends all three to the login helper. A text watcher and the submit click apply the same
 * rule: 6 to 20 characters, and under 10 characters the password also needs a digit, a letter and
 * one byte per character. The watcher toggles the clear icon and, from 6 characters on, the submit
 * button. A valid click calls setLoginPassword, and on success a dialog appears whose confirm
 * button finishes every activity in the shared activities list and opens tab 4 of MainActivity.
 */
package com.jd.toplife.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.app.AppConfig;
import com.jd.toplife.R;
import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.SessionUtils;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;
import com.weltetia.jdpush_new.JDPushManager;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

public class
SetPasswordActivity extends BaseActivity {
	private ImageView backIcon, showPasswordIcon, clearPasswordIcon;
	private TextView tipText, titleText;
	private EditText passwordEdit;
	private Button registerButton;
	private WJLoginHelper loginHelper;
	private String phoneNum;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpasswordword);
		// Joins the inherited activities list so that finishAllActivities can close this screen
		// together with the other entries.
		activities.add(this);
		loginHelper=UserManager.getLoginHelper();
		if (getIntent()!=null) {
			// Both extras are read as Serializable values and turned into strings, and both are
			// kept for the setLoginPassword call on submit.
			phoneNum = getIntent().getSerializableExtra("phoneNum").toString();
			code=getIntent().getSerializableExtra("code").toString();
		}
		showPasswordIcon = (ImageView) findViewById(R.id.set_showPswd);
		clearPasswordIcon = (ImageView) findViewById(R.id.clear_Pswd);
		passwordEdit = (EditText) findViewById(R.id.set_editText1);
		registerButton = (Button) findViewById(R.id.register_setnext);
		tipText = (TextView) findViewById(R.id.tip_set);
		titleText = (TextView) findViewById(R.id.title_register);
		titleText.setText("注册");
		backIcon = (ImageView) findViewById(R.id.register_back);
		bindListeners();
		// The field starts with the password visible, so the eye icon starts on its pressed image
		// to match; the eye toggle below always changes both together.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		showPasswordIcon.setImageResource(R.drawable.icon_eyes_press);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {


			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The clear icon shows only while there is text. The button state is recomputed
				// only once the text reaches 6 characters, so below that the button keeps whatever
				// state it was last given.
				if (TextUtils.isEmpty(passwordEdit.getText())) {
					clearPasswordIcon.setVisibility(View.INVISIBLE);
				} else {
					clearPasswordIcon.setVisibility(View.VISIBLE);
					if (passwordEdit.getText().length() >= 6) {
						updateSubmitButton(isValidPassword(passwordEdit.getText().toString()));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Hidden at start because the field is empty and onTextChanged has not run yet.
		clearPasswordIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Passing false turns the hint text red to flag a rejected password, and passing true sets it
	 * back to the secondary gray color; the gray branch uses Context.getColor(int), which needs
	 * API 23.
	 */
	@TargetApi(23)
	private void setTipColor(boolean isNormal) {
		if (isNormal) {
			tipText.setTextColor(getColor(R.color.font_C_secondary_info_color_black_gray));
		} else {
			tipText.setTextColor(Color.RED);
		}
	}

	/**
	 * A valid password gives the button the register background and enables it; an invalid one
	 * paints it with the red highlight color and disables it, so it cannot be tapped.
	 */
	private void updateSubmitButton(boolean isValid) {
		if (isValid) {
			registerButton.setBackgroundColor(getResources().getColor(R.color.regist_btn_bg));
			registerButton.setEnabled(true);
		} else {
			registerButton.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
			registerButton.setEnabled(false);
		}
	}

	/**
	 * Returns true for 10 to 20 characters with no further check. For 6 to 9 characters the text
	 * must hold a digit and an ASCII letter, and must encode to exactly one byte per char in the
	 * default charset, which under UTF-8 excludes CJK characters. Examples: "abc123" passes,
	 * "abcdef" fails with no digit, "abcdefghij" passes at length 10, and any 21-character text
	 * fails.
	 */
	private boolean isValidPassword(String pswd) {
		boolean flag = false;
		int length = pswd.length();
		if (length != 0) {
			if (length >= 6 && length <= 20) {
				if (length < 10) {
					flag = pswd.matches(".*\\d+.*")
							&& pswd.matches(".*[a-zA-Z]+.*") && pswd.getBytes().length == length;
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	private void bindListeners() {
		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String newPass = passwordEdit.getText().toString();
				int length = newPass.length();
				// Repeats the isValidPassword rule inline. An empty text, a length outside 6 to
				// 20, or a 6 to 9 character text without a digit, a letter or single-byte encoding
				// only turns the tip red; every other case goes to the server.
				if (length != 0) {
					if (length >= 6 && length <= 20) {
						if (length < 10
								&& !(newPass.matches(".*\\d+.*")
								&& newPass.matches(".*[a-zA-Z]+.*") && newPass
								.getBytes().length == length)) {
							setTipColor(false);

						} else {
							// Sends the phone number, the new password and the verification code
							// carried over from the launching intent; the result comes back
							// through the three callbacks below.
							loginHelper.setLoginPassword(phoneNum, newPass, code, new OnCommonCallback() {
								@Override
								public void onSuccess() {
									// On success a status code is saved in the session, the main
									// tab index is set, and the success dialog is shown. The push
									// client id is then bound to the user's pin, or to an empty
									// string when no login helper exists.
									SessionUtils.saveStatusCode("2001");
									AppConfig.selectedTabIndex=112;
									showSuccessDialog(SetPasswordActivity.this);
                                    JDPushManager.bindClientId(SetPasswordActivity.this,0,UserManager.getLoginHelper()==null?"":UserManager.getLoginHelper().getPin(),"");
								}


								@Override
								public void onFail(FailResult failResult) {
									// A rejected request shows the SDK's failure message through
									// the toast helper, while onError shows the raw error string
									// on this activity.
									ToastUtils.showAddCartResult(failResult.getMessage());
								}

								@Override
								public void onError(String msg) {
									ToastUtils.showToastOnActivity(SetPasswordActivity.this,msg);
								}
							});
						}
					}else {
						setTipColor(false);
					}
				}else {
					setTipColor(false);
				}
			}
		});

		showPasswordIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shown state is TYPE_CLASS_TEXT combined with
				// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD. Any other input type is treated as hidden,
				// and the tap shows the password.
				if (passwordEdit.getInputType() != (InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					showPasswordIcon.setImageResource(R.drawable.icon_eyes_press);

				} else {
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					showPasswordIcon.setImageResource(R.drawable.icon_eyes_normal);

				}
			}
		});


		clearPasswordIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				passwordEdit.setText("");
			}
		});
		backIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}


	/**
	 * 显示注册成功 dialog
	 */
	private void showSuccessDialog(final Context context) {
		// The custom layout is set on the window after show(), because the dialog installs its own
		// content when it is first shown and would otherwise replace it.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.register_success);
		TextView submit = (TextView) window.findViewById(R.id.sure);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm closes every tracked activity, this one included, then dismisses the
				// dialog and opens tab 4 of MainActivity using this activity as the context.
				finishAllActivities();
				dialog.dismiss();
				MainActivity.openTab(SetPasswordActivity.this, 4);

			}
		});
	}


	/**
	 * Finishes each non-null entry of the inherited activities list, then empties the list so that
	 * finished activities are not finished again on a later call.
	 */
	public void finishAllActivities() {
		int size = activities.size();
		for (int i = 0; i < size; i++) {
			if (activities.get(i) != null) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}
}
