/*
 * Defines the string keys for tracking points (埋点) in a payment SDK, grouped by screen or flow,
 * with SDK_NAME as the SDK label. Interface fields are implicitly public, static and final, so any
 * class can read them as QuanoTorBuryName.X or by implementing the interface, and none can be
 * reassigned. Many groups pair a _START and an _END key with numbered keys for steps within that
 * screen. Apart from SDK_NAME and the face-payment labels at the end, each value is exactly its
 * field name, so a received key can be searched for directly in this source. They are compile-time
 * constant strings, which javac copies into every class that reads them, so changing a value means
 * rebuilding those classes as well.
 */
package com.talrinor.payment.quanotor.bury;

/**
 * 存储埋点点位名称的静态常量
 */
public interface QuanoTorBuryName {

    /**
     * SDK实体宏定义
     */
    String SDK_NAME = "QuanoTor";

    /**
     * 组合支付埋点点位宏定义
     */
    String COMBINATION_OF_PAY_START = "COMBINATION_OF_PAY_START";
    /**
     * Closes the span that COMBINATION_OF_PAY_START opens; both keys share the COMBINATION_OF_PAY
     * prefix with the numbered steps below, so a prefix match on the value selects the whole
     * group.
     */
    String COMBINATION_OF_PAY_END = "COMBINATION_OF_PAY_END";
    String COMBINATION_OF_PAY1 = "COMBINATION_OF_PAY1";//判断是否支持微信或支付宝
    String COMBINATION_OF_PAY2 = "COMBINATION_OF_PAY2";//微信支付——调用微信支付
    String COMBINATION_OF_PAY3 = "COMBINATION_OF_PAY3";//微信支付——微信支付被kill
    String COMBINATION_OF_PAY4 = "COMBINATION_OF_PAY4";//微信支付——微信支付成功
    String COMBINATION_OF_PAY5 = "COMBINATION_OF_PAY5";//微信支付——微信支付取消
    String COMBINATION_OF_PAY6 = "COMBINATION_OF_PAY6";//微信支付——微信支付失败

    /**
     * 第一屏埋点点位宏定义
     */
    String FIRST_PAGE_START = "FIRST_PAGE_START";
    /**
     * FIRST_PAGE1 to FIRST_PAGE9 name the ways of leaving or switching on the first screen, while
     * this key and FIRST_PAGE_START bound the screen itself.
     */
    String FIRST_PAGE_END = "FIRST_PAGE_END";
    String FIRST_PAGE1 = "FIRST_PAGE1";//切银行卡
    String FIRST_PAGE2 = "FIRST_PAGE2";//进入完善银行卡信息第一屏
    String FIRST_PAGE3 = "FIRST_PAGE3";//进入智能降级页面
    String FIRST_PAGE4 = "FIRST_PAGE4";//进入输入密码第一屏
    String FIRST_PAGE5 = "FIRST_PAGE5";//进入支持银行列表页
    String FIRST_PAGE6 = "FIRST_PAGE6";//切白条支付
    String FIRST_PAGE7 = "FIRST_PAGE7";//切免密支付
    String FIRST_PAGE8 = "FIRST_PAGE8";//切微信支付
    String FIRST_PAGE9 = "FIRST_PAGE9";//切支付组合

    /**
     * 订单详情埋点点位宏定义
     */
    String ORDER_DETAIL1 = "ORDER_DETAIL1";//对订单详情组合支付打开判断并打开弹窗

