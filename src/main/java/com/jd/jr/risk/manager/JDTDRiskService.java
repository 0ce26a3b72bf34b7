/*
 * Runs an asynchronous risk check and encryption of transaction data, and reports the outcome
 * through an IEncryptCompletionBlock callback as a numeric code plus, on success, the encrypted
 * string. payRiskValidationWithData stores the call's arguments in the singleton, records
 * virtual-machine and root scores, and starts AskBlackTask, which queries the remote list service
 * or answers locally, then calls encrypt when the result is "0". encrypt refuses to run if
 * shared-preference counters show a native method left unfinished twice, and reports the device
 * through AddBlackTask; otherwise it probes the native library and may reset the certificate
 * before calling encryptionData. encryptionData either encrypts with the stored certificate
 * through encodeUsingCert, or fetches a certificate in CertGetTask, saves it, re-checks it and
 * then encrypts. The steps share the static app context, the per-run LOG_ONCE_TIME buffer
 * (persisted as RISK_LAST_LOG) and several preference counters and flags.
 */
package com.jd.jr.risk.manager;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jd.jr.risk.RiskHelper;
import com.jd.jr.risk.entity.DeviceInfo;
import com.jd.jr.risk.tools.VirtualMachineDetect;
import com.jd.jr.risk.util.DataCollectUtil;
import com.jd.jr.risk.util.NetUtil;
import com.jd.jr.risk.util._bx_Log_Util;
import com.jd.jr.risk.util._bx_SharedPreference_Util;

import info_get.RootChecker;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton obtained through getInstanceService; the base class supplies the LOGE/LOGW/LOGD
 * helpers and LOG_LEVEL_* constants used throughout, with getTAG as its tag.
 */
public class JDTDRiskService extends _bx_Log_Util {

    private JDTDRiskService() {
        super();
    }

    private final boolean allowLog = false;

    /**
     * Sent as currentUploadType in the certificate request body built in encryptionData.
     */
    private static final int UPLOAD_TYPE_START = 1;


    /**
     * 正确返回
     */
    public static final int SUCCESS=0;
    /**
     * 初始化Context为空
     */
    public static final int ERROR_NULL_CONTEXT = 1001;

    /**
     * 接口参数Callback为空
     */
    public static final int ERROR_NULL_CALLBACK = 1002;
    /**
     * NDK加载失败
     */
    public static final int ERROR_NDK_LOAD_ERROR=1003;
    /**
     * java对应的C++接口不存在，或找不到
     */
    public static final int ERROR_NDK_METHOD_ERROR=1004;
    /**
     * Crash太多次
     */
    public static final int ERROR_LEVELDOWN_CAUSE_BY_DEVICE=1201;

    /**
     * Reported when the remote list query in AskBlackTask returns result "1".
     */
    public static final  int ERROR_LEVELDOWN_CAUSE_BY_REMOTE =1202;

    /**
     * 没有存储权限
     */
    public static final int ERROR_NULL_STORAGE_PREMISSION = 1101;
    /**
     * 网络异常
     */
    public static final int ERROR_NET_ERROR = 1102;
    /**
     * 未知异常，请跟踪
     */
    public static final int ERROR_UNKNOWN=1999;



    /**
     * 加密结果为空
     */
    public static final int ERROR_NULL_ENCODESTR = 1301;
    /**
     * 证书保存失败
     */
    public static final int ERROR_FAIL_SAVE_CERT = 1302;
    /**
     * 保存证书成功后，再次验证失败
     */
    public static final int ERROR_FAIL_CHECK = 1303;
    /**
     * 设备数据为空
     */
    public static final int ERROR_NULL_ENCODEINFO = 1304;

    public static final int MAX_CERT_FAIL_TIMES = 2;

    public static final int MAX_NDK_CRASH_TIMES = 2;



    /**
     * Created eagerly with the class, so getInstanceService returns the same object for every
     * caller.
     */
    private static JDTDRiskService instance = new JDTDRiskService();
    /**
     * The host comes from the "toplife.server" system property at construction, and the four
     * endpoint URLs below are fixed from it, so changing the property later has no effect on this
     * instance.
     */
    private final String riskHost         = System.getProperty("toplife.server", "https://risk.example");
    private final String httpCertUrl      = riskHost + "/cert.png";
    private final String httpWhiteUrl     = riskHost + "/model.jpg";
    private final String httpBlaklistUrl  = riskHost + "/mdlExcl.png";
    private final String httpAskBlaklistUrl  = riskHost + "/isexists.png";
    /**
     * External storage root with a trailing slash, passed as the last argument to every native
     * call except the library probe.
     */
    private final String sdUrl            = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";




