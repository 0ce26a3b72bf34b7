/*
 * Drives the face liveness flow against a remote service: getCert obtains a device license,
 * getFaceSDKPolicy then picks the detection mode, either locally from the configured policy or
 * from the server's sdkCmd answer, and setVerifyReqByBusinessInfo later posts the captured face
 * for verification. State is shared through static fields: the stored business info and extra
 * image map, the license in cert, and three reused request objects whose fields persist between
 * calls. Loading state, results and errors go back through JDCNLiveCallback, while the capture
 * activity's live config and task flag are updated along the way.
 */
package entity;

import android.content.Context;

import com.fenrelin.sdk.LiveSDKUtil;
import com.fenrelin.sdk.activity.JDCNLiveCallback;
import com.fenrelin.sdk.activity.JDJRFaceCaptureBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.HashUtil;
import utils.HttpCallback;
import utils.HttpManager;
import utils.JDJRLvService;
import utils.LogUtil2;

public class SDKCommon {


    //JDCN liveness detection action types
    public static final int JDCNActionTypeNone = 1000;
    public static final int JDCNActionTypePrepare = 1001;
    //2 mouth test
    public static final int JDCNActionTypeMouth = 1002;
    //3 Blink
    public static final int JDCNActionTypeBlink = 1003;
    //4 Shake head
    public static final int JDCNActionTypeShakeH = 1004;
    //5 left head
    public static final int JDCNActionTypeShakeL = 1005;
    //6 right
    public static final int JDCNActionTypeShakeR = 1006;
    //7 head up
    public static final int JDCNActionTypePitchU = 1007;
    //8 head down
    public static final int JDCNActionTypePitchD = 1008;

    //Detection failure error code

    //Image data problem
    public static final int JDCNLiveErrorFaceImage = 1011;
    public static final int JDCNLiveErrorHasCrash = 1012;
    //policy issues
    public static final int JDCNLiveErrorPolicy = 1013;
    public static final int JDCNLiveErrorNoSupportCamera = 1014;
    //Server-side detection policy problem
    public static final int JDCNLiveErrorServiceModuleForce = 1015;
    //Detect face authentication failure
    public static final int JDCNLiveErrorVerifyFail = 1016;

    //Network request failed
    public static final int JDCNLiveErrorNetIsNotLine = 1017;

    //Do not support SDK
    public static final int JDCNLiveErrorSdkNoSupport = 1018;
    //Detection success stop mode
    //Default
    public static final int JDCNStopModeDefault = 1100;
    //The user actively closes
    public static final int JDCNStopModeUserCancel = 1101;
    //Successful end of test
    public static final int JDCNStopModeSuccessWithFace = 1102;




    /**
     * The base URL is read once, at class load, from the toplife.server system property, with a
     * built-in default; each endpoint below is this base plus a fixed path, so changing the
     * property after class load has no effect.
     */
    private static final String faceHost = System.getProperty("toplife.server", "https://identify.facesdk.example");
    /**
     * The idAuth endpoint, which setVerifyReqByBusinessInfo uses instead of the verify endpoint
     * whenever liveFaceConfig.mPort is not 0.
     */
    private static final String httpFaceIDAuthUrl = faceHost + "/f/idAuth";
    public static final String httpFaceVerifyReqUrl = faceHost + "/f/verify";
    public static final String httpSDKCmdReqUrl = faceHost + "/f/sdkCmd";
    public static final String httpSDKReportReqUrl = faceHost + "/f/report";
    //SDK Version number
    public static final String FACE_SDK_VERSION = "2.1";
    //Detect face SDK
    public static final String FACE_SDK_NAME = "jdcn";
    //Detect the supported actions
    public static List<Integer> actionList = new ArrayList<>();
    //Detection strategy request
    public static SdkCmdRequest mhttpSDKCmdReq = new SdkCmdRequest();
    //      Exception Report Request
    public static ReportRequest mhttpSDKReportReq = new ReportRequest();
    //Detect face authentication requests
    public static VerifyRequest mhttpFaceVerifyReq = new VerifyRequest();

