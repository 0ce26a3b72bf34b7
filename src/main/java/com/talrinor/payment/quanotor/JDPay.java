/*
 * Static entry points for the payment SDK. Each one checks the caller's arguments, shows a toast
 * on the first missing one, copies session data into shared CoreConstants statics and launches
 * CounterActivity for a result, with a CounterPayProcessor in the intent; openBrowser launches
 * BrowserActivity instead. Most paths go through startJDPay or the processor overload of
 * smallFree, which check the network when the caller is a CPActivity before launching. A static
 * mSleeped flag and a one-second CountDownTimer debounce launches: launching sets the flag and
 * restarts the timer, whose finish clears it, and entry methods that check the flag return
 * silently in between. The class also selects the network environment and reports SDK info as
 * JSON.
 */
package com.talrinor.payment.quanotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jd.jr.risk.manager.IEncryptCompletionBlock;
import com.jd.jr.risk.manager.JDTDRiskService;
import com.branorio.network.protocol.CPProtocolGroup;
import com.talrinor.maframe.bury.BuryModule;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.BrowserParam;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPaySettingEntranceParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.processor.CounterPayProcessor;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.CounterProtocol;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.util.HashMap;
import java.util.Map;

public class JDPay {

    /**
     * Set to true only by front(), on entry.
     */
    public static boolean isFrontPayChannel = false;

    /**
     * 二维码支付
     */
    public static boolean isTwoDimentionPay = false;
    /**
     * 开放平台支付
     */
    public static boolean isOpenPay = false;

    /**
     * Set to true by access() before any argument check, so it is true even when the call is
     * rejected.
     */
    public static boolean isAccess = false;
    /**
     * JDPay中各模块标识，例如小额免密、支付
     */
    public static String mUnify;

    private static boolean mIsSleep = false;

    /**
     * Debounce flag shared by the launch paths. It is set just before an activity starts and
     * cleared by mClickTimer about one second later. While it is true, the entry methods that
     * check it return without doing anything.
     */
    private static boolean mSleeped = false;
    /*防重复点击*/
    private static CountDownTimer mClickTimer = new CountDownTimer(1000, 1000) {
        // No work per tick; only the end of the single 1000 ms interval matters.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Runs once, 1000 ms after start(). Callers cancel() before start(), so each new launch
        // restarts a full second instead of running beside an older countdown.
        @Override
        public void onFinish() {
            // Clearing the flag here is what allows launches again.
            mSleeped = false;
        }
    };
    /**
     * JDPay内部跳转RequestCode
     */
    public static final int JDPAY_REQUESTCODE = 100;
    /**
     * 实名认证requestCode
     */
    public static final int JDPAY_REQUEST_CODE_REAL_NAME = 0x0800;
    /**
     * JDPay params key, 调起京东下单接口参数 *
     */
    public static final String PARAM_PAY_PARAM = "PAY_PARAM";
    public static final String PARAM_APP_ID = "APP_ID";
    /**
     * JDPay落地页面获取返回结果所需参数 *
     */
    public static final String JDPAY_RESULT = "jdpay_Result";
    public static final String JDPAY_PAYCODE_BINDCAED = "JDPAY_PAYCODE_BINDCAED"; // 绑卡
    public static final String JDPAY_ORDERID = "ORDERID";
    public static final String JDPAY_MERCHANT = "MERCHANT";
    public static final String JDPAY_SIGNDATA = "SIGNDATA";
    public static final String JDPAY_SESSIONKEY = "SESSIONKEY";
    /**
     * Stored in mUnify by startJDPay, so every launch through it (pay, front, scanCodePay,
     * openPay, access) is tagged with this value.
     */
    public static final String JDPAY_COUNTER = "JDPAY_COUNTER";
    public static final String JDPAY_COUNTER_CODE = "JDPAY_COUNTER_CODE";