    /**
     * The six method codes are consecutive integers; encrypt's crash loop walks from
     * NDK_METHOD_CHECKNDK to NDK_METHOD_SaveSecretKey on that basis, so solution4Unsaved is not
     * crash-checked, and each code's string form is also its preference key.
     */
    public static final int NDK_METHOD_CHECKNDK =865470721;

    public static final int NDK_METHOD_CHECK =865470722;

    public static final int NDK_METHOD_encryptOrderData =865470723;

    public static final int NDK_METHOD_encryptDeviceData =865470724;

    public static final int NDK_METHOD_SaveSecretKey =865470725;

    public static final int NDK_METHOD_solution4Unsaved =865470726;

    /**
     * Stays -1 until VirtualMachineDetect returns a score; it is only read when building the crash
     * report.
     */
    public  static  int   VIRTUAL_MACHINE_SCORE = -1;

    /**
     * 0 means not yet checked; payRiskValidationWithData sets -1 for a rooted device and 1
     * otherwise.
     */
    public  static  int   ROOT_MACHINE_SCORE = 0;

    /**
     *   NDK接口
     */
static RiskHelper helper = RiskHelper.getInstance();


    /**
     * Wraps each native call in a persistent crash guard: the counter keyed by the method code
     * goes up and a start time is stored before the call, and both are undone after it. If the
     * native code kills the process, the raised counter survives, which encrypt later reads as a
     * crash. Example: a counter left at 1 by an earlier crash becomes 2 during the call and 1
     * again on return. Callers must pass the argument count each case reads (0, 1, 5, 2, 2, 1); an
     * unknown code returns null.
     */
    private  synchronized String CallNDKMethod(int method, String... arg)
    {

        String result = null;
        // The empty-string concatenation turns the method code into the preference key.
        int  cmdNum=  _bx_SharedPreference_Util.getIntValueByKey(app, "" + method, 0);
        cmdNum = cmdNum + 1;

        _bx_SharedPreference_Util.putIntValueByKey(app, "" + method, cmdNum);
        _bx_SharedPreference_Util.putLongValueByKey(app, method + "_Time", System.currentTimeMillis());

        // Re-fetches the helper if the static field has been cleared.
        if(helper ==null)
       {
            helper = RiskHelper.getInstance();
       }
      switch (method)
      {

          case  NDK_METHOD_CHECKNDK:

             result = helper.checkNDK_JAVA();

              break;

          case  NDK_METHOD_CHECK:


              result = helper.checkRisk(arg[0]);

              break;

          case  NDK_METHOD_encryptOrderData:


              result = helper.encryptOrderDataRisk(arg[0], arg[1], arg[2], arg[3], arg[4]);

              break;


          case  NDK_METHOD_encryptDeviceData:

              result = helper.encryptDeviceDataRisk(arg[0], arg[1]);

              break;

          case  NDK_METHOD_SaveSecretKey:

              result = helper.SaveSecretKeyRisk(arg[0], arg[1]);

              break;

          case  NDK_METHOD_solution4Unsaved:

              result = helper.solution4UnsavedRisk(arg[0]);

              break;
      }
        // Reads the stored value again instead of reusing the local count, then lowers it by one
        // to mark this call as finished.
        cmdNum = _bx_SharedPreference_Util.getIntValueByKey(app, "" + method, 0);

        cmdNum = cmdNum - 1;

        _bx_SharedPreference_Util.putIntValueByKey(app, "" + method, cmdNum);

        // A time of 0 means no call of this method is in progress.
        _bx_SharedPreference_Util.putLongValueByKey(app, method + "_Time", 0L);

        return result;

    }