    /**
     * 完善银行卡信息埋点点位宏定义
     */
    String COMPLETE_BANK_INFO_START = "COMPLETE_BANK_INFO_START";
    /**
     * The numbered keys that follow cover both debit and credit card branches of filling in card
     * details; COMPLETE_BANK_INFO8 and COMPLETE_BANK_INFO9 repeat COMPLETE_BANK_INFO2 and
     * COMPLETE_BANK_INFO3 for the credit card entry.
     */
    String COMPLETE_BANK_INFO_END = "COMPLETE_BANK_INFO_END";
    String COMPLETE_BANK_INFO1 = "COMPLETE_BANK_INFO1";//选择有效期
    String COMPLETE_BANK_INFO2 = "COMPLETE_BANK_INFO2";//选择证件类型
    String COMPLETE_BANK_INFO3 = "COMPLETE_BANK_INFO3";//进入银行预留手机号界面
    String COMPLETE_BANK_INFO4 = "COMPLETE_BANK_INFO4";//进入银行短信页面-重新发送
    String COMPLETE_BANK_INFO5 = "COMPLETE_BANK_INFO5";//进入银行短信页面-提交引起-验证短信成功
    String COMPLETE_BANK_INFO6 = "COMPLETE_BANK_INFO6";//进入银行短信页面-提交引起-验证短信失败
    String COMPLETE_BANK_INFO7 = "COMPLETE_BANK_INFO7";//跳转到信用卡页面
    String COMPLETE_BANK_INFO8 = "COMPLETE_BANK_INFO8";//进入选择证件类型-信用卡进入
    String COMPLETE_BANK_INFO9 = "COMPLETE_BANK_INFO9";//进入银行预留手机号界面-信用卡进入
    /**
     * The value repeats this exact spelling, with INF rather than INFO, so searches or comparisons
     * must use COMPLETE_BANK_INF10 and COMPLETE_BANK_INF11 as written.
     */
    String COMPLETE_BANK_INF10 = "COMPLETE_BANK_INF10";//进入银行短信页面-下一步引起-验证短信成功
    String COMPLETE_BANK_INF11 = "COMPLETE_BANK_INF11";//进入银行短信页面-下一步引起-验证短信失败

    /**
     * 选择优惠埋点点位宏定义
     */
    String CHOOSE_DISCOUNT_START = "CHOOSE_DISCOUNT_START";
    /**
     * Each discount type gets its own numbered key rather than one key with a parameter.
     */
    String CHOOSE_DISCOUNT_END = "CHOOSE_DISCOUNT_END";
    String CHOOSE_DISCOUNT1 = "CHOOSE_DISCOUNT1";//选择礼品卡
    String CHOOSE_DISCOUNT2 = "CHOOSE_DISCOUNT2";//选择京豆
    String CHOOSE_DISCOUNT3 = "CHOOSE_DISCOUNT3";//选择银行优惠

    /**
     * 选择支付方式埋点点位宏定义
     */
    String CHOOSE_MODE_OF_PAY_START = "CHOOSE_MODE_OF_PAY_START";
    /**
     * Bounds the payment-method screen; CHOOSE_MODE_OF_PAY2 and CHOOSE_MODE_OF_PAY3 tell a new
     * credit card apart from one already bound.
     */
    String CHOOSE_MODE_OF_PAY_END = "CHOOSE_MODE_OF_PAY_END";
    String CHOOSE_MODE_OF_PAY1 = "CHOOSE_MODE_OF_PAY1";//选择银联支付
    String CHOOSE_MODE_OF_PAY2 = "CHOOSE_MODE_OF_PAY2";//选择新增信用卡
    String CHOOSE_MODE_OF_PAY3 = "CHOOSE_MODE_OF_PAY3";//选择已有信用卡

    /**
     * 分期付埋点点位宏定义
     */
    String BY_STAGES_START = "BY_STAGES_START";
    String BY_STAGES_END = "BY_STAGES_END";
    String BY_STAGES1 = "BY_STAGES1";//该键盘一直出现，整个生命周期内只需要一次点位
    /**
     * BY_STAGES1 and BY_STAGES2 carry the same note and differ only in their value.
     */
    String BY_STAGES2 = "BY_STAGES2";//该键盘一直出现，整个生命周期内只需要一次点位

    /**
     * 短信验证埋点点位宏定义
     */
    String SHORT_PASSWORD_VERIFY_START = "SHORT_PASSWORD_VERIFY_START";
    /**
     * SHORT_PASSWORD_VERIFY3 and SHORT_PASSWORD_VERIFY7 both follow a pass through verification,
     * one after success and one raised by the next-step button.
     */
    String SHORT_PASSWORD_VERIFY_END = "SHORT_PASSWORD_VERIFY_END";
    String SHORT_PASSWORD_VERIFY1 = "SHORT_PASSWORD_VERIFY1";//短信验证-点击语音验证码
    String SHORT_PASSWORD_VERIFY2 = "SHORT_PASSWORD_VERIFY2";//短信验证-点击重新发送
    String SHORT_PASSWORD_VERIFY3 = "SHORT_PASSWORD_VERIFY3";//短信验证-验证成功后
    String SHORT_PASSWORD_VERIFY4 = "SHORT_PASSWORD_VERIFY4";//短信验证-勾选已阅并同意
    String SHORT_PASSWORD_VERIFY5 = "SHORT_PASSWORD_VERIFY5";//进入免密绑定界面
    String SHORT_PASSWORD_VERIFY6 = "SHORT_PASSWORD_VERIFY6";//短信验证-验证错误次数超限引起
    String SHORT_PASSWORD_VERIFY7 = "SHORT_PASSWORD_VERIFY7";//短信验证-下一步引起