    //Public key
    public static String PublicKey = "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCU8wtYcV28MHGAcbP06qpgzsA3\n" +
            "RBGnbepoUrgFfOPMhT0lcVFlgEwZDGG/CqscuT27kV3wkurSmIY8JsdGIdVBcjT+\n" +
            "w2pjrpKWB//3tbUMSeMuhG3AKEymojy6zau6JbQVqS+NeSuIL8QgcLe9pM8ZuSej\n" +
            "3MoMhGrN8ACWzFJ1xwIDAQAB\n" +
            "-----END PUBLIC KEY-----\n";
    /**
     * Registration code sent with the public key when requesting the license, and passed again to
     * LiveSDKUtil.encryptData for each extra image.
     */
    public static String regCode = "bSVN53k2z2wov0EPAt11h0zXWkBrBEYlVGzEj3JZj2QfqsId7ibQM1zUJfjgCOL2RIlrmfCnCt8VOjNMCcx3dE4qEgcrs6pE8xxQREP7XZrgyX+DgkXTvD/X2YbDE72JF8bGXvS2zgugvGVcfg+hCORntYW8ahe+a5zvDvmLsJs=";
    /**
     * License string stored by getCert on success; it is empty until then and is the first
     * argument to encryptData when extra images are encrypted.
     */
    public static String cert = "";

    /**
     * Set by setBussinessInfo; while it is null, getFaceSDKPolicy sends whatever business fields
     * the shared request already holds, and the report and verify setters do nothing.
     */
    private static BussinessInfo mBussinessInfo;

    public static void setBussinessInfo(BussinessInfo bussinessInfo){
        SDKCommon.mBussinessInfo = bussinessInfo;
    }


    /**
     * Extra images keyed by a label string, with base64 image values; each entry becomes one
     * encrypted item in the verification faceData list.
     */
    private static HashMap<String, String> mBitmapHashMap;

    public static void setBitmapHashmap(HashMap<String, String> bitmapHashMap){
        mBitmapHashMap = bitmapHashMap;
    }

    /**
     * 获得sdk设备授权码
     * @param context activity context
     */
    public static void getCert(Context context, JDCNLiveCallback callback) {
        // Requests the license with regCode and PublicKey; success moves on to the policy step,
        // and failure reports JDCNLiveErrorNetIsNotLine through dealWithNetRequestFailed.
        JDJRLvService.INSTANCE.requestLicense(context, regCode, PublicKey, new JDJRLvService.LicenseCallback() {
            @Override
            public void onSuccess(int statusCode, String licString) {
                // Only the length of the license is logged, not its content.
                LogUtil2.logChunked("getCert","###################cert length "+(licString == null ? 0 : licString.length()));
                // Starts the policy step with the same callback, so a caller needs only getCert to
                // run both steps.
                getFaceSDKPolicy(callback);
                cert = licString;
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                dealWithNetRequestFailed(callback);
            }
        });
    }