    /**
     * 执行加密
     */
    private void encodeUsingCert(String dataStr,String jsonData,String fingerPrints,String type, IEncryptCompletionBlock callBack){

        //使用证书加密订单数据

        String encryptedStr =CallNDKMethod(NDK_METHOD_encryptOrderData, dataStr, jsonData, fingerPrints, type, sdUrl);



        // With a null callback the encryption still runs, but its result and the run log are
        // discarded.
        if(callBack!=null){

            // A null or empty native result is reported as ERROR_NULL_ENCODESTR; the log is
            // persisted first so the next crash report can include it.
            if(TextUtils.isEmpty(encryptedStr))
            {
                LOG_ONCE_TIME.append("--- RISK PROCESS 4:ENCRYPTED FAIL ---" + "\n");
                LOG_ONCE_TIME.append("--- RISK PROCESS END:END TIME ---"+ System.currentTimeMillis()+"\n");
                _bx_SharedPreference_Util.putStringValueByKey(app, "RISK_LAST_LOG", LOG_ONCE_TIME.toString());
                LOGE("---- PROCESS: encryptedStr GET FAIL ------", LOG_LEVEL_RELEASE);

                callBack.getEncryptedData(ERROR_NULL_ENCODESTR, null);


            }
            else
            {
                LOG_ONCE_TIME.append("--- RISK PROCESS 4:ENCRYPTED SUCCESS ---" + "\n");
                LOG_ONCE_TIME.append("--- RISK PROCESS END:END TIME ---" + System.currentTimeMillis() +"\n");
                _bx_SharedPreference_Util.putStringValueByKey(app, "RISK_LAST_LOG", LOG_ONCE_TIME.toString());


                // SuccessTimes counts consecutive successes, and onCallbackError resets it to 0. A
                // success that finds it already at 5 sets RemoteLowLevelControlFlag to "Close", so
                // later AskBlackTask runs skip the remote query. Example: starting at 0, successes
                // one to five store 1 to 5, and the sixth closes the flag.
                int  NormalTimes= _bx_SharedPreference_Util.getIntValueByKey(app, "SuccessTimes", 0);

                LOGE("---- PROCESS: SUCCESS TIMES："+NormalTimes+" ------", LOG_LEVEL_DEBUG);

                if(NormalTimes >=5)
                {
                    _bx_SharedPreference_Util.putStringValueByKey(app, "RemoteLowLevelControlFlag", "Close");
                }
                else
                {
                    _bx_SharedPreference_Util.putIntValueByKey(app, "SuccessTimes", NormalTimes + 1);
                }
                LOGE("---- PPROCESS: encryptedStr GET SUCCESS ------", LOG_LEVEL_RELEASE);
                LOGE("---- PPROCESS: encryptedStr: ------" + "\n" + "&$#~%(^*_)|" + encryptedStr, LOG_LEVEL_DEBUG);
                // The fixed marker string is prepended to the native output before it is handed to
                // the callback.
                callBack.getEncryptedData(SUCCESS, "&$#~%(^*_)|" + encryptedStr);

            }
        }
    }