    /**
     * JDPay内部业务调起 *
     */
    public static final String JDPAY_COUNTER_PROCESSER = "jdpay_Processer";
    /**
     * 入口验证
     */
    public static final String JDPAY_ENTRANCE_VERIFY = "JDPAY_ENTRANCE_VERIFY";
    /**
     * 支付设置参数
     */
    public static final String JDPAY_PAY_SETTING = "JDPAY_PAY_SETTING";
    /**
     * JDPay内部小额免密 *
     */
    public static final String JDPAY_SMALL_FREE = "JDPAY_SMALL_FREE";
    /**
     * 刷脸支付
     */
    public static final String JDPAY_FACE_PAY = "JDPAY_FACE_PAY";
    /**
     * JDPay外部跳转
     */
    public static final String JDPAY_EXTERNAL = "JDPAY_EXTERNAL";
    /**
     * JDPay二维码支付，二维码字符串 *
     */
    public static final String JDPAY_CODE = "JDPAY_CODE";
    /**
     * JDPay二维码支付，来源source
     */
    public static final String JDPAY_CODE_SOURCE = "JDPAY_CODE_SOURCE";
    //扫码支付成功
    public static final String SCAN_STATUS_SUCCESS = "success";
    //扫码支付失败
    public static final String SCAN_STATUS_FAIL = "fail";
    /**
     * JDPay openApp 自定义同名参数
     */
    public static final String JDPAY_EXTRA_INFO = "JDPAY_EXTRA_INFO";

    public static final String JDPAY_OPEN_PAY_VISITCONTROL = "JDPAY_OPEN_PAY_VISITCONTROL";

    public static final String ACCOUNT_PARAM = "ACCOUNT_PARAM";

    /**
     * JDPay免密身份校验 *
     */
    public static final String JDPAY_ACCOUNT_SECURITY = "JDPAY_ACCOUNT_SECURITY";
    /**
     * Intent extra key; access() stores the caller's mode under it.
     */
    public static final String ACCOUNT_MODE = "ACCOUNT_MODE";
    public static final String ACCOUNT_PIN = "ACCOUNT_PIN";

   /**
    * Last value passed to setmNetworkEnvironmentEnum; 0 until that is called.
    */
   private static int mNetworkEnvironmentEnum = 0;


    /**
     * [设置网络环境]
     * @param mNetworkEnvironmentEnum
     */
    public static void setmNetworkEnvironmentEnum(int mNetworkEnvironmentEnum) {
        JDPay.mNetworkEnvironmentEnum = mNetworkEnvironmentEnum;
        // Only 0, 1 and 2 map to distinct branches. Any other value, for example 5 or -1, takes
        // the default branch and selects the same fallback environment as 1. Both the general and
        // the protocol environment are always set to the same value.
        switch (JDPay.mNetworkEnvironmentEnum) {
            case 0:
                CoreConstants.activeEnvironment = CoreConstants.defaultEnvironment;
                CoreConstants.activeProtocolEnvironment = CoreConstants.defaultEnvironment;
                break;
            case 1:
                CoreConstants.activeEnvironment = CoreConstants.fallbackEnvironment;
                CoreConstants.activeProtocolEnvironment = CoreConstants.fallbackEnvironment;
                break;
            case 2:
                CoreConstants.activeEnvironment = CoreConstants.alternateEnvironment;
                CoreConstants.activeProtocolEnvironment = CoreConstants.alternateEnvironment;
                break;
            default:
                CoreConstants.activeEnvironment = CoreConstants.fallbackEnvironment;
                CoreConstants.activeProtocolEnvironment = CoreConstants.fallbackEnvironment;
                break;
        }
        // Reloaded after both environment fields are updated, so the reload sees the new
        // selection.
        CounterProtocol.getInstance().reload();
    }

    /**
     * [SDK信息]
     * Incoming SDK information
     */
    public static String getJDPayInfo() {
        Map<String, String> map = new HashMap<>();
        // Fallback values, used when there is no app context or a lookup throws. The empty catch
        // keeps whatever was assigned before the failure, so the map can mix resource values and
        // fallback values.
        String jd_pay_sdk_version = "2.14.1.0";
        String jd_pay_sdk_channel_version = "";
        String jd_pay_sdk_channel_name = "";
        try {
            // The resource and version lookups need the application context, so they are skipped
            // when it is not set.
            if (null != com.talrinor.maframe.are.RunningEnvironment.sAppContext) {
                jd_pay_sdk_version = com.talrinor.maframe.are.RunningEnvironment.sAppContext.getString(R.string.version_internal);
                //getChannelVersion
                jd_pay_sdk_channel_version = com.talrinor.payment.quanotor.util.LocationUtil.getVersionName(com.talrinor.maframe.are.RunningEnvironment.sAppContext);
                jd_pay_sdk_channel_name = CoreConstants.channelName;
            }
        } catch (Exception e) {

        }
        map.put("jdPayChannel", jd_pay_sdk_channel_name);
        map.put("jdPayChannelVersion", jd_pay_sdk_channel_version);
        map.put("quanoTorVersion", jd_pay_sdk_version);
        map.put("jdPayClientName", "android");
        // Result is a flat JSON object, for example
        // {"jdPayClientName":"android","quanoTorVersion":"...",...}; HashMap gives no key order.
        return new Gson().toJson(map);
    }