    /**
     * 风险逆转埋点点位宏定义
     */
    String RISK_REVERSION1 = "RISK_REVERSION1";//按下返回键引起
    /**
     * The RISK_REVERSION keys have no _START or _END pair; each one names a different way the user
     * backs out of paying.
     */
    String RISK_REVERSION2 = "RISK_REVERSION2";//点击关闭按钮弹窗引起
    String RISK_REVERSION3 = "RISK_REVERSION3";//点击支付取消移动端引起
    String RISK_REVERSION7 = "RISK_REVERSION7";//点击支付取消错误页引起
    String RISK_REVERSION8 = "RISK_REVERSION8";//点击支付取消退出页引起
    String RISK_REVERSION9 = "RISK_REVERSION9";//现金组合支付取消

    /**
     * 服务器返回空埋点点位宏定义
     */
    String EXCEPTION_SERVER_RETURN_NULL = "EXCEPTION_SERVER_RETURN_NULL";

    /**
     * 组合支付失败，重新组合埋点点位宏定义
     */
    String PART_FAIL_TO_PAY_AGAIN_START = "PART_FAIL_TO_PAY_AGAIN_START";
    /**
     * Groups the retry after a partly failed combined payment; PART_FAIL_TO_PAY_AGAIN1 and
     * PART_FAIL_TO_PAY_AGAIN2 split retrying by amount from retrying by payment method.
     */
    String PART_FAIL_TO_PAY_AGAIN_END = "PART_FAIL_TO_PAY_AGAIN_END";
    String PART_FAIL_TO_PAY_AGAIN1 = "PART_FAIL_TO_PAY_AGAIN1";//凑金额组合
    String PART_FAIL_TO_PAY_AGAIN2 = "PART_FAIL_TO_PAY_AGAIN2";//支付方式组合

    /**
     * 重新支付埋点点位宏定义
     */
    String PAY_AGAIN_START = "PAY_AGAIN_START";
    /**
     * PAY_AGAIN1 to PAY_AGAIN3 carry no note, so their meaning is not recorded in this interface.
     */
    String PAY_AGAIN_END = "PAY_AGAIN_END";
    String PAY_AGAIN1 = "PAY_AGAIN1";
    String PAY_AGAIN2 = "PAY_AGAIN2";
    String PAY_AGAIN3 = "PAY_AGAIN3";

    /**
     * 弹窗埋点点位宏定义
     */
    String DIALOG_BOX = "DIALOG_BOX";

    /**
     * 选择证件类型埋点点位宏定义
     */
    String CHOOSE_CERTIFICATE_TYPE = "CHOOSE_CERTIFICATE_TYPE";

    /**
     * 添加新卡组合支付埋点点位宏定义
     */
    String ADD_NEW_BANK_CARD_WEAK_START = "ADD_NEW_BANK_CARD_WEAK_START";
    /**
     * ADD_NEW_BANK_CARD_WEAK1 to ADD_NEW_BANK_CARD_WEAK7 mark the pages of binding a new card
     * within a combined payment, ending with a successful bind.
     */
    String ADD_NEW_BANK_CARD_WEAK_END = "ADD_NEW_BANK_CARD_WEAK_END";
    String ADD_NEW_BANK_CARD_WEAK1 = "ADD_NEW_BANK_CARD_WEAK1";//添加新卡界面
    String ADD_NEW_BANK_CARD_WEAK2 = "ADD_NEW_BANK_CARD_WEAK2";//预留手机号页面
    String ADD_NEW_BANK_CARD_WEAK3 = "ADD_NEW_BANK_CARD_WEAK3";//对绑定银行卡列表页打开采集
    String ADD_NEW_BANK_CARD_WEAK4 = "ADD_NEW_BANK_CARD_WEAK4";//绑卡成功后，去支付
    String ADD_NEW_BANK_CARD_WEAK5 = "ADD_NEW_BANK_CARD_WEAK5";//输入用户信息页面
    String ADD_NEW_BANK_CARD_WEAK6 = "ADD_NEW_BANK_CARD_WEAK6";//输入银行卡页面
    String ADD_NEW_BANK_CARD_WEAK7 = "ADD_NEW_BANK_CARD_WEAK7";//绑定银行卡成功