    /**
     * Called from AskBlackTask.onPostExecute once the remote list allows the device; every exit
     * path either reports an error through onCallbackError or continues into encryptionData.
     */
    private void  encrypt(Context context, String dataStr, String fingerPrints, String type,IEncryptCompletionBlock callBack)
    {

        // A native method counts as crashing once two of its calls have started without finishing.
        int SD_CARD_NDK_TIMES=2;
        // Iterates over the native codes as a numeric range, which only works because they are
        // consecutive.
        for(int i = NDK_METHOD_CHECKNDK; i<=NDK_METHOD_SaveSecretKey; i++)
        {
            int  NDK_CALl_TIMES = _bx_SharedPreference_Util.getIntValueByKey(app, "" + i, 0);
            LOGW("------ BEGIN ----- NDK METHOD:  " + i + "-----NDK VALUE:   " + NDK_CALl_TIMES+ " ----------", LOG_LEVEL_RELEASE);
            // Fewer than two unfinished calls means this method is not treated as crashing, so the
            // loop moves on.
            if (NDK_CALl_TIMES < SD_CARD_NDK_TIMES) {
                continue;
            } else {
                   // The crash report combines the stuck call's start time, the previous run's
                   // log, the current log and both device scores.
                   long crashTime =  _bx_SharedPreference_Util.getLongFromSharedPreference(app, i + "_Time", 0L);
                   String lastlog = _bx_SharedPreference_Util.getStringFromSharedPreference(app, "RISK_LAST_LOG", "NULL_LOG");
                   String thislog = LOG_ONCE_TIME.toString();



                   String crashLOG = "XXXXXX ----------------- CRASH LOG BEGIN ----------- XXXXX"  +"\n" +
                                   "CRASH INFO:"  +"\n" +
                                "Crash Method: "  + i  +
                                " Crash Time: "  + crashTime +
                                " Max Crash Time: "  + SD_CARD_NDK_TIMES +
                                " VirtualDetect Score: "  +VIRTUAL_MACHINE_SCORE+
                                " ROOT SCORE: "  + ROOT_MACHINE_SCORE+
                                "LAST LOG INGO:"   + "\n" + lastlog+
                                "THIS LOG INGO:"   + "\n" + thislog +
                                "XXXXXX ----------------- CRASH LOG END ----------- XXXXX"  +"\n";

                JSONObject obj = new JSONObject();
                try {
                    obj.put("clientTime", "" + System.currentTimeMillis());
                    obj.put("sdkVersion", "TD02");
                    obj.put("os", "" + Build.VERSION.RELEASE);
                    obj.put("model", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL);
                    obj.put("exception", crashLOG);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LOGE("---- ADD BLACK DATA----" + "\n" + obj.toString(), LOG_LEVEL_DEBUG);
                // Reports the device in the background and answers the caller with
                // ERROR_LEVELDOWN_CAUSE_BY_DEVICE at once. Only a server code "000" clears this
                // method's counter; until then every run stops here.
                new AddBlackTask(obj.toString(), i).execute();
                onCallbackError(callBack, ERROR_LEVELDOWN_CAUSE_BY_DEVICE);
                return;

            }

        }


        // Probes that the native library loaded and its entry points exist by comparing the result
        // with RiskHelper's error strings.
        String ndkResult=CallNDKMethod(NDK_METHOD_CHECKNDK);

        if (RiskHelper.ERROR_NDK_LOAD_ERROR.equals(ndkResult)) {
            onCallbackError(callBack, ERROR_NDK_LOAD_ERROR);
            return;
        } else if (RiskHelper.ERROR_NDK_METHOD_ERROR.equals(ndkResult)) {

            onCallbackError(callBack, ERROR_NDK_METHOD_ERROR);
            return;
        }

        LOG_ONCE_TIME.append("--- RISK PROCESS 1:NDK TEST SUCCESS ---" + "\n");


        // CertGetTask raises times_4_save_fail after each failed save or re-check. At 2 or more,
        // the native reset step runs and the counter returns to 0 before encryption continues.
        int times_4_save_clear = _bx_SharedPreference_Util.getIntValueByKey(app, "times_4_save_fail", 0);
        LOGW("----- CERT SAVE VALUE:   " + times_4_save_clear + " ----------", LOG_LEVEL_RELEASE);
        // 清除证书验证策略
        if (times_4_save_clear >= 2) {
            CallNDKMethod(NDK_METHOD_solution4Unsaved, sdUrl);
            _bx_SharedPreference_Util.putIntValueByKey(app, "times_4_save_fail", 0);


            LOG_ONCE_TIME.append("--- RISK PROCESS 2:CERT PROBLEM-SOLVE STRATEGY EXECUTE ---" + "\n");
        } else {
            LOG_ONCE_TIME.append("--- RISK PROCESS 2:CERT PROBLEM-SOLVE STRATEGY NOT EXECUTE ---" + "\n");
        }
        // Continues to the certificate check and encryption.
        encryptionData(context, dataStr, fingerPrints, type,callBack);

    }


    /**
     * 数据加密并保存证书
     *
     * @param context
     * @param dataStr 交易数据
     */
    private void encryptionData(Context context,final String dataStr,final String fingerPrints,final String type, final IEncryptCompletionBlock callBack){



            // Any Throwable in this block, including a null certificate-check result reaching
            // equals, is reported as ERROR_UNKNOWN.
            try {

                // Device data with the fingerprints added; this is the payload encrypted with the
                // order data in encodeUsingCert.
                String jsonData = DataCollectUtil.initData(context).getJsonData().put("fingerprints", fingerPrints).toString();

                LOGE("---- Data:" + jsonData + " ------", LOG_LEVEL_DEBUG);

                //判断当前证书是否已经保存
                String certCheckResult =  CallNDKMethod(NDK_METHOD_CHECK, sdUrl);


                // The native check reports a usable stored certificate with the exact string
                // "true".
                if(certCheckResult.equals("true")){//已经通过验证

                    LOGE("---- PROCESS: CHECK SUCCESS ------", LOG_LEVEL_RELEASE);

                    LOG_ONCE_TIME.append("--- RISK PROCESS 3:CERT CHECK SUCCESS ---" + "\n");

                    encodeUsingCert(dataStr, jsonData, fingerPrints, type, callBack);
                }
                else{//未能通过验证,需要向服务器获取证书
                    LOGE("---- PROCESS: CHECK FAIL ------", LOG_LEVEL_RELEASE);

                    LOG_ONCE_TIME.append("--- RISK PROCESS 3:CERT CHECK FAIL ---"+ "\n");


                    //是否有网络
                    if (!NetUtil.isConnect(context)) {
                        // Fetching a certificate needs the network, so this is checked here as
                        // well as at the start of the run.
                        onCallbackError(callBack, ERROR_NET_ERROR);
                        return;
                    }

                    //是否有sd卡写权限
                    PackageManager pm = context.getPackageManager();
                    // The certificate save step receives the external-storage path, so write
                    // permission is required before requesting a certificate.
                    boolean ret = (pm.checkPermission(permission.WRITE_EXTERNAL_STORAGE, context.getPackageName())
                            == PackageManager.PERMISSION_GRANTED);

                    if (!ret) {//无sd 卡写权限,接口禁用
                        onCallbackError(callBack, ERROR_NULL_STORAGE_PREMISSION);
                        return;

                    }


                    // Collects device data a second time, for the certificate request body.
                    DeviceInfo deviceInfo= DataCollectUtil.initData(context);



                    JSONObject postObject = new JSONObject();

                    if(deviceInfo!=null){

                     postObject.put("deviceInfo",deviceInfo.getJsonData());

                    }
                    // The request body carries the device data when present, the upload type, the
                    // current time in milliseconds and an empty "recede" field.
                    postObject.put("currentUploadType", UPLOAD_TYPE_START);

                    postObject.put("certTime", (new Date()).getTime());

                    postObject.put("recede","");

                    LOGE("---------- DATA: DEVICE INFO------------" + "\n" +postObject.toString(), LOG_LEVEL_DEBUG);

                    // The native layer encrypts the request body; a null or empty result ends the
                    // run with ERROR_NULL_ENCODEINFO.
                    String deviceCertInfo = CallNDKMethod(NDK_METHOD_encryptDeviceData, postObject.toString(), sdUrl);

                    if (TextUtils.isEmpty(deviceCertInfo)) {
                        onCallbackError(callBack, ERROR_NULL_ENCODEINFO);
                        return;
                    }


                    LOGE("---------- DATA: REQUEST CERT INFO------------"+"\n" +deviceCertInfo, LOG_LEVEL_DEBUG);

                    // The flow continues in CertGetTask.onPostExecute, which uses the values of
                    // these parameters as handed to the task here.
                    CertGetTask certTask = new CertGetTask(deviceCertInfo, jsonData);
                    // These assign CertGetTask's own fields, which shadow the service fields of
                    // the same names, so a later payRiskValidationWithData cannot change what this
                    // task finishes with.
                    certTask._dataStr = dataStr;
                    certTask._fingerpring = fingerPrints;
                    certTask._type = type;
                    certTask._completionBlock = callBack;
                    certTask.execute();

                }
            } catch (Throwable t) {

                LOGE("-------- UNKNOWN EXCEPTION ----------", LOG_LEVEL_RELEASE);

                onCallbackError(callBack, ERROR_UNKNOWN);

                t.printStackTrace();

            }

      }

    /**
     * Returns the single eagerly created instance.
     */
    public static JDTDRiskService getInstanceService() {
        return instance;
    }

    /**
     * Progress log for one run, recreated by each payRiskValidationWithData; every terminal path
     * appends an end line and persists it as RISK_LAST_LOG.
     */
    public StringBuffer LOG_ONCE_TIME; //本次流程日志

    /**
     * Set from the first call's application context and not replaced afterwards; every preference
     * read and write in this class uses it.
     */
    public static Context app;

    /**
     * These hold the most recent call's arguments; AskBlackTask copies them when it is
     * constructed.
     */
    private String _type;
    private  String  _fingerpring;
    private  String _dataStr;
    private  IEncryptCompletionBlock _completionBlock;




    /**
     * Shared error exit: it closes and persists the run log, resets the consecutive-success count
     * to 0, and passes the code with null data to the callback. The callback must be non-null; the
     * public entry point returns before this when it is null.
     */
    private synchronized void onCallbackError(IEncryptCompletionBlock callBack, int errorCode) {
        Log.d("onCallbackError", "ViewRootImpl " + android.os.Process.myPid()+" Thread: "+android.os.Process.myTid()+" name "+ Thread.currentThread().getName());
        LOG_ONCE_TIME.append("--- ERROR OCCUR:ERROR CODE---" + errorCode+"\n");
        LOG_ONCE_TIME.append("--- RISK PROCESS END:END TIME ---" + System.currentTimeMillis()+"\n");
        _bx_SharedPreference_Util.putStringValueByKey(app, "RISK_LAST_LOG", LOG_ONCE_TIME.toString());

        LOGW("------ERROR ON RISK： CODE:" + errorCode + " --------", LOG_LEVEL_RELEASE);
        _bx_SharedPreference_Util.putIntValueByKey(app, "SuccessTimes", 0);

        callBack.getEncryptedData(errorCode, null);
    }

    /**
     *  根据交易数据进行加密
     *  回调接口异步进行，接口调用后等待Callback返回结果。
     * @param context
     * @param dataStr   交易信息拼装的字符串
     * @param fingerPrints 指纹信息(可选)
     * @param type         类型
     * @param callBack      加密数据接口
     */
    public synchronized void payRiskValidationWithData(Context context,String dataStr,String fingerPrints,String type,final IEncryptCompletionBlock callBack){

           // The arguments are stored before validation, so even a rejected call overwrites the
           // previous call's values.
           _dataStr = dataStr;
           _fingerpring=  fingerPrints;
            _type =  type;
            _completionBlock=    callBack;
            // Starts a fresh log for this run, discarding the previous run's buffer (its persisted
            // copy remains in RISK_LAST_LOG).
            LOG_ONCE_TIME =new StringBuffer("");
            //接口参数回调不能为空
            if (callBack == null) {
                // With no callback there is nowhere to report, so the call ends silently.
                return;
            }

            //初始化Context不能为空
            Context tempCTX = context.getApplicationContext();
            if (tempCTX == null) {
                // A null application context is reported as ERROR_NULL_CONTEXT.
                onCallbackError(callBack, ERROR_NULL_CONTEXT);
                return;
            }
             // Only the first valid context is kept in the static field.
             if (app == null) {
                app = tempCTX;
              }

            //是否有网络
            if (!NetUtil.isConnect(app)) {
                // Without a network connection the run stops before any detection or remote query.
                onCallbackError(callBack, ERROR_NET_ERROR);
                return;
            }


            LOG_ONCE_TIME.append("--- RISK PROCESS BEGIN:BEGIN TIME ---"+ System.currentTimeMillis()+"\n");
            // Logs the previous run's persisted log.
            LOGE("QQQQ:"+ _bx_SharedPreference_Util.getStringFromSharedPreference(app, "RISK_LAST_LOG", "NULL_LOG"), LOG_LEVEL_ALL);

          //虚拟机检测
           try
              {
                  // Any failure in detection is swallowed, and the score keeps its earlier value.
                  VIRTUAL_MACHINE_SCORE =  VirtualMachineDetect.INSTANT.check(tempCTX);
                 LOGD("------------ VirtualMachineDetect:" + VIRTUAL_MACHINE_SCORE+"--------------", LOG_LEVEL_DEBUG);
              }
              catch (Throwable  t)
              {

              }
               //Root 检测
               try {
                    // Root detection failures are swallowed too, leaving ROOT_MACHINE_SCORE at its
                    // earlier value; the run then continues with AskBlackTask.
                    if(RootChecker.isRooted())
                    {
                        ROOT_MACHINE_SCORE = -1;
                    }
                    else
                        {
                             ROOT_MACHINE_SCORE = 1;
                       }

                      LOGD("------------ RootDetect:" +ROOT_MACHINE_SCORE+"--------------", LOG_LEVEL_DEBUG);


               }
               catch (Throwable t)
               {

               }
            //远程名单检测
               new AskBlackTask().execute();
    }


    /**
     * 证书获取和保存
     *
     */
    private class CertGetTask extends AsyncTask<Void, Void, String> {

        /**
         * The encrypted device request, posted as-is to the certificate endpoint.
         */
        private final String jsonStr;
        private final String jsonData;
        private String _dataStr;
        private String _fingerpring;
        private String _type;
        private IEncryptCompletionBlock _completionBlock;

        /**
         * jsonData is the device payload later passed to encodeUsingCert; the other four fields
         * are filled by the caller before execute.
         */
        public CertGetTask(String jsonstr,String jsonData) {
            this.jsonStr = jsonstr;
            this.jsonData = jsonData;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... args) {


            // Runs off the main thread; a null response becomes an empty string, which
            // onPostExecute treats as a network error.
            byte[] contentBytes =  NetUtil.httpPost(httpCertUrl,jsonStr);

            return contentBytes != null ? new String(contentBytes) : "";

        }

        @Override
        protected void onPostExecute(String result) {


            // An empty body from the certificate endpoint is reported as ERROR_NET_ERROR and does
            // not raise the save-failure counter.
            if (result.length() <= 0) {
                onCallbackError(_completionBlock, ERROR_NET_ERROR);
                return;
            } else {

                // The native save accepts the server response; only "000" or "001" count as
                // success.
                String saveResult = CallNDKMethod(NDK_METHOD_SaveSecretKey, result, sdUrl);

                //证书保存失败
                if (TextUtils.isEmpty(saveResult)
                        ||(!(saveResult.equals("000") || saveResult.equals("001")))) {

                    LOG_ONCE_TIME.append("--- RISK PROCESS 3-2:CERT SAVE CODE ---"+saveResult+"\n");
                    LOGE("---------- DATA: SAVE CERT ID------------"+saveResult, LOG_LEVEL_RELEASE);
                    onCallbackError(_completionBlock, ERROR_FAIL_SAVE_CERT);
                    LOGE("---- PROCESS:  SAVE CERT FAIL ------", LOG_LEVEL_RELEASE);
                    // Each failed save raises times_4_save_fail; at 2, the next encrypt runs the
                    // native reset step.
                    int times_4_save_clear = _bx_SharedPreference_Util.getIntValueByKey(app, "times_4_save_fail", 0);
                    int times_Fail_value = times_4_save_clear + 1;


                    _bx_SharedPreference_Util.putIntValueByKey(app, "times_4_save_fail", times_Fail_value);
                    return;
                }
                else
                {
                        LOG_ONCE_TIME.append("--- RISK PROCESS 3-2:CERT SAVE CODE ---"+saveResult+"\n");
                        LOGE("---------- DATA: SAVE CERT ID------------"+saveResult, LOG_LEVEL_RELEASE);

                        LOGE("---- PROCESS:  SAVE CERT SUCCESS ------", LOG_LEVEL_RELEASE);

                        // Checks the certificate again after saving, with the same native check
                        // used in encryptionData.
                        String certCheckResult = CallNDKMethod(NDK_METHOD_CHECK, sdUrl);
                        //校验是否保存成功
                        if("true".equals(certCheckResult)) //证书保存成功后，第二次调用证书checkRisk
                        {
                            LOGE("---- PROCESS: CHECK SUCCESS AFTER SAVE CERT ------", LOG_LEVEL_RELEASE);
                            encodeUsingCert(_dataStr, jsonData, _fingerpring, _type, _completionBlock);
                        }
                        else
                        {


                            // A saved certificate that still fails the check ends the run with
                            // ERROR_FAIL_CHECK and also raises the save-failure counter.
                            onCallbackError(_completionBlock, ERROR_FAIL_CHECK);

                            LOGE("---- PROCESS: CHECK FAIL AFTER SAVE CERT ------",LOG_LEVEL_RELEASE);

                            int times_4_save_clear = _bx_SharedPreference_Util.getIntValueByKey(app, "times_4_save_fail", 0);

                            _bx_SharedPreference_Util.putIntValueByKey(app, "times_4_save_fail", times_4_save_clear + 1);


                        }
                   return;
                }

            }

        }


    }



    /**
     * 添加黑名单
     */
    private class AddBlackTask extends AsyncTask<Void, Void, String> {

        /**
         * The crash report JSON built in encrypt.
         */
        private final String jsonStr;
        /**
         * Code of the native method whose crash counter is cleared if the report is accepted.
         */
        private final int    method;

        public AddBlackTask(String jsonstr,int method) {
            this.jsonStr = jsonstr;
            this.method = method;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... args) {

            // Posts the crash report in the background; a null response becomes an empty string.
            byte[] contentBytes = NetUtil.httpPost(httpBlaklistUrl,jsonStr);

            return contentBytes != null ? new String(contentBytes) : "";
        }

        @Override
        protected void onPostExecute(String result) {
            LOGE(result, LOG_LEVEL_DEBUG);
            // The report's network or parse failures are only logged, since encrypt() has
            // already reported ERROR_LEVELDOWN_CAUSE_BY_DEVICE.
            if (result.length() <= 0)
            {

                LOGE("-------- ADD BLACKLIST FAIL ---------", LOG_LEVEL_DEBUG);
             return;
            }
            else
                {
                try {
                    // A response without a string "code" field throws JSONException and is logged
                    // like a failed request.
                    JSONObject jsonObj = new JSONObject(result);
                    String  code= jsonObj.getString("code");

                    if("000".equals(code))
                    {
                        LOGE("-------- ADD BLACKLIST SUCCESS ---------", LOG_LEVEL_DEBUG);


                        // Accepting the report resets that method's crash counter, so the next
                        // encrypt no longer stops on it. The flag is set to "Start" so later runs
                        // query the remote list.
                        _bx_SharedPreference_Util.putIntValueByKey(app, method + "", 0);
                        _bx_SharedPreference_Util.putStringValueByKey(app, "RemoteLowLevelControlFlag", "Start");

                    }



                } catch (JSONException e) {
                    LOGE("-------- ADD BLACKLIST FAIL ---------", LOG_LEVEL_DEBUG);
                }


            }
        }
    }



    /**
     * 请求名单控制的任务
     */
    private class AskBlackTask extends AsyncTask<Void, Void, String> {

        /**
         * Captured at construction, that is during payRiskValidationWithData, so this run keeps
         * its own arguments even if a later call overwrites the service fields.
         */
        private final String _dataStr = JDTDRiskService.this._dataStr;
        private final String _fingerpring = JDTDRiskService.this._fingerpring;
        private final String _type = JDTDRiskService.this._type;
        private final IEncryptCompletionBlock _completionBlock = JDTDRiskService.this._completionBlock;

        public AskBlackTask() {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... args)
        {

           // Runs in the background and advances a small state machine on
           // RemoteLowLevelControlFlag: a missing value becomes "First"; "First" and "Start" send
           // a remote query; any other value, such as "Close", skips the network and returns a
           // local answer.
           String remoteFlag =_bx_SharedPreference_Util.getStringFromSharedPreference(app, "RemoteLowLevelControlFlag", "NULL");

           Log.w("RemoteLowLevelFlag",""+ remoteFlag);
            if (remoteFlag.equals("NULL"))
            {
                _bx_SharedPreference_Util.putStringValueByKey(app, "RemoteLowLevelControlFlag", "First");
            }


            // Reads the flag again so a value just written as "First" is seen.
            String Flag = _bx_SharedPreference_Util.getStringFromSharedPreference(app, "RemoteLowLevelControlFlag", "NULL");
            byte[] contentBytes = null;

            if((Flag.equals("First")) || (Flag.equals("Start")))
            {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("clientTime", System.currentTimeMillis() + "");
                    obj.put("type", "1");
                    obj.put("sdkVersion", "TD02");
                    obj.put("borw", "B");
                    obj.put("os", "" + Build.VERSION.RELEASE);
                    obj.put("model", Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL);
                    LOGE("---- ASK BLACK DATA----" + "\n" + obj.toString(), LOG_LEVEL_DEBUG);
                } catch(JSONException e){
                    e.printStackTrace();
                }

                // A null response becomes an empty string, which onPostExecute reports as
                // ERROR_NET_ERROR.
                contentBytes = NetUtil.httpPost(httpAskBlaklistUrl, obj.toString());
                return contentBytes != null ? new String(contentBytes) : "";

            }

          else {
               // Local answer with result "0", which lets onPostExecute continue straight to
               // encrypt.
               return  "{\"code\":\"000\",\"result\":\"0\",\"extra\":\"\"}";
           }

        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("encrypt",""+result);
            LOGE(result, LOG_LEVEL_DEBUG);
            // An empty body means the query failed.
            if (result.length() <= 0) {
                onCallbackError(_completionBlock, ERROR_NET_ERROR);
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Result "1" blocks the device with ERROR_LEVELDOWN_CAUSE_BY_REMOTE, and a
                    // "First" flag is advanced to "Start" so later runs keep querying.
                    String code = jsonObj.getString("result");

                    if("1".equals(code)) {

                        onCallbackError(_completionBlock, ERROR_LEVELDOWN_CAUSE_BY_REMOTE);
                        if (_bx_SharedPreference_Util.getStringFromSharedPreference(app, "RemoteLowLevelControlFlag", "NULL").equals("First")) {
                            _bx_SharedPreference_Util.putStringValueByKey(app, "RemoteLowLevelControlFlag", "Start");
                        }
                    }
                    else if("0".equals(code))
                    {

                        // Result "0" allows the run; a "First" flag becomes "Close", which skips
                        // the query in later runs, while "Start" stays as it is.
                        if (_bx_SharedPreference_Util.getStringFromSharedPreference(app, "RemoteLowLevelControlFlag", "NULL").equals("First"))
                        {
                            _bx_SharedPreference_Util.putStringValueByKey(app, "RemoteLowLevelControlFlag", "Close");
                        }

                      // Continues on the main thread, since onPostExecute runs there, with the
                      // arguments captured when this task was created.
                      encrypt(app, _dataStr, _fingerpring , _type, _completionBlock);

                    }
                    else
                    {
                        // Any other result value ends the run without invoking the callback.
                        LOGE("STRANGE_ERROR", LOG_LEVEL_DEBUG);
                    }


                } catch (JSONException e) {

                    // A response that is not JSON or lacks a string "result" field is reported as
                    // ERROR_NET_ERROR.
                    onCallbackError(_completionBlock, ERROR_NET_ERROR);
                }


            }

        }
    }
    @Override
    protected String getTAG()
    {

        // Tag used by the base class's logging helpers.
        return  "----- RISK SERVICE ----";

    }
}