    /**
     * 支付入口
     */
    public static void pay(final Activity activity, CPOrderPayParam cpOrderPayParam) {
        // A null activity returns with no toast, because every toast below needs the activity's
        // context.
        if (activity == null){
            return;//activity不允许为空
        }
        // Required inputs are checked in turn; the first failure shows a toast and returns without
        // launching.
        if (cpOrderPayParam == null) {
            Toast.makeText(activity.getApplicationContext(), "订单为空", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(cpOrderPayParam.appId)) {
            Toast.makeText(activity.getApplicationContext(), "app id错误", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(cpOrderPayParam.payParam)) {
            Toast.makeText(activity.getApplicationContext(), "订单支付参数错误", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Unlike the checks above, an empty session key only shows a toast. Execution continues
        // and the empty key is still copied into CoreConstants.
        if (TextUtils.isEmpty(cpOrderPayParam.getSessionKey())) {
            Toast.makeText(activity.getApplicationContext(), "sessionkey 为空", Toast.LENGTH_SHORT)
                    .show();
        }
        // Shared CoreConstants statics; each call overwrites the values left by the previous one.
        CoreConstants.sessionKey = cpOrderPayParam.getSessionKey();
        CoreConstants.source = cpOrderPayParam.getSource();
        // The debug flag is refreshed from CoreConstants on each entry. In debug mode the whole
        // order parameter is shown as JSON in a toast.
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (CPProtocolGroup.ISDEBUG) {
            Toast.makeText(activity.getApplicationContext(), "pay:"+JsonUtil.objectToJson(cpOrderPayParam,CPOrderPayParam.class), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        // putExtra has no plain Object overload, so CounterPayProcessor must be Serializable or
        // Parcelable to be carried to CounterActivity.
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterPayProcessor(cpOrderPayParam));
        // Request code 100 is shared by pay, scanCodePay, openPay and access, so their results
        // cannot be told apart by code alone.
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
    }

    public static void front(Activity activity, CPOrderPayParam cpOrderPayParam) {
        isFrontPayChannel = true;
        if (activity == null) {
        return;//activity不允许为空
    }
        if (cpOrderPayParam == null) {
        Toast.makeText(activity.getApplicationContext(), "参数为空", Toast.LENGTH_SHORT)
                .show();
        return;
    }
// Checks payParam before appId, the reverse of pay(). It also skips the session-key check and the
// CoreConstants updates that pay() performs.
if (TextUtils.isEmpty(cpOrderPayParam.payParam)) {
        Toast.makeText(activity.getApplicationContext(), "payParam为空", Toast.LENGTH_SHORT)
                .show();
        return;
    }
        if (TextUtils.isEmpty(cpOrderPayParam.appId)) {
        Toast.makeText(activity.getApplicationContext(), "appId为空", Toast.LENGTH_SHORT)
                .show();
        return;
    }
        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterPayProcessor(cpOrderPayParam));
        // Request code 1000 separates results of this path from the 100 used by pay().
        startJDPay(activity, intent, 1000);
    }

    /**
     * 刷脸支付
     *
     * @param activity
     * @param cpOrderPayParam
     */
    public static void facePay(Activity activity, CPFacePayEntranceParam cpOrderPayParam) {
        if (activity == null) {
            return;
        }
        // Returns silently while a launch from the last second is still debounced.
        if (mSleeped) {
            return;
        }
        // mUnify is set before the session check, so it changes even when no screen opens.
        mUnify = JDPAY_FACE_PAY;
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        // The parameter must be non-null; it is read here without a check.
        if (TextUtils.isEmpty(cpOrderPayParam.getSessionKey())) {
            Toast.makeText(activity.getApplicationContext(), "session不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            CoreConstants.sessionKey = cpOrderPayParam.getSessionKey();
            CoreConstants.sAppContext = activity.getApplicationContext();
            // Only the pin is passed on. Face pay reuses the small-free launch path with a
            // CPFreeCheckParam.
            CPFreeCheckParam cpFreeCheckParam = new CPFreeCheckParam();
            cpFreeCheckParam.setPin(cpOrderPayParam.getPin());
            smallFree(activity,new CounterPayProcessor(cpFreeCheckParam));
        }
    }

    /**
     * 支付设置入口
     *
     * @param activity
     * @param cpPaySettingEntranceParam
     */
    public static void paySetting(final Activity activity, CPPaySettingEntranceParam cpPaySettingEntranceParam) {
        if (activity == null) {
            return;
        }
        if (mSleeped) {
            return;
        }
        mUnify = JDPAY_PAY_SETTING;
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (TextUtils.isEmpty(cpPaySettingEntranceParam.getSessionKey())) {
            Toast.makeText(activity.getApplicationContext(), "session不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            CoreConstants.sessionKey = cpPaySettingEntranceParam.getSessionKey();
            // Mode, pin and app source overwrite the shared values only when non-empty, so an
            // empty field keeps whatever an earlier call stored.
            if (!StringUtil.isEmpty(cpPaySettingEntranceParam.getMode())) {
                CoreConstants.mode = cpPaySettingEntranceParam.getMode();
            }
            if (!StringUtil.isEmpty(cpPaySettingEntranceParam.getPin())) {
                CoreConstants.pin = cpPaySettingEntranceParam.getPin();
            }
            if (!StringUtil.isEmpty(cpPaySettingEntranceParam.getAppSource())) {
                CoreConstants.appSource = cpPaySettingEntranceParam.getAppSource();
            }
            CoreConstants.sAppContext = activity.getApplicationContext();
            // The check parameter receives all five fields as given, empty ones included,
            // independent of the CoreConstants updates above.
            CPFreeCheckParam cpFreeCheckParam = new CPFreeCheckParam();
            cpFreeCheckParam.setPin(cpPaySettingEntranceParam.getPin());
            cpFreeCheckParam.setSessionKey(cpPaySettingEntranceParam.getSessionKey());
            cpFreeCheckParam.setAppSource(cpPaySettingEntranceParam.getAppSource());
            cpFreeCheckParam.setDisplayName(cpPaySettingEntranceParam.getDisplayName());
            cpFreeCheckParam.setConnectDevice(cpPaySettingEntranceParam.getConnectDevice());
            smallFree(activity, new CounterPayProcessor(cpFreeCheckParam));
        }
    }

    /**
     * 小额免密
     *
     * @param activity
     * @param mCounterPayProcessor
     */
    public static void smallFree(Activity activity, CounterPayProcessor mCounterPayProcessor) {

        // The debounce check comes first, so a debounced call returns even when its arguments are
        // null.
        if (mSleeped) {
            return;
        }
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (mCounterPayProcessor == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Only CPActivity callers get a network check; other activities launch without one.
        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                CPToast.makeDefaultText(activity.getString(R.string.error_net_unconnect)).show();
                return;
            }
        }
        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, mCounterPayProcessor);
        // The debounce is armed only after all checks pass, so a rejected call does not block the
        // next one.
        mSleeped = true;
        mClickTimer.cancel();
        mClickTimer.start();
        // Request code 3000 is shared with smallFreeIsShow.
        activity.startActivityForResult(intent, 3000);
        activity.overridePendingTransition(0,0);//设置activity切换时无动画
    }

    /**
     * start JDPay Counter module *
     *
     * @param activity       :  caller context *
     * @param intent         :  from caller,   setup biz data  *
     * @param jdpay_Counter: request code for startActivityForResult
     */
    private static void startJDPay(Activity activity, Intent intent, int jdpay_Counter) {

        // mUnify is overwritten before the debounce check, so even a suppressed call replaces the
        // previous tag.
        mUnify = JDPAY_COUNTER;
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (mSleeped) {
            return;
        }

        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                final Toast toast = Toast.makeText(activity, activity.getString(R.string.error_net_unconnect), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
        }

        // Stores the application context, not the activity, in the shared static.
        CoreConstants.sAppContext = activity.getApplicationContext();
        // The instance is created and discarded; any effect comes from its constructor.
        new BuryModule();
        // The debounce starts only after the network check has passed.
        mSleeped = true;
        mClickTimer.cancel();
        mClickTimer.start();
        activity.startActivityForResult(intent, jdpay_Counter);
    }

    /**
     * 扫码支付
     * @param activity
     * @param parameter
     * @return
     */
    public static String scanCodePay(Activity activity, QRCodeParam parameter) {
        // The result starts as fail, and each missing argument returns it. sessionKey, source,
        // code and mode must all be non-empty.
        String payResult = JDPay.SCAN_STATUS_FAIL;
        // Set before validation, so it stays true after a rejected call.
        isTwoDimentionPay = true;
        if (activity == null) {
            return payResult;
        }
        if (parameter == null) {
            return payResult;
        }
        if (TextUtils.isEmpty(parameter.sessionKey)) {
            return payResult;
        }
        if (TextUtils.isEmpty(parameter.source)) {
            return payResult;
        }
        if (TextUtils.isEmpty(parameter.code)) {
            return payResult;
        }
        if (TextUtils.isEmpty(parameter.mode)) {
            return payResult;
        }
        // Success only means the input passed validation. startJDPay can still return without
        // launching when debounced or offline, and the caller still gets success.
        payResult = JDPay.SCAN_STATUS_SUCCESS;
        // Both values overwrite the shared CoreConstants fields used by the other entry points.
        CoreConstants.sessionKey = parameter.sessionKey;
        CoreConstants.mode = parameter.mode;
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterPayProcessor(parameter));
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
        return payResult;
    }

    /**
     * 小额免密
     * 设置Application
     *
     * @param activity 用户传入的activity上下文
     * @param pin      自身小额免密的pin
     */
    public static void smallFree(Activity activity, String pin) {
        // The tag and the debug flag are set before the null-activity check, so they change even
        // when nothing is launched.
        mUnify = JDPAY_SMALL_FREE;
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        CPFreeCheckParam cpFreeCheckParam = new CPFreeCheckParam();
        cpFreeCheckParam.setPin(pin);
        if (activity == null) {
            return;
        }
        // A null or empty pin shows a toast. Otherwise the call goes to the processor overload,
        // which applies the debounce and the network check.
        if (TextUtils.isEmpty(cpFreeCheckParam.getPin())) {
            Toast.makeText(activity.getApplicationContext(), "pin不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else {
            CoreConstants.sAppContext = activity.getApplicationContext();
            smallFree(activity,new CounterPayProcessor(cpFreeCheckParam));
        }
    }

    /**
     * OpenPay
     *
     * @param activity      来源activity
     * @param jdOpenPayInfo JDPay 开放平台调用参数，merchant、orderId、source不能为空
     */
    public static void openPay(Activity activity, JDPOpenPayParam jdOpenPayInfo) {
        // Set before validation, so it stays true even when a check below rejects the call.
        isOpenPay = true;
        if (activity == null){
            return;
        }
        if (jdOpenPayInfo == null) {
            Toast.makeText(activity.getApplicationContext(), "支付参数为空", Toast.LENGTH_SHORT).show();
           return ;
        }

        // merchant, orderId and source are required, in that order. The source toast uses
        // LENGTH_LONG, unlike the others.
        if (TextUtils.isEmpty(jdOpenPayInfo.merchant)) {
            Toast.makeText(activity.getApplicationContext(), "商户ID(merchant)为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(jdOpenPayInfo.orderId)) {
            Toast.makeText(activity.getApplicationContext(), "交易单号(orderId)为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(jdOpenPayInfo.source)) {
            Toast.makeText(activity.getApplicationContext(), "source来源为空", Toast.LENGTH_LONG).show();
            return;
        }

        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (CPProtocolGroup.ISDEBUG) {
            Toast.makeText(activity.getApplicationContext(), "openPay:" + JsonUtil.objectToJson(jdOpenPayInfo, JDPOpenPayParam.class), Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterPayProcessor(jdOpenPayInfo));
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
    }

    /**
     * access支付接口
     * @param activity
     * @param info
     */
    public static void access(final Activity activity, final AccessParam info) {
        isAccess = true;
        if (activity == null) return;

        if (info == null) {
            Toast.makeText(activity.getApplicationContext(), "支付参数为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Besides info itself, five fields are required: merchant, orderId, source, sessionKey and
        // signData. The first failure shows a toast and returns.
        if (TextUtils.isEmpty(info.getMerchant())) {
            Toast.makeText(activity.getApplicationContext(), "商户ID(merchant)为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(info.getOrderId())) {
            Toast.makeText(activity.getApplicationContext(), "交易单号(orderId)为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(info.getSource())) {
            Toast.makeText(activity.getApplicationContext(), "source来源为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(info.getSessionKey())) {
            Toast.makeText(activity.getApplicationContext(), "sessionKey 错误", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(info.getSignData())) {
            Toast.makeText(activity.getApplicationContext(), "signData 错误", Toast.LENGTH_SHORT).show();
            return;
        }

        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        if (CPProtocolGroup.ISDEBUG) {
            Toast.makeText(activity.getApplicationContext(), "access:" + JsonUtil.objectToJson(info, AccessParam.class), Toast.LENGTH_SHORT).show();
        }
        // Only source is copied into CoreConstants; the session key reaches the counter as an
        // intent extra instead.
        CoreConstants.source = info.getSource();
        Intent intent = new Intent();
        intent.setClass(activity, CounterActivity.class);
        // The external flag, mode and session key travel as separate extras next to the processor,
        // under the key constants declared above.
        intent.putExtra(JDPAY_EXTERNAL, info.isExternal());
        intent.putExtra(ACCOUNT_MODE, info.getMode());
        intent.putExtra(JDPAY_SESSIONKEY, info.getSessionKey());
        intent.putExtra(JDPAY_COUNTER_PROCESSER, new CounterPayProcessor(info));
        startJDPay(activity, intent, JDPAY_REQUESTCODE);
    }

    /**
     * 打开内置浏览器页面
     * @param activity
     * @param info
     */
    public static void openBrowser(Activity activity, BrowserParam info) {
        // The debounce check comes before argument validation, so a debounced call shows no error
        // toast.
        if (mSleeped) {
            return;
        }
        // info.data is used as the page URL and must be non-null. title, type and extraParam are
        // not checked and are passed as they are.
        if (activity == null || info == null || info.data == null) {
            CPToast.makeDefaultText("数据错误").show();
            return;
        }
        // Unlike the counter paths, there is no network check before the debounce is armed and the
        // page opens.
        mSleeped = true;
        mClickTimer.cancel();
        mClickTimer.start();
        Intent intent = new Intent();
        intent.putExtra("title", info.title);
        intent.putExtra("url", info.data);
        intent.putExtra("type", info.type);
        intent.putExtra("callbackParam",info.extraParam);
        intent.setClass(activity, BrowserActivity.class);
        // The request code comes from the caller's BrowserParam, so results arrive under whatever
        // code the caller chose.
        activity.startActivityForResult(intent, info.requestCode);
    }

    /**
     * 调用风控sdk进行风险校验
     */
    public static void payRiskValidationWithData(final Context context, String userID, String bizID, String bizRef, IEncryptCompletionBlock escBlock) {
        // Pass-through to the risk service singleton; the result goes to escBlock. The debounce,
        // the flags and CoreConstants are not touched.
        JDTDRiskService.getInstanceService().payRiskValidationWithData(context, userID, bizID, bizRef, escBlock);
    }

    public static void smallFreeIsShow(Activity activity, String pin){
        if (mSleeped) {
            return;
        }
        CPProtocolGroup.ISDEBUG = CoreConstants.isDebug();
        // The tag is set before the pin and activity checks, so a rejected call still changes it.
        mUnify = JDPAY_ACCOUNT_SECURITY;
        // Only null is rejected. An empty pin passes, unlike smallFree(Activity, String), which
        // uses TextUtils.isEmpty.
        if (pin == null ){
            CPToast.makeDefaultText("pin 不能为空").show();
            return;
        }
        if(activity == null){
            return;
        }
        if (activity instanceof CPActivity) {
            if (!((CPActivity) activity).checkNetWork()) {
                CPToast.makeDefaultText(activity.getString(R.string.error_net_unconnect)).show();
                return;
            }
        }
        CPFreeCheckParam cpFreeCheckParam = new CPFreeCheckParam();
        cpFreeCheckParam.setPin(pin);
        CoreConstants.sAppContext = activity.getApplicationContext();
        CounterPayProcessor processor = new CounterPayProcessor(cpFreeCheckParam);
        Intent intent = new Intent(activity, CounterActivity.class);
        intent.putExtra(JDPAY_COUNTER_PROCESSER, processor);
        mIsSleep = true;
        mClickTimer.cancel();
        mClickTimer.start();
        // Same request code 3000 as the processor overload of smallFree, so results from both
        // arrive under one code.
        activity.startActivityForResult(intent, 3000);
    }



}
