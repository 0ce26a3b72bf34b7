/*
 * Compile-time constants shared by the payment code: request type keys, pay and verification
 * values, small-free amount options, activity request and result codes, and face identity keys and
 * codes. Each is a static final String or int with a constant initializer, so Java copies its
 * value into every class that reads it. Changing one therefore means recompiling those classes as
 * well.
 */
package com.talrinor.payment.quanotor.util;

public class Constants {
    public static final String SIGN_DATA = "YOUR_SIGN_DATA" ;
    public static final String DECRYPT_KEY = "YOUR_DECRYPT_KEY";
    public static final String MODULEID = "FRONT";
    public static final String MODULENAME = "京东支付支付前置";

    public static final String DEVICE_INFO = "0000000000000000";
    public static final String ERROR_DATA = "数据错误";
    public static final String ERROR_PARAM = "参数错误";

    public static final int JUDEGE_H5_CODE = 1027;
    public static final String PAY_SUCCESS_CODE_WEB = "000000";
    public static final String PAY_CANCLE_CODE = "JDP000001";

    public static final String JDPAY_FRONT_PARAM = "jdpay_front_Param";
    /**
     * 绑卡
     */
    public static final String JDPAY_ADD_NEW_CARD = "JDPAY_ADD_NEW_CARD";
    /**
     * 支付
     */
    public static final String JDPAY_COUNTER_PAY = "JDPAY_COUNTER_PAY";
    /**
     * 收银台预支付
     */
    public static final String JDPAY_COUNTER_PREPAREPAY= "JDPAY_COUNTER_PREPAREPAY";
    /**
     * Like the other uppercase keys nearby, its value spells the constant's own name.
     */
    public static final String JDPAY_COMMON_PAY = "JDPAY_COMMON_PAY";

    /**
     * 重发验证码
     */
    public static final String JDPAY_REPEAT_SEND_SMS = "JDPAY_REPEAT_SEND_SMS";
    public static final String JDP_CHECKPWD = "JDP_CHECKPWD";

    /**
     * 发起支付
     */
    public static final String JD_PAY_ORDER = "payorder";

    /**
     * These lowercase values are matched as text, so case must match exactly. SMALL_FREE_OPEN and
     * FACE_IDENTITY_TYPE_OPEN share the literal "open", so the value alone cannot tell which group
     * it came from.
     */
    public static final String SMALL_FREE = "smallfree";
    public static final String VERTIFY_TYPE_NO = "no";
    public static final String SMALL_FREE_CLOSE = "close";
    public static final String SMALL_FREE_OPEN = "open";
    public static final String SMALL_FREE_PAYWAYTYPE = "freepassword";
    /**
     * 免密支付额度
     */
    public static final String SMALL_FREE_VALUES_ONE = "200";
    /**
     * The amount options are strings, not numbers. Comparing them as text orders them correctly
     * only while they share a digit count, as 200, 300 and 500 do.
     */
    public static final String SMALL_FREE_VALUES_TWO = "300";
    public static final String SMALL_FREE_VALUES_THREE = "500";

    public static final String ACTIVECODE = "activeCode";
    public static final String BIZ_ID_GUIDE = "quanotor";
    public static final String FACE_PAY = "facepay";

    public static final String BROWSER_DATA_TYPE_HTML = "DATA";
    public static final String BROWSER_DATA_TYPE_URL = "URL";


    /**
     * 3*1000 folds to the constant 3000, the same int as SAMLL_FREE_RESPONSE_CODE.
     */
    public static final int TD_RISK_WAITING_TIME = 3*1000;//同盾超时时间
    public static final String REAL_NAME_FINISH = "FINISH";

    public static final String REAL_NAME_CHECK_SMS = "NEEDINPUTSMS";//需要验证短信验证码

    public static final String TDSDK_TYPE_PAYVERIFY_QUERY = "TDSDK_TYPE_PAYVERIFY_QUERY";

    public static final String TDSDK_TYPE_NOTHING_PAYWAY = "TDSDK_TYPE_NOTHING_PAYWAY";

    /**
     * Both paths carry their own leading slash.
     */
    public static final String QUERY_BT_FASTINFO = "/btQuickQuery";
    public static final String GET_COMBIN_INFO = "/getCombinInfo";


    /**
     * 密码类型pwd
     */
    public static final String MOBILE_PWD = "pwd";
    /**
     * 密码类型channel
     */
    public static final String MOBILE_PWD_CHANNLE = "mobilePwd";
    /**
     * 密码类型
     */
    public static final String PC_PWD = "pcPwd";
    /**
     * 付款类型
     */
    public static final String JD_BRACELET = "bracelet";
    public static final String JD_FACE_PAY = "jdFacePay";

    public static final String FACE_IDENTITY_SCENE_TYPE_GUIDE = "guide";
    public static final String FACE_IDENTITY_SCENE_TYPE_PAYMENT = "payment";

    public static final String FACE_IDENTITY_TYPE_OPEN = "open";
    public static final String FACE_IDENTITY_TYPE_PAY = "pay";

    /**
     * The codes 1000, 1005, 1024, 1027, 2000, 3000 and 4000 all differ, so a handler can branch on
     * the value alone, and a new code should not reuse one of them.
     */
    public static final int BROWSER_RESPONSE_CODE = 1005;
    public static final int FRONT_REQUEST_CODE = 1000;
    public static final int FRONT_RESPONSE_CODE = 2000;
    public static final int SAMLL_FREE_RESPONSE_CODE = 3000;
    public static final int JD_PAY_FACE_PAY_RESPONSE_CODE = 4000;
    public static final int PAY_RESPONSE_CODE = 1024;

    //人脸
    public static final String FACE_IDENTITY_PAY_BUSINESS_TYPE = "mallappPre";

    public static final String FACE_IDENTITY_INTENT_KEY_IDENTITY_TYPE = "identityType";
    public static final String FACE_IDENTITY_INTENT_KEY_BUSINESS_TYPE = "businessType";
    public static final String FACE_IDENTITY_INTENT_KEY_BIZ_TOKEN_KEY = "bizTokenKey";

    /**
     * Face identity request codes start at 10000 and result codes at 20000; the result codes
     * continue from 20001 to 20005 below, and all are distinct.
     */
    public static final int FACE_IDENTITY_OPEN_REQUEST_CODE = 10000;
    public static final int FACE_IDENTITY_OPEN_RESULT_CODE = 20000;
    public static final int FACE_IDENTITY_PAY_REQUEST_CODE = 10001;

    /**
     * 人脸支付成功
     */
    public static final int FACE_IDENTITY_PAY_RESULT_CODE_SUCCESS = 20001;
    /**
     * 输入密码
     */
    public static final int FACE_IDENTITY_PAY_RESULT_CODE_TO_PASSWORD = 20002;
    /**
     * 放弃支付
     */
    public static final int FACE_IDENTITY_PAY_RESULT_CODE_ABANDON = 20003;

    /**
     * 关闭sdk
     */
    public static final int FACE_IDENTITY_RESULT_CODE_CLOSE_SDK = 20004;

    /**
     * 关闭当前fragment
     */
    public static final int FACE_IDENTITY_RESULT_CODE_CLOSE_CURRENT = 20005;
}
