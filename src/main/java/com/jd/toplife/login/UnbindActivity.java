/*
 * Shows a screen for the phone number passed in the launching intent, with two actions: open
 * LoginActivity, or confirm in a dialog and ask the login helper to unbind that number. A
 * successful unbind sends an "UNBIND" broadcast and closes the screen.
 */
package com.jd.toplife.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.utils.UserManager;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class UnbindActivity extends BaseActivity {


    private TextView loginText;
    private TextView unbindText;
    private EditText codeEdit;
    private WJLoginHelper loginHelper;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackPage = "0019";
        setContentView(R.layout.unbind);
        initViews();

        bindListeners();
    }

    private void initViews() {
        // phoneNum comes from a string extra and is the number later passed to unBindPhoneNum; the
        // login helper comes from UserManager.
        phoneNum = getIntent().getStringExtra("phoneNum");
        loginHelper = UserManager.getLoginHelper();

        codeEdit = (EditText) findViewById(R.id.regist_autoCode);

        loginText = (TextView) findViewById(R.id.tologin);
        unbindText = (TextView) findViewById(R.id.tounbind);
    }


    private void bindListeners() {
        loginText.setOnClickListener(clickListener);
        unbindText.setOnClickListener(clickListener);
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate calls bindListeners. A
     * single listener serves both texts and picks its branch by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tologin:
                    Intent intent = new Intent();
                    intent.setClass(UnbindActivity.this,LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tounbind:
                    showUnbindDialog(UnbindActivity.this);
                    break;
            }
        }
    };

    /**
     * 解绑操作
     */
    private void unbindPhone(){
        // The callback type also reports a seconds value, which this screen does not use. On
        // success it broadcasts the UNBIND action so that registered receivers can react, and only
        // then finishes the activity.
        loginHelper.unBindPhoneNum(phoneNum, new OnGetMessagePwdExpireTimeCallback() {
            @Override
            public void onSuccess(int seconds) {
                Intent intent = new Intent();
                intent.setAction("UNBIND");
                sendBroadcast(intent);
                finish();

            }

            @Override
            public void onFail(FailResult failResult) {
                String s = failResult.getMessage();
                switch (failResult.getReplyCode()) {//解绑
                    case 23:

                        break;
                    case 31:
                        break;
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    private void showUnbindDialog(Context context) {
        // The dialog is shown before its window content is set, so the unbind layout replaces the
        // default AlertDialog content instead of being overwritten by it.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.unbind_dialog_layout);
        TextView unbindBtn = (TextView) window.findViewById(R.id.unbind);
        TextView cancelBtn = (TextView) window.findViewById(R.id.cancel);

        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes after the request is started; the screen itself closes only
                // from onSuccess.
                unbindPhone();
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the event to the base implementation, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
