package com.jd.toplife.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.UserManager;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

/**
 * Sign-in screen: account and password go to the sign-in SDK (UserManager's login helper). After
 * a sign-in the intent handed over as "after_login" (the screen that needed the sign-in) is
 * started, and a caller that asked for a result gets RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
    private static final String AFTER_LOGIN = "after_login";

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView errorText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /** Signs in, then opens the given screen. */
    public static void start(BaseActivity activity, Intent afterLogin) {
        startAfterLogin(activity, afterLogin);
    }

    public static void startAfterLogin(BaseActivity activity, Intent afterLogin) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // A null afterLogin is stored as a null extra; after sign-in nothing extra is then opened.
        intent.putExtra(AFTER_LOGIN, afterLogin);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startForResultAfterLogin(activity, requestCode, null);
    }

    public static void launchForResult(Activity activity, int requestCode) {
        startForResult(activity, requestCode);
    }

    public static void startForResultAfterLogin(Activity activity, int requestCode, Intent afterLogin) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(AFTER_LOGIN, afterLogin);
        // The result goes to activity with requestCode: RESULT_OK after a sign-in, and the default
        // canceled result if the user leaves without one.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleText(getString(R.string.login_title));
        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        errorText = (TextView) findViewById(R.id.login_error_tv);
        Button loginButton = (Button) findViewById(R.id.login_btn);
        // This activity is the click listener; clicks other than these two go to BaseActivity
        // through onClick's default case.
        loginButton.setOnClickListener(this);
        findViewById(R.id.login_regist_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The account is trimmed but the password is not, since spaces may belong to a
                // password.
                login(accountEdit.getText().toString().trim(), passwordEdit.getText().toString());
                break;
            case R.id.login_regist_tv:
                startActivity(new Intent(this, RegistInputPhoneActivity.class));
                break;
            default:
                super.onClick(v);
        }
    }

    private void login(String account, String password) {
        // Empty fields are refused before the SDK is called.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError(getString(R.string.login_empty_text));
            return;
        }
        UserManager.getLoginHelper().loginWithPassword(account, password, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                onLoginSuccess(1);
                // The next screen is started, and the result set, before finish, so both still
                // reach their targets.
                Intent afterLogin = getIntent().getParcelableExtra(AFTER_LOGIN);
                if (afterLogin != null) {
                    startActivity(afterLogin);
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error) {
                // Errors appear both in the inline text and as a toast.
                showError(error);
            }

            @Override
            public void onFail(FailResult failResult) {
                showError(failResult.getMessage());
            }
        });
    }

    private void showError(String message) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        ToastHelper.showToast(message);
    }
}