    /**
     * 半屏获取短信验证码埋点点位宏定义
     */
    String HALF_MESSAGE_START = "HALF_MESSAGE_START";
    /**
     * The half-screen SMS keys mirror the SHORT_PASSWORD_VERIFY ones: resend, voice code,
     * over-limit and next step each have a key here as well.
     */
    String HALF_MESSAGE_END = "HALF_MESSAGE_END";
    String HALF_MESSAGE1 = "HALF_MESSAGE1";//直接输入
    String HALF_MESSAGE2 = "HALF_MESSAGE2";//点击重新发送
    String HALF_MESSAGE3 = "HALF_MESSAGE3";//点击语音验证码
    String HALF_MESSAGE4 = "HALF_MESSAGE4";//验证通过后确认支付
    String HALF_MESSAGE5 = "HALF_MESSAGE5";//验证错误次数超限引起
    String HALF_MESSAGE6 = "HALF_MESSAGE6";//下一步引起

    /**
     * 半屏接收不到验证码埋点点位宏定义
     */
    String HALF_CANNOT_RECEIVE_MESSAGE_START = "HALF_CANNOT_RECEIVE_MESSAGE_START";
    /**
     * HALF_CANNOT_RECEIVE_MESSAGE1 to HALF_CANNOT_RECEIVE_MESSAGE3 cover the same three choices as
     * HALF_MESSAGE1 to HALF_MESSAGE3, in a different order.
     */
    String HALF_CANNOT_RECEIVE_MESSAGE_END = "HALF_CANNOT_RECEIVE_MESSAGE_END";
    String HALF_CANNOT_RECEIVE_MESSAGE1 = "HALF_CANNOT_RECEIVE_MESSAGE1";//点击重新发送
    String HALF_CANNOT_RECEIVE_MESSAGE2 = "HALF_CANNOT_RECEIVE_MESSAGE2";//点击语音验证码
    String HALF_CANNOT_RECEIVE_MESSAGE3 = "HALF_CANNOT_RECEIVE_MESSAGE3";//直接输入

    /**
     * 全屏获取短信验证码埋点点位宏定义
     */
    String FULL_SET_PASSWORD_START = "FULL_SET_PASSWORD_START";
    String FULL_SET_PASSWORD_END = "FULL_SET_PASSWORD_END";
    String FULL_SET_PASSWORD1 = "FULL_SET_PASSWORD1";//勾选我已阅读并同意
    String FULL_SET_PASSWORD2 = "FULL_SET_PASSWORD2";//重新发送
    /**
     * Its prefix differs from FULL_SET_PASSWORD, so a prefix match on FULL_SET_PASSWORD_ will not
     * include this key.
     */
    String FULL_SET_PASSWORD_AGAIN2 = "FULL_SET_PASSWORD_AGAIN2";//再次设置免密支付时，勾选我已阅读并同意

    /**
     * 开通免密功能界面埋点点位宏定义
     */
    String NO_PASSWORD_START = "NO_PASSWORD_START";
    String NO_PASSWORD_END = "NO_PASSWORD_END";

    /**
     * 开启免密支付埋点点位宏定义
     */
    String START_NO_PASSWORD_START = "START_NO_PASSWORD_START";
    /**
     * START_NO_PASSWORD1 to START_NO_PASSWORD4 carry no notes.
     */
    String START_NO_PASSWORD_END = "START_NO_PASSWORD_END";
    String START_NO_PASSWORD1 = "START_NO_PASSWORD1";
    String START_NO_PASSWORD2 = "START_NO_PASSWORD2";
    String START_NO_PASSWORD3 = "START_NO_PASSWORD3";
    String START_NO_PASSWORD4 = "START_NO_PASSWORD4";

    /**
     * 无密账户支付埋点点位宏定义
     */
    String NO_PASSWORD_ACCOUNT_START = "NO_PASSWORD_ACCOUNT_START";
    String NO_PASSWORD_ACCOUNT_END = "NO_PASSWORD_ACCOUNT_END";

    /**
     * The numbered keys belong to the no-password account group under NO_PASSWORD_ACCOUNT_START
     * and NO_PASSWORD_ACCOUNT_END.
     */
    String NO_PASSWORD_ACCOUNT1 = "NO_PASSWORD_ACCOUNT1";//关闭免密支付页面
    String NO_PASSWORD_ACCOUNT2 = "NO_PASSWORD_ACCOUNT2";//新增银行卡支付
    String NO_PASSWORD_ACCOUNT5 = "NO_PASSWORD_ACCOUNT5";//点击免密支付键盘-关闭按钮引起