    //Get the detection policy first
    public static void getFaceSDKPolicy(final JDCNLiveCallback callback) {
        // A configured policy of 101 or 102 sets the mode locally and skips the network: 101 gives
        // liveMode 1001 and 102 gives 1003, the same modes that the server's S and A answers map
        // to below; any other value asks the server.
        if (JDJRFaceCaptureBaseActivity.liveFaceConfig.mPolicy == 101) {
            JDJRFaceCaptureBaseActivity.liveFaceConfig.liveMode = 1001;
            // In every branch that enables capture, liveMode is set first, then initJni runs, and
            // the task flag is set to true last.
            JDJRFaceCaptureBaseActivity.initJni();
            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(true);
        } else if (JDJRFaceCaptureBaseActivity.liveFaceConfig.mPolicy == 102) {
            JDJRFaceCaptureBaseActivity.liveFaceConfig.liveMode = 1003;
            JDJRFaceCaptureBaseActivity.initJni();
            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(true);
        } else {
            // Copies the business fields onto the shared request object; with no business info,
            // the values already on that object stay in place.
            if(mBussinessInfo != null){
                mhttpSDKCmdReq.setAppAuthorityKey(mBussinessInfo.getAppAuthorityKey());
                mhttpSDKCmdReq.setAppName(mBussinessInfo.getAppName());
                mhttpSDKCmdReq.setVerifyBusinessType(mBussinessInfo.getVerifyBusinessType());
                mhttpSDKCmdReq.setBusinessId(mBussinessInfo.getBusinessId());
                mhttpSDKCmdReq.setIp(mBussinessInfo.getIp());
                mhttpSDKCmdReq.setLoginKey(mBussinessInfo.getLoginKey());
                mhttpSDKCmdReq.setPin(mBussinessInfo.getPin());
                mhttpSDKCmdReq.setBizScene(mBussinessInfo.getBizScene());
                mhttpSDKCmdReq.setShieldInfo(mBussinessInfo.getShieldInfo());
                mhttpSDKCmdReq.setSessionId(mBussinessInfo.getSessionId());
            }
            // Request time, SDK name and version are refreshed on every call, whether or not
            // business info is present.
            mhttpSDKCmdReq.setReqTime(System.currentTimeMillis());
            mhttpSDKCmdReq.setFaceSDK(FACE_SDK_NAME);
            mhttpSDKCmdReq.setFaceSDKVersion(FACE_SDK_VERSION);

            // The request is serialized before loading starts; toJsonString needs shieldInfo to be
            // non-null.
            String requestJsonParam = mhttpSDKCmdReq.toJsonString();
            LogUtil2.logChunked("Getting Face SDK Policy: ", "Request Json Parameters length " + requestJsonParam.length());
            // Loading id 0 marks the policy request and the verify request uses 1; each stop call
            // passes the same id as its start.
            callback.JDCNLiveStartLoading(0);
            HttpManager.getInstance().request(requestJsonParam, httpSDKCmdReqUrl, new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    callback.JDCNLiveStopLoading(0);
                    String netFlag = null;
                    // Expects a body like {"data":{"sdkCmd":"S"}}; a parse error or a missing data
                    // or sdkCmd key leaves netFlag null, which is then handled as a policy
                    // failure.
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        netFlag = dataObject.getString("sdkCmd");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil2.logChunked("NetTask", "netFlag module " + netFlag);
                    if (netFlag != null) {
                        // The raw sdkCmd goes to the callback before the mode is chosen, even when
                        // it then leads to failure.
                        callback.JDCNLiveNetPolicyGet(netFlag);
                        // Matching is by substring, with S checked first: an sdkCmd of "SA"
                        // selects liveMode 1001, "A" alone selects 1003, and anything containing
                        // neither fails with JDCNLiveErrorServiceModuleForce (1015).
                        if (netFlag.contains("S")) {
                            JDJRFaceCaptureBaseActivity.liveFaceConfig.liveMode = 1001;
                            JDJRFaceCaptureBaseActivity.initJni();
                            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(true);
                        } else if (netFlag.contains("A")) {
                            JDJRFaceCaptureBaseActivity.liveFaceConfig.liveMode = 1003;
                            JDJRFaceCaptureBaseActivity.initJni();
                            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(true);
                        } else {
                            //Judge as the serviceModuleForce problem
                            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                            callback.JDCNLiveFail(JDCNLiveErrorServiceModuleForce);
                        }

                    } else {
                        //Judge as the serviceModuleForce problem
                        JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                        // The same failure is reported when the answer could not be read at all.
                        callback.JDCNLiveFail(JDCNLiveErrorServiceModuleForce);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.JDCNLiveStopLoading(0);
                }

                @Override
                public void onError(int code, String msg) {
                    callback.JDCNLiveStopLoading(0);
                    //Network failure to handle
                    dealWithNetRequestFailed(callback);
                }
            });
        }

    }


    /**
     * Copies the business fields onto the shared mhttpSDKReportReq; nothing changes when no
     * business info is stored.
     */
    public static void setReportReqByBussinessInfo(ReportRequest request){
        if(mBussinessInfo != null){
            mhttpSDKReportReq.setAppAuthorityKey(mBussinessInfo.getAppAuthorityKey());
            mhttpSDKReportReq.setAppName(mBussinessInfo.getAppName());
            mhttpSDKReportReq.setVerifyBusinessType(mBussinessInfo.getVerifyBusinessType());
            mhttpSDKReportReq.setBusinessId(mBussinessInfo.getBusinessId());
            mhttpSDKReportReq.setIp(mBussinessInfo.getIp());
            mhttpSDKReportReq.setBizScene(mBussinessInfo.getBizScene());
            mhttpSDKReportReq.setShieldInfo(mBussinessInfo.getShieldInfo());
            mhttpSDKReportReq.setLoginKey(mBussinessInfo.getLoginKey());
            mhttpSDKReportReq.setSessionId(mBussinessInfo.getSessionId());
        }
    }


    /**
     * Builds the verification request from the stored business info and the captured face, posts
     * it, and reports the outcome through the callback; with no business info it returns without
     * any callback. finalFaceBase64 becomes the first, unencrypted faceData entry, followed by one
     * encrypted entry per extra image.
     */
    public static void setVerifyReqByBusinessInfo(String finalFaceBase64, final JDCNLiveCallback callback) {
        if(mBussinessInfo != null){
            mhttpFaceVerifyReq.setAppName(mBussinessInfo.getAppName());
            mhttpFaceVerifyReq.setAppAuthorityKey(mBussinessInfo.getAppAuthorityKey());
            mhttpFaceVerifyReq.setVerifyBusinessType(mBussinessInfo.getVerifyBusinessType());
            mhttpFaceVerifyReq.setBusinessId(mBussinessInfo.getBusinessId());
            mhttpFaceVerifyReq.setPhotoType(mBussinessInfo.getPhotoType());
            // The shield info must be non-null here, because OS version, device type, IMEI and
            // client version are all read from it.
            mhttpFaceVerifyReq.setOsVersion(mBussinessInfo.getShieldInfo().getOsVersion());
            mhttpFaceVerifyReq.setLoginKey(mBussinessInfo.getLoginKey());
            mhttpFaceVerifyReq.setVersion(200);
            mhttpFaceVerifyReq.setClientType(mBussinessInfo.getShieldInfo().getDeviceType());
            mhttpFaceVerifyReq.setPin(mBussinessInfo.getPin());
            mhttpFaceVerifyReq.setName(mBussinessInfo.getName());
            mhttpFaceVerifyReq.setIdCard(mBussinessInfo.getIdCard());
            mhttpFaceVerifyReq.setDeviceId(mBussinessInfo.getShieldInfo().getImei());
            mhttpFaceVerifyReq.setClientVersion(mBussinessInfo.getShieldInfo().getClientVersion());
            mhttpFaceVerifyReq.setShieldInfo(mBussinessInfo.getShieldInfo());
            mhttpFaceVerifyReq.setSessionId(mBussinessInfo.getSessionId());

            List<String> listFaceData = new ArrayList<>(1);
            listFaceData.add(finalFaceBase64);
            //encrypt bitmap map
            if (mBitmapHashMap != null && mBitmapHashMap.size() > 0){
                // HashMap iteration order is unspecified, so the encrypted images follow the first
                // entry in no fixed order.
                Iterator iter = mBitmapHashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String vof = (String) entry.getKey();
                    String imageBase64 = (String) entry.getValue();
                    // Each item has the form label#sha384hex:jdcn:2.1:base64; for label "k" and
                    // image "QUJD" it is "k#" plus 96 hex digits, then ":jdcn:2.1:QUJD". The jdcn
                    // and 2.1 parts are literals, not FACE_SDK_NAME and FACE_SDK_VERSION, so
                    // changing those constants leaves this string unchanged.
                    String finalString = vof + "#" + HashUtil.sha384Hex(imageBase64) +":jdcn"+":"+"2.1"+":"+imageBase64;

                    // Encryption uses the license from getCert together with regCode and
                    // PublicKey, so cert has to hold the license already whenever extra images are
                    // present.
                    String encryptData = LiveSDKUtil.encryptData(cert,finalString,regCode,PublicKey);
                    listFaceData.add(encryptData);
                }
            }
            // extra always gets faceDataType, plus sdkCmd S for liveMode 1001 or A for any other
            // mode, which echoes the policy that was chosen.
            Map<String, String> lExtra = new HashMap<>(2);
            lExtra.put("faceDataType","JDJRTD_FACE_DATA");
            if (JDJRFaceCaptureBaseActivity.liveFaceConfig.liveMode == 1001) {
                lExtra.put("sdkCmd", "S");
            } else {
                lExtra.put("sdkCmd", "A");
            }

            mhttpFaceVerifyReq.setExtra(lExtra);
            mhttpFaceVerifyReq.setFaceSDK(FACE_SDK_NAME);
            mhttpFaceVerifyReq.setFaceData(listFaceData);
            mhttpFaceVerifyReq.setFaceSDKVersion(FACE_SDK_VERSION);
            mhttpFaceVerifyReq.setErrorNum(JDJRFaceCaptureBaseActivity.liveFaceConfig.errorNum);

            // Serialized before the list is cleared below, so the body that is sent still contains
            // every face entry.
            String requestJsonParam = mhttpFaceVerifyReq.toJsonString();

            LogUtil2.logChunked("NetTask", "########jsonStr length " + requestJsonParam.length());

            callback.JDCNLiveStartLoading(1);
            final String finalUrl;
            // With mPort 0 the request goes to the verify endpoint and with any other value to
            // idAuth; the response is then parsed according to the URL that was used.
            if (JDJRFaceCaptureBaseActivity.liveFaceConfig.mPort == 0) {
                finalUrl = httpFaceVerifyReqUrl;
            } else {
                finalUrl = httpFaceIDAuthUrl;
            }
            // Clearing releases the base64 strings; the request object holds this same list, so
            // its faceData is empty afterwards while the JSON already built is unaffected.
            listFaceData.clear();
            HttpManager.getInstance().request(requestJsonParam, finalUrl, new HttpCallback() {
                @Override
                public void onSuccess(String content) {
                    callback.JDCNLiveStopLoading(1);
                    LogUtil2.logChunked("JDCN_VERIFY:::", "#### url " + finalUrl);
                    // Verify response: reads resultData.data.result, verifyId and verifyToken; a
                    // result containing VARIFY_PASS succeeds, and any other result reports
                    // JDCNLiveErrorVerifyFail with the raw body.
                    if (finalUrl.equals(httpFaceVerifyReqUrl)) {
                        String result = null;
                        String verifyId = null;
                        String verifyToken = null;
                        LogUtil2.logChunked("JDCN_VERIFY:::", "#### RESULT length " + (content == null ? 0 : content.length()));
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                            LogUtil2.logChunked("NetTask", "########content length " + content.length());
                            // Any missing key, including verifyId or verifyToken on a passing
                            // result, throws JSONException and ends in JDCNLiveFail(1016) instead
                            // of success.
                            JSONObject dataObject = jsonObject.getJSONObject("resultData")
                                    .getJSONObject("data");
                            result = dataObject.getString("result");
                            boolean resultBoolean = false;
                            if (result.contains("VARIFY_PASS")) {
                                resultBoolean = true;
                            }
                            verifyId = jsonObject.getJSONObject("resultData")
                                    .getJSONObject("data").getString("verifyId");
                            verifyToken = jsonObject.getJSONObject("resultData")
                                    .getJSONObject("data").getString("verifyToken");
                            if (resultBoolean) {
                                callback.JDCNLiveSuccess(verifyId, verifyToken, content);
                            } else {
                                JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                                callback.JDCNLiveVerifyFail(JDCNLiveErrorVerifyFail, content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                            callback.JDCNLiveFail(JDCNLiveErrorVerifyFail);
                        }

                    } else if (finalUrl.equals(httpFaceIDAuthUrl)) {
                        LogUtil2.logChunked("JDCN_IDAUTH:::", "#### RESULT length " + (content == null ? 0 : content.length()));
                        try {
                            // idAuth response: verifyId and token come from data, and a top-level
                            // code of 0 means success; a nonzero code is itself passed as the
                            // error code to JDCNLiveVerifyFail.
                            JSONObject jsonObject = new JSONObject(content);
                            String verifyId = jsonObject.getJSONObject("data").getString("verifyId");
                            String verifyToken = jsonObject.getJSONObject("data").getString("token");
                            int mResult = jsonObject.getInt("code");
                            if (mResult == 0) {
                                callback.JDCNLiveSuccess(verifyId, verifyToken, content);
                            } else {
                                JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                                callback.JDCNLiveVerifyFail(mResult, content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(false);
                            callback.JDCNLiveFail(JDCNLiveErrorVerifyFail);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onError(int code, String msg) {
                    callback.JDCNLiveStopLoading(1);
                    //Network failure to handle
                    dealWithNetRequestFailed(callback);
                }
            });
        }

    }



    /**
     * Network request failed, front-end processing operation
     */
    private static void dealWithNetRequestFailed(JDCNLiveCallback callback) {
        LogUtil2.logChunked("NetTask", "onPostExecute  getCrashInfo()");
        // Sets the task flag to true, unlike the policy and verify failures, which set it to
        // false, and then reports JDCNLiveErrorNetIsNotLine (1017).
        JDJRFaceCaptureBaseActivity.setFlag4JDCNSingleFaceCaptureTask(true);
        callback.JDCNLiveFail(JDCNLiveErrorNetIsNotLine);
    }


}
