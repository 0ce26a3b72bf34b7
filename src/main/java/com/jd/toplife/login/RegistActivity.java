/*
 * Runs a phone-number registration screen. It asks the login helper whether a picture code is
 * needed, checks the number and any picture code, requests an SMS code and runs a 60-second resend
 * countdown. Once the SMS code is verified, it opens the password screen with the number. Helper
 * callbacks, the shared click listener, the timer and a broadcast receiver all read and write the
 * same fields: picDataInfo, needPic, phoneNumber and wait. The send-code button is switched on and
 * off by setting or clearing its click listener, never by disabling the view.
 */
package com.jd.toplife.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.toplife.R;
import com.jd.toplife.activity.CountryActivity;
import com.jd.toplife.base.BaseActivity;
import com.jd.toplife.bean.CountryBean;
import com.jd.toplife.utils.ToastUtils;
import com.jd.toplife.utils.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    private CheckBox ckBox;
    private TextView link;
    private TextView btn_getcode;
    private TextView countrycode;
    private Button btn_next;
    private EditText phoneEdit;
    private EditText messageCodeEditText;
    private RelativeLayout progress;
    private EditText autoEditText;
    private ImageView imageViewAutoCode;
    private ImageView clickImageView;
    private LinearLayout tipslayout;
    private RelativeLayout regist_autoCodeLayout;
    private LinearLayout imgcodelayout;
    private TextView login_now;
    private TextView forget_pwd;

    private WJLoginHelper loginHelper;
    /**
     * Picture-code state passed to every helper call. Helper results replace it, and some refresh
     * failures set it to null. While needPic is true, a null value makes getCode do nothing.
     */
    private PicDataInfo picDataInfo;
    /**
     * Set true only when isNeedImageCode returns picture data. Decides whether getCode demands a
     * typed picture code before sending.
     */
    private boolean needPic = false;
    private boolean isFetchPic = false;
    /**
     * Static, so every instance of this activity shares it. getCode and verify overwrite it from
     * the input before each request, and later callbacks read it.
     */
    private static String phoneNumber;
    private Timer mTimer;
    /**
     * Seconds left on the resend countdown. The value 60 means no countdown is in progress, and
     * showLoading checks for it before reattaching the send-code listener.
     */
    private int wait = 60;
    private UnbindReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        loginHelper = UserManager.getLoginHelper();
        // Starts with a non-null picture state so the first helper calls have an object to pass.
        // isNeedImageCode then replaces it, possibly with null.
        picDataInfo = new PicDataInfo();
        picDataInfo.setAuthCode("0");
        picDataInfo.setStEncryptKey("");
        bindViews();
        setListeners();
        getAutoCode();
        //注册广播接收器，在解绑的时候接收广播
        receiver = new UnbindReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UNBIND");
        // Registered here for the whole life of the screen and removed in onDestroy.
        registerReceiver(receiver, filter);
    }

    private void bindViews() {
        tipslayout = (LinearLayout) findViewById(R.id.tipslayout);
        imgcodelayout = (LinearLayout) findViewById(R.id.imgcodelayout);
        ckBox = (CheckBox) findViewById(R.id.agree);
        link = (TextView) findViewById(R.id.agreement);
        btn_getcode = (TextView) findViewById(R.id.sendcode);
        countrycode = (TextView) findViewById(R.id.countrycode);
        btn_next = (Button) findViewById(R.id.btn_next);
        phoneEdit = (EditText) findViewById(R.id.regist_editText1);
        messageCodeEditText = (EditText) findViewById(R.id.msgcode);
        progress = (RelativeLayout) findViewById(R.id.progressBar_layout);
        autoEditText = (EditText) findViewById(R.id.regist_autoCode);
        imageViewAutoCode = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
        // Both fields point at the same view, so taps on the picture are all handled by the
        // regist_imageViewAutoCode case of ml.
        clickImageView = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
        regist_autoCodeLayout = (RelativeLayout) findViewById(R.id.regist_autoCodeLayout);
        // Stays hidden until the helper reports that a picture code is needed.
        regist_autoCodeLayout.setVisibility(View.GONE);
        login_now = (TextView) findViewById(R.id.login_now);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);

    }

    private void getAutoCode() {
        // A non-null result shows the picture row with the decoded image and sets needPic. A null
        // result or a failure hides the row and clears needPic.
        loginHelper.isNeedImageCode(new OnNeedImageCodeCallBack() {
            @Override
            public void onSuccess(PicDataInfo picData) {
                showLoading(false);
                picDataInfo = picData;
                if (picData != null) {
                    regist_autoCodeLayout.setVisibility(View.VISIBLE);
                    needPic = true;
                    byte[] pData = picDataInfo.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(pData, 0, pData.length);
                    imageViewAutoCode.setImageBitmap(bitmap);
                    // A new image invalidates whatever was typed for the old one.
                    autoEditText.setText("");
                } else {
                    needPic = false;
                    regist_autoCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(FailResult failResult) {
                regist_autoCodeLayout.setVisibility(View.GONE);
                needPic = false;
            }

            @Override
            public void onError(String errStr) {
                showLoading(false);
                showError(errStr);
            }
        });
    }

    private void setListeners() {
        // btn_next gets no listener here; only the agreement checkbox attaches one, so Next does
        // nothing until the box is checked.
        autoEditText.addTextChangedListener(codewather);
        phoneEdit.addTextChangedListener(watcher);
        btn_getcode.setOnClickListener(ml);
        link.setOnClickListener(ml);
        clickImageView.setOnClickListener(ml);
        imageViewAutoCode.setOnClickListener(ml);
        ckBox.setOnCheckedChangeListener(cb);
        login_now.setOnClickListener(ml);
        forget_pwd.setOnClickListener(ml);
        countrycode.setOnClickListener(ml);

    }

    /**
     * 刷新图形码和点击刷新按钮时间
     */
    private void refresh() {
        // Asks for a new picture for the current picDataInfo; the image tap handler sets its auth
        // code to "0" first. On success the row is shown and the input cleared even if the
        // returned data is null.
        loginHelper.refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback() {
            @Override
            public void onSuccess(PicDataInfo picData) {
                showLoading(false);
                regist_autoCodeLayout.setVisibility(View.VISIBLE);
                picDataInfo = picData;
                if (picDataInfo != null) {
                    byte[] pData = picDataInfo.getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(pData, 0, pData.length);
                    imageViewAutoCode.setImageBitmap(bitmap);
                }
                autoEditText.setText("");
            }

            @Override
            public void onFail(FailResult failResult) {
                showLoading(false);
                // Reply codes 17 and 18 drop the picture state. After that, image taps are
                // ignored, and getCode does nothing while needPic is true, until new picture data
                // arrives.
                if (failResult.getReplyCode() == 17) {
                    picDataInfo = null;
                }
                if (failResult.getReplyCode() == 18) {
                    picDataInfo = null;
                }
            }

            @Override
            public void onError(String errStr) {
                showLoading(false);
                showError(errStr);
            }
        });
    }

    /**
     * 点击获取文字验证码之后的请求和显示
     */
    private void getCode() {
        phoneNumber = phoneEdit.getText().toString().trim();
        String imageCode = autoEditText.getText().toString().trim();
        // An empty number does nothing. A length outside 11 to 12 characters (for example 10
        // digits) shows the tips row, and the phone watcher hides it again on the next edit.
        if (!TextUtils.isEmpty(phoneNumber)) {
            //手机号格式有误
            if (phoneNumber.length() >= 11 && phoneNumber.length() <= 12) {
                //检查手机号是否注册
                if (!needPic || picDataInfo != null) {
                    //需要显示图形码时
                    if (needPic && TextUtils.isEmpty(imageCode)) {
                        // A needed but empty picture code shows the reminder row instead of
                        // sending. The picture-code watcher hides the row as soon as the user
                        // types.
                        imgcodelayout.setVisibility(View.VISIBLE);
                    } else {
                        if (picDataInfo != null) {
                            // The typed code goes into the shared picture state so the combined
                            // check below sends it.
                            picDataInfo.setAuthCode(imageCode);
                        }
                        // Besides showing progress, this clears the send-code listener, so a
                        // second tap cannot start a parallel request.
                        showLoading(true);
                        // On success the loading state is kept and requestMessageCode is called;
                        // its own callback ends the loading.
                        loginHelper.checkImageCodeAndPhoneNum(picDataInfo, phoneNumber, needPic, new CheckImageCodeAndPhoneNumCallBack() {

                            @Override
                            public void onSuccess() {
                                requestMessageCode();
                            }

                            @Override
                            public void onFail(FailResult failResult, PicDataInfo picData, BindResult bindResult) {
                                // The bind result is dropped and the failure is handled like the
                                // two-argument case.
                                onFail(failResult, picData);
                            }

                            @Override
                            public void onFail(FailResult failResult, PicDataInfo picData) {
                                showLoading(false);
                                failResult.getMessage();
                                // Reply code 22 opens UnbindActivity and passes the number under
                                // the extra "phoneNum".
                                if (failResult.getReplyCode() == 22) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("phoneNum", phoneNumber);
                                    resultIntent.setClass(RegistActivity.this, UnbindActivity.class);
                                    startActivity(
                                            resultIntent);
                                } else if (failResult.getReplyCode() == 15 || failResult.getReplyCode() == 17) {
                                    // Codes 15 and 17 carry new picture data, which replaces the
                                    // shown image and clears the input. Any other code only ends
                                    // the loading state.
                                    picDataInfo = picData;
                                    if (picDataInfo != null) {
                                        byte[] pData = picDataInfo.getsPicData();
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(pData, 0, pData.length);
                                        imageViewAutoCode.setImageBitmap(bitmap);
                                        autoEditText.setText("");
                                    }
                                } else if (failResult.getReplyCode() == 50) {
                                }
                            }

                            @Override
                            public void onError(String errStr) {
                                showLoading(false);
                                showError(errStr);
                            }
                        });
                    }

                }
            } else {
                tipslayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 验证从短信获得的验证码
     */
    private void verify() {
        // Unlike getCode, this shows toasts for empty fields and does not check the number's
        // length. It is reachable only through btn_next, so only while the agreement box is
        // checked.
        phoneNumber = phoneEdit.getText().toString();
        if (phoneNumber != null) {
            phoneNumber = phoneNumber.trim();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showAddCartResult("请输入手机号");
            return;
        }
        String codeText = messageCodeEditText.getText().toString();
        if (codeText != null) {
            codeText = codeText.trim();
        }
        if (TextUtils.isEmpty(codeText)) {
            ToastUtils.showAddCartResult("请输入短信验证码");
            return;
        }
        // On success, SetPasswordActivity opens with the number as the Serializable extra
        // "phoneNumber"; this screen is not finished.
        loginHelper.checkMessageCode(phoneNumber, codeText, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                Intent it = new Intent(RegistActivity.this, SetPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("phoneNumber", phoneNumber);
                it.putExtras(bundle);
                startActivity(it);

            }

            @Override
            public void onFail(FailResult failResult) {
                failResult.getMessage();
            }

            @Override
            public void onError(String errStr) {
                showError(errStr);
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void requestMessageCode() {
        // Uses the phoneNumber that getCode stored just before the combined check.
        loginHelper.getMessageCode(phoneNumber, new OnGetMessageCodeCallback() {

            @Override
            public void onSuccess(int countdown) {
                showLoading(false);
                // The countdown value from the helper only decides whether wait is reset to 60; it
                // never sets the countdown length.
                if (countdown > 0) {
                    wait = 60;
                }
                // This must come after showLoading(false), which reattaches the listener while
                // wait is still 60. Clearing it again keeps the button inert during the countdown.
                btn_getcode.setOnClickListener(null);
                mTimer = new Timer();
                // The first tick runs immediately, so the label reads 59, then 58, and wait
                // reaches 0 about 59 seconds later.
                mTimer.schedule(new MyTask(), 0, 1000);
            }

            @Override
            public void onFail(FailResult failResult) {
                showLoading(false);
                ToastUtils.showAddCartResult(failResult.getMessage());
                if (failResult.getReplyCode() == 23) {
                } else if (failResult.getReplyCode() == 31) {
                }
            }

            @Override
            public void onError(String errStr) {
                showLoading(false);
                showError(errStr);
            }
        });
    }

    /**
     * One handler serves every clickable view and dispatches on the view id. Attaching it to, or
     * clearing it from, btn_getcode and btn_next is how those two are switched on and off.
     */
    private View.OnClickListener ml = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {

                case R.id.login_now:
                    intent = new Intent(RegistActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Finishing here means Back from the login screen does not return to
                    // registration.
                    finish();
                    break;

                case R.id.countrycode:
                    intent = new Intent(RegistActivity.this, CountryActivity.class);
                    // The selected country comes back in onActivityResult, which does not check
                    // the request code.
                    startActivityForResult(intent, 1);
                    break;

                //发送短信
                case R.id.sendcode:
                    getCode();
                    break;

                //刷新图形码
                case R.id.regist_imageViewAutoCode:
                    try {
                        // Nothing happens without picture state. The auth code is reset to "0"
                        // before asking for a new image.
                        if (picDataInfo != null) {
                            isFetchPic = true;
                            showLoading(true);
                            picDataInfo.setAuthCode("0");
                            refresh();
                        }
                    } catch (Exception e) {
                        // Removes the progress overlay again if starting the refresh throws.
                        showLoading(false);
                    }
                    break;

                case R.id.btn_next:
                    verify();
                    break;

                default:
                    break;
            }

        }
    };
    /**
     * Any edit of the number hides the length tips shown by getCode.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            if (tipslayout != null)
                tipslayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };
    /**
     * Any edit of the picture code hides the reminder row shown by getCode.
     */
    private TextWatcher codewather = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

            if (imgcodelayout != null)
                imgcodelayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    /**
     * Checking turns Next red and attaches ml. Unchecking only removes the listener, so the red
     * background stays.
     */
    private CompoundButton.OnCheckedChangeListener cb = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                btn_next.setBackgroundColor(getResources().getColor(R.color.font_B_highlight_color_red));
                btn_next.setOnClickListener(ml);
            } else {
                btn_next.setOnClickListener(null);
            }

        }
    };

    /**
     * 发送短信之后出现60s的倒计时
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The handler is created during activity construction on the main thread and processes
            // messages there, so timer ticks can update the label safely from here.
            btn_getcode.setText(wait + "秒后重发");
            // At zero the original label returns, the timer is cancelled, the listener is
            // reattached and wait goes back to 60, which lets showLoading attach it later too.
            if (wait == 0) {
                btn_getcode.setClickable(true);
                btn_getcode.setText(getString(R.string.sendCode));
                if (mTimer != null)
                    mTimer.cancel();
                btn_getcode.setOnClickListener(ml);
                wait = 60;
            }
        }
    };

    /**
     * Runs on the Timer's own thread. It only decrements wait and posts message 1, leaving all
     * view changes to countdownHandler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            wait--;
            countdownHandler.sendEmptyMessage(1);
        }

    }

    /**
     * Passing true disables Next and the image, shows progress and clears the send-code listener.
     * Passing false reverses this, but reattaches send-code only when wait is 60, so a running
     * countdown keeps it off.
     */
    private void showLoading(boolean flag) {
        if (flag) {
            btn_next.setEnabled(false);
            imageViewAutoCode.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
            btn_getcode.setOnClickListener(null);
        } else {
            progress.setVisibility(View.GONE);
            btn_next.setEnabled(true);
            imageViewAutoCode.setEnabled(true);
            if (wait == 60)
                btn_getcode.setOnClickListener(ml);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Any UNBIND broadcast with a non-null context and intent restarts the 60-second countdown on
     * a new Timer and clears the send-code listener. No SMS request is made here.
     */
    class UnbindReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                btn_getcode.setOnClickListener(null);
                wait = 60;
                mTimer = new Timer();
                mTimer.schedule(new MyTask(), 0, 1000);
            }

        }
    }

    /**
     * Parses the error as JSON and toasts errMsg, or the whole string when errMsg is absent or
     * null. Text that is not JSON only prints a stack trace, and no toast appears.
     */
    private void showError(String errStr) {
        try {
            JSONObject tempJson = new JSONObject(errStr);
            if (tempJson.isNull("errMsg")) {
                ToastUtils.showAddCartResult(errStr);
            } else {
                ToastUtils.showAddCartResult(tempJson.getString("errMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 未选择国家返回时没有数据
        if (data == null)
            return;
        // The country arrives as the Serializable extra "country" and is shown with a plus sign,
        // so code 86 becomes "+86".
        CountryBean.Country obj = (CountryBean.Country) data.getSerializableExtra("country");
        if (obj != null)
            countrycode.setText("+" + obj.getCode());
    }
}