    /**
     * Starts a separate group for the success screen, with no Javadoc header; OUT_PAY_SUCCESS1 to
     * OUT_PAY_SUCCESS3 name the ways of leaving it.
     */
    String OUT_PAY_SUCCESS_START = "OUT_PAY_SUCCESS_START";
    String OUT_PAY_SUCCESS_END = "OUT_PAY_SUCCESS_END";
    String OUT_PAY_SUCCESS1 = "OUT_PAY_SUCCESS1";//查看订单
    String OUT_PAY_SUCCESS2 = "OUT_PAY_SUCCESS2";//成功界面-点击关闭按钮引起的关闭界面
    String OUT_PAY_SUCCESS3 = "OUT_PAY_SUCCESS3";//点击手机系统返回键

    /**
     * 开启人脸支付埋点位置宏定义
     */
    String START_FACE_PAY_START = "START_FACE_PAY_START";
    String START_FACE_PAY_END = "START_FACE_PAY_END";

    /**
     * 开通白条支付界面
     */
    String WHITE_BAR_DISCOUNT_START = "WHITE_BAR_DISCOUNT_START";
    String WHITE_BAR_DISCOUNT_END = "WHITE_BAR_DISCOUNT_END";
    /**
     * The three numbered keys separate opening and paying, cancelling, and closing the pay
     * button's dialog.
     */
    String WHITE_BAR_DISCOUNT1 = "WHITE_BAR_DISCOUNT1";//点击开通并支付
    String WHITE_BAR_DISCOUNT2 = "WHITE_BAR_DISCOUNT2";//点击取消
    String WHITE_BAR_DISCOUNT3 = "WHITE_BAR_DISCOUNT3";//点击支付按钮-关闭按钮引起

    /**
     * 新增银行卡界面实名自动认证成功埋点点位宏定义
     */
    String NEW_CARD_REAL_NAME_OK_START = "NEW_CARD_REAL_NAME_OK_START";
    String NEW_CARD_REAL_NAME_OK_END = "NEW_CARD_REAL_NAME_OK_END";

    /**
     * 支付设置埋点点位宏定义
     */
    String PAYMENT_SETTINGS_START = "PAYMENT_SETTINGS_START";
    /**
     * Bounds the payment settings screen, while PAYMENT_SETTINGS_PAYMENT_CLICK_ITEM below is a
     * separate key for tapping a single item on it.
     */
    String PAYMENT_SETTINGS_END = "PAYMENT_SETTINGS_END";
    /**
     * 支付设置数据上报位置
     */
    String PAYMENT_SETTINGS_PAYMENT_CLICK_ITEM = "PAYMENT_SETTINGS_PAYMENT_CLICK_ITEM";

    /**
     * 人脸识别埋点位置宏定义
     */
    String START_FACE_IDENTITY_START = "START_FACE_IDENTITY_START";
    String START_FACE_IDENTITY_END = "START_FACE_IDENTITY_END";

    /**
     * From here on, values are short control labels such as Agreement1 or openButton1 rather than
     * the field name, so a received label must be traced through the value, not the constant name.
     */
    String FACE_OPEN_PROTOCAL = "Agreement1";//点击开通页面-免密设置协议
    String FACE_OPEN_OPEN = "openButton1";//点击开通页面-确认开通
    String FACE_OPEN_BACK = "returnButton1";//点击开通页面-返回

    String FACE_CLOSE_PROTOCAL = "Agreement1";//点击开通页面-免密设置协议
    /**
     * Its value has no number suffix, unlike the openButton and returnButton labels around it.
     */
    String FACE_CLOSE_CLOSE = "closeButton";//点击关闭免密页面-确认关闭
    String FACE_CLOSE_BACK = "returnButton2";//点击关闭免密页面-返回

    /**
     * The numeric suffix in each label tells which face-payment page the control sits on, for
     * example returnButton3 for the guide page.
     */
    String FACE_GUIDE_PROTOCAL = "Agreement2";//进入人脸支付指引页面-点击指引页面协议
    String FACE_GUIDE_OPEN = "openButton2";//进入人脸支付指引页面-点击开通按钮
    String FACE_GUIDE_BACK = "returnButton3";//进入人脸支付指引页面-点击返回键
    String FACE_GUIDE_NOT_OPEN = "notOpen";//进入人脸支付指引页面-用密码支付

    String FACE_PAY_USE_PASSWORD = "usePassword";//点击使用密码支付
    /**
     * Continues the returnButton sequence after returnButton1 to returnButton3 and has no note of
     * its own.
     */
    String FACE_PAY_BACK = "returnButton4";
}
