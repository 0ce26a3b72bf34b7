/*
 * Serves canned responses to the cashier counter's network requests. execute picks a payload by
 * the runtime class of the RequestParam and wraps it with the inherited resultContent: code 0 for
 * most branches, and code 1 plus a ControlInfo for two of them. The private build methods fill
 * entity objects with fixed values and call one another to nest channels, coupons, installment
 * plans and cert info, and each call creates new objects. Most builders take a JSON string that
 * Gson parses when it is non-null, but every call in this class passes null, so the built defaults
 * are what get returned. The static stepIndex is the only shared state: buildPaySuccessResult
 * reads it through getStepName and then moves it through 0 to 3.
 */
package com.talrinor.payment.quanotor.counter.mock;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.branorio.network.mock.MockProtocol;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.payment.quanotor.counter.entity.AccountInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.ShowPayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.Coupon;
import com.talrinor.payment.quanotor.counter.entity.CouponListResult;
import com.talrinor.payment.quanotor.counter.entity.ChannelInstallment;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessDisplay;
import com.talrinor.payment.quanotor.counter.entity.PayResultItem;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.CommonCoupon;
import com.talrinor.payment.quanotor.counter.entity.DiscountOffInfo;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResponse;
import com.talrinor.payment.quanotor.counter.entity.CouponInfo;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.CertInfoResult;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.UrlInfo;
import com.talrinor.payment.quanotor.counter.entity.CertType;
import com.talrinor.payment.quanotor.counter.entity.LoginResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlResponse;
import com.talrinor.payment.quanotor.counter.entity.OrderDisplayInfo;
import com.talrinor.payment.quanotor.counter.entity.PartSuccessData;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetResponse;
import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.PayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayChannelListData;
import com.talrinor.payment.quanotor.counter.entity.CombinPayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayConfig;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.CPISShowParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPaySetParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSmallFreeParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.counter.protocol.ApiCallParam;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPayConfirmRequest;
import com.talrinor.payment.quanotor.counter.protocol.CheckJdLongPwdRequest;
import com.talrinor.payment.quanotor.counter.protocol.CommonCouponParam;
import com.talrinor.payment.quanotor.counter.protocol.CertListParam;
import com.talrinor.payment.quanotor.counter.protocol.FetchPayChannelRequest;
import com.talrinor.payment.quanotor.counter.protocol.CouponPayParam;
import com.talrinor.payment.quanotor.counter.protocol.InitParam;
import com.talrinor.payment.quanotor.counter.protocol.BizRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CombinePayParam;
import com.talrinor.payment.quanotor.counter.protocol.OrderPayParam;
import com.talrinor.payment.quanotor.counter.protocol.ChannelParam;
import com.talrinor.payment.quanotor.counter.protocol.DismissParam;
import com.talrinor.payment.quanotor.counter.protocol.BindCardRequest;
import com.talrinor.payment.quanotor.counter.protocol.CouponParam;
import com.talrinor.payment.quanotor.counter.protocol.CertInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CardPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CloseParam;
import com.talrinor.payment.quanotor.counter.protocol.VisitControlRequest;
import com.talrinor.payment.quanotor.counter.protocol.CheckResultParam;
import com.talrinor.payment.quanotor.counter.protocol.BankCardParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CounterMockProtocol extends MockProtocol {


    /**
     * Tests the request's runtime class against each param type in order, and the first test that
     * matches wins, so if one param class extends another the earlier test hides the later one. A
     * param that matches no branch leaves json null, and execute returns null. Most branches store
     * into json and reach the final return, but three return from inside the chain.
     */
    @Override
    public String execute(RequestParam param) {
        String json = null;
        if (param instanceof InitParam) {
            // The init payload is built by PrizeDataProvider from a null argument and is passed to
            // resultContent as it is.
            PrizeDataProvider dataProvider = new PrizeDataProvider();
            Object object = dataProvider.createPrizeInfo(null);
            json = resultContent(0, "ok",
                    object);
        } else if (param instanceof VisitControlRequest) {

            // A visit-control request gets the ControlResponse from buildPayConfigResult, whose
            // payConfig is left null.
            Object object = buildPayConfigResult(null);
            json = resultContent(0, "ok", object);

        } else if (param instanceof CloseParam) {
            // A close request gets a success envelope with a null payload object, the same as a
            // dismiss request further down.
            json = resultContent(0, "ok", null);
        } else if (param instanceof CardPayParam) {
            // A card-pay request gets a LoginResponse with isSuccess true. Its payParam and appId
            // are the same values buildPayConfigResult uses.
            Object object = buildPaymentParam();
            json = resultContent(0, "ok", object);
        } else if (param instanceof CertInfoParam) {
            // A cert-info request gets a CertInfoResult whose certInfo comes from buildCertInfo.
            Object object = buildCertInfoResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof OrderPayParam) {
            // An order-pay request gets a full PayConfig: the channel list, cert info, account
            // info and order display data.
            Object object = buildPayChannelResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof FetchPayChannelRequest) {
            // A fetch-channel request gets the seven-channel list from buildPayChannelListResult,
            // in the order that method adds them.
            Object object = buildPayChannelListResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CertListParam) {
            Object object = buildCertResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CouponPayParam) {
            // A coupon-pay request gets a PlanResult whose default installment plan id is changed
            // to 3.
            Object object = buildPlanInfoResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof BankCardParam) {
            // A bank-card request gets the card that has cert info and token "123". The coupon
            // request below gets the other card, from buildDefaultBankCard.
            Object object =buildBankCardWithCert(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CouponParam) {
            Object object = buildBankCardInfoResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof BtQuickPayConfirmRequest) {
            //pwd 错误
            new AccountDataProvider();
            // Builds a full success result and the password-error ControlInfo, and sends both
            // through the four-argument resultContent with code 1, so this response pairs an error
            // code with result data.
            Object resultInfo = buildPaySuccessResult(null);

            Object object = buildPwdErrorControlInfo(null);
            return resultContent(1, "error", resultInfo, object);
        } else if (param instanceof BizRequestParam) {
            //交易成功
            Object resultInfo = buildPaySuccessResult(null);

            // Returns early with the same success result that the combine/bind branch and the
            // check-result branch produce. Each call builds it again and moves the shared
            // stepIndex forward.
            return resultContent(0, "ok", resultInfo);
        }
        else if (param instanceof ApiCallParam) {
            // The account payload comes from AccountDataProvider.parseAccountInfo(null), and the
            // message is the Chinese success text instead of "ok".
            AccountDataProvider provider = new AccountDataProvider();
            json = resultContent(0, "接口调用成功", provider.parseAccountInfo(null));
        } else if (param instanceof CombinePayParam||param instanceof BindCardRequest) {
            //交易成功
            Object resultInfo = buildPaySuccessResult(null);
            // Combine-pay and bind-card requests share this branch through the || test, and both
            // return at once.
            return resultContent(0, "ok", resultInfo);
        } else if (param instanceof DismissParam) {
            Object object = null;
            json = resultContent(0, "ok", object);
        } else if (param instanceof CheckResultParam) {
            // Gives the same success result as the early-return branches, but stores it in json
            // instead. Nothing after the chain changes json, so the outcome matches apart from the
            // message text.
            Object object = buildPaySuccessResult(null);
            json = resultContent(0, "支付成功", object);
        }
        else if (param instanceof CheckJdLongPwdRequest) {
            // The long-password check answers with code 0, yet it carries the same password-error
            // ControlInfo that the quick-pay confirm branch sends with code 1.
            Object object  = buildPwdErrorControlInfo(null);
            json = resultContent(0, "jiaoyan成功", object);
        } else if (param instanceof ChannelParam) {
            // A channel request gets the combined-pay config: the installment channel on top and
            // three channels in the combination list.
            Object object = buildCombinPayResult(null);
            json = resultContent(0, "chengsu", object);
        } else if (param instanceof CommonCouponParam) {
            // A common-coupon request gets a response with one coupon from buildCommonCoupon.
            Object object = buildCommonCouponResult(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CPISShowParam) {
            // An is-show request gets the two pay-way entries, fingerprint and small-free, with
            // their password-reset links.
            Object object = buildShowPayWayList(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CPSmallFreeParam) {
            // A small-free query gets the closed small-free state with three amount tiers.
            Object object = buildNoPwdPayWay(null);
            json = resultContent(0, "ok", object);
        } else if (param instanceof CPSmallFreeSwitchParam) {
            // The small-free switch answers with code 1, the opened small-free state and the
            // retry/forgot ControlInfo. The casts only give the null literals a static type for
            // the two builder calls.
            Object object = buildOpenSmallFreePayWay((String) null);
            Object object1 = buildPwdErrorControl((JSONObject) null);
            json = resultContent(1, "error", object, object1);
        } else if (param instanceof CPPaySetParam) {
            Object object = buildPaySetResult(null);
            json = resultContent(0, "ok", object);
        }



        return json;
    }

    /**
     * Builds a two-button password-error control. The first button is a non-URL action, "NONE",
     * with retry text; the second has isUrl true and carries a link. The count of remaining tries
     * in msgContent is literal text and is not taken from any counter.
     */
    private ControlInfo buildPwdErrorControl(JSONObject jsonObject){
        List<CheckErrorInfo> data = new ArrayList<>();
        CheckErrorInfo info = new CheckErrorInfo();
        info.btnLink = "NONE";
        info.btnText = "重新输入";
        info.isUrl = false;
        data.add(info);
        info = new CheckErrorInfo();
        info.isUrl = true;
        info.btnLink = "https://account.example/payPwd/loginpage/wcoo/toForgetPage?sdksid003dbe39ba415529cd62ae1bae7257a8f80a5c6b5efb8966893dc7f868f88002840f0026source003d8";
        info.btnText = "忘记密码";
        data.add(info);
        ControlInfo controlInfo = new ControlInfo();
        controlInfo.msgContent = "支付密码有误，您还可以输入5次";
        controlInfo.controlList=data;
        return controlInfo;
    }


    /**
     * Builds two pay-way entries, in this order: fingerprint, which is hidden (show false), and
     * small-free, which is shown. Both are closed, both can be switched, and neither needs a check
     * to switch. The two reset-password URLs go on the result itself, not on the entries.
     */
    private ShowPayWayResultData buildShowPayWayList(String jsonString){
        ShowPayWayResultData data = new ShowPayWayResultData();
        data.setModifyPwdUrl("https://account.example/payPwd/loginpage/wcoo/toShortForget?sdksid003d6ffd461f6c3cd04cb036f500fd054ff25c6b5efb8966893dc7f868f88002840f0026source003d8");
        data.setModifyPcPwdUrl("https://account.example/payPwd/loginpage/wcoo/toForgetPage?sdksid003deccef651056e42d4ce2642632fbcf75f5c6b5efb8966893dc7f868f88002840f0026source003d8");
        ArrayList<PayWayInfo> payWayInfoList = new ArrayList<>();

        PayWayInfo fingerprintPay = new PayWayInfo();
        fingerprintPay.setOpen(false);
        fingerprintPay.setShow(false);
        fingerprintPay.setCanSwitch(true);
        fingerprintPay.setDesc("指纹支付");
        fingerprintPay.setProtocolUrl("https://protocol.example/paymentAsset/protocol/common/fingerprint.html");
        fingerprintPay.setSwitchShouldCheck(false);
        fingerprintPay.setPayWayType("fingerprint");
        payWayInfoList.add(fingerprintPay);

        PayWayInfo smallfreePay = new PayWayInfo();
        smallfreePay.setOpen(false);
        smallfreePay.setShow(true);
        smallfreePay.setCanSwitch(true);
        smallfreePay.setDesc("小额免密");
        smallfreePay.setProtocolUrl("https://protocol.example/paymentAsset/protocol/common/fingerprint.html");
        smallfreePay.setSwitchShouldCheck(false);
        smallfreePay.setPayWayType("smallfree");
        payWayInfoList.add(smallfreePay);
        data.setPayWayInfoList(payWayInfoList);
        return data;
    }

    /**
     * Builds the closed small-free state. Switching on needs a "pwd" check, and closing needs
     * none. The three limit tiers each use the amount as their pid, so pid 300 pairs with the 300元
     * label, and all three are marked unusable.
     */
    private PayWayResultData buildNoPwdPayWay(String jsonStr){
        PayWayResultData data = new PayWayResultData();
        data.setOpen(false);
        data.setSwitchShouldCheck(true);
        data.setCloseShouldCheck(false);
        data.setCanSwitch(true);
        data.setCheckType("pwd");
        data.setProtocolUrl("https://protocol.example/paymentAsset/protocol/common/smallNoPwd.html");
        data.setModifyPwdUrl("https://account.example/payPwd/loginpage/wcoo/toShortForget?sdksid003d6ffd461f6c3cd04cb036f500fd054ff25c6b5efb8966893dc7f868f88002840f0026source003d8");
        data.setBizTokenKey("sdds223");
        data.setNextStep("JDP_FINISH");
        ArrayList<SmallFreeInfo> list = new ArrayList<>();
        SmallFreeInfo info1 = new SmallFreeInfo();
        info1.setPid("200");
        info1.setDesc("200元");
        info1.setCanUse(false);
        list.add(info1);

        SmallFreeInfo info2 = new SmallFreeInfo();
        info2.setPid("300");
        info2.setDesc("300元");
        info2.setCanUse(false);
        list.add(info2);

        SmallFreeInfo info3 = new SmallFreeInfo();
        info3.setPid("500");
        info3.setDesc("500元");
        info3.setCanUse(false);
        list.add(info3);
        data.setSmallFreeInfo(list);

        return data;

    }

    /**
     * Builds the opened small-free state. openSmallFreeId "200" matches the pid of the first tier
     * that buildNoPwdPayWay returns, and the check type here is "pcPwd" rather than "pwd".
     */
    private PayWayResultData buildOpenSmallFreePayWay(String jsonStr){
        PayWayResultData data = new PayWayResultData();
        data.setSwitchShouldCheck(false);
        data.setOpen(true);
        data.setOpenSmallFreeId("200");
        data.setSwitchShouldCheck(false);
        data.setCheckType("pcPwd");
        data.setCanSwitch(true);
        data.setFingerPrintProtocalUrl("fingerPrintProtocalUrl\": \"https://protocol.example/paymentAsset/protocol/common/fingerprint.html");
        data.setBizTokenKey("sddd**&^");
        return data;
    }

    /**
     * Builds pay-set data with one closed small-free entry whose switch needs a check. The account
     * param, feedback URL and help URL are fixed strings.
     */
    private PaySetResponse buildPaySetResult(Object object){
        PaySetResponse response = new PaySetResponse();
        ArrayList<PayWayInfo> payWayInfos = new ArrayList<>();
        PayWayInfo info = new PayWayInfo();
        info.setRemark("未开启");
        info.setShow(true);
        info.setDesc("小额免密");
        info.setOpen(false);
        info.setCanUse(false);
        info.setCanSwitch(true);
        info.setProtocolUrl("https://protocol.example/paymentAsset/protocol/common/fingerprint.html");
        info.setSwitchShouldCheck(true);
        info.setPayWayType("smallfree");
        payWayInfos.add(info);
        response.setPayWayInfoList(payWayInfos);
        response.setAccountParam("sdddd");
        response.setFeedbackUrl("https://cashier.example/cashier/surveyPage?payParam003df0bb4be71ad1f43549220105268cf34af8c795815bc91626d210debd6e8a41e3461e58b2796bc3f632bc25faf9bbb68a84ca7f589425e77f9ad3bff125ed4f7012b8a5ded0d96a41182c43453471fa264caf0df92097d2e0eb59cc30674595bd0026appId003dYOUR_APP_ID0026operate003dcloseBySDK0026plat003dSDK");
        response.setHelpUrl("https://cashier.example/statics/html/common/help2.html?payParam003df0bb4be71ad1f43549220105268cf34af8c795815bc91626d210debd6e8a41e3461e58b2796bc3f632bc25faf9bbb68a84ca7f589425e77f9ad3bff125ed4f7012b8a5ded0d96a41182c43453471fa264caf0df92097d2e0eb59cc30674595bd0026appId003dYOUR_APP_ID");
        return response;
    }

    /**
     * On the null path this returns a response holding one coupon from buildCommonCoupon. A
     * non-null string is parsed by Gson instead, and Gson throws JsonSyntaxException on malformed
     * JSON.
     */
    private CommonCouponResponse buildCommonCouponResult(String jsonString){
        CommonCouponResponse response = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            response = gson.fromJson(jsonString, CommonCouponResponse.class);
        } else {
            response = new CommonCouponResponse();

            List<CommonCoupon> list = new ArrayList<>();
            list.add(buildCommonCoupon());
            response.setCommonCouponList(list);
        }
        return response;
    }


    /**
     * On the default path this builds a control with a forgot-password link button (isUrl true)
     * and a "CONTINUEPAY" action button, a fixed errorCode string and an empty msgTitle. The
     * quick-pay confirm and long-password branches of execute both use this instead of
     * buildPwdErrorControl.
     */
    private ControlInfo buildPwdErrorControlInfo(String jsonString) {
        ControlInfo response = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            response = gson.fromJson(jsonString, ControlInfo.class);
        } else {
            List<CheckErrorInfo> data = new ArrayList<>();
            CheckErrorInfo info = new CheckErrorInfo();
            info.isUrl = true;
            info.btnLink = "https://account.example/payPwd/loginpage/wcoo/toForgetPage?sdksid=ad92d73e4e0e2e6de7feee081efb064fd1fcd4f5119ecfc3c9c9464eaf03ae8a&source=8";
            info.btnText = "忘记密码";
            data.add(info);
            info = new CheckErrorInfo();
            info.btnLink = "CONTINUEPAY";
            info.btnText = "原价支付";
            data.add(info);
            response = new ControlInfo();
            response.msgContent = "支付密码错误";
            response.msgTitle = "";
            response.errorCode = "11122";
            response.controlList = data;
        }
        return response;
    }

    /**
     * The default ControlResponse carries nextStep, payParam, appId and repeatParam as fixed
     * strings. payConfig is set to null explicitly, so readers of this response get no pay config.
     */
    private ControlResponse buildPayConfigResult(String jsonString) {
        ControlResponse response = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            response = gson.fromJson(jsonString, ControlResponse.class);
        } else {
            response = new ControlResponse();
            response.nextStep = "UNION_CONTROL_TOPAYINDEX";
            response.payParam = "4da0365626e73cb98d43d70fd8324de72f9eecb638e09518b495672b73bc439bb79981a3ecf2045f21d3f73cacc0b8ae024ce8981362dc06b4071329bd18e8f6b82566e9f112027ac63c2362c9b41d6eea610a672544fd4782b9c032dee837b799ff907e9111e48c34461229d87fcb76";
            response.appId = "YOUR_APP_ID";
            response.repeatParam = "faduanxindaizhezhegecanshu";
            response.payConfig = null;
        }
        return response;
    }

    /**
     * Has no JSON path and always returns the same fixed LoginResponse. It shares payParam and
     * appId with buildPayConfigResult.
     */
    private LoginResponse buildPaymentParam(){
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.isSuccess = true;
        loginResponse.payParam = "4da0365626e73cb98d43d70fd8324de72f9eecb638e09518b495672b73bc439bb79981a3ecf2045f21d3f73cacc0b8ae024ce8981362dc06b4071329bd18e8f6b82566e9f112027ac63c2362c9b41d6eea610a672544fd4782b9c032dee837b799ff907e9111e48c34461229d87fcb76";
        loginResponse.appId = "YOUR_APP_ID";
        return loginResponse;
    }

    /**
     * On the default path this wraps buildDefaultBankCard in a BankCardResult and sets no token,
     * unlike buildBankCardWithCert.
     */
    private BankCardResult buildBankCardInfoResult(String jsonString) {
        BankCardResult result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, BankCardResult.class);
        } else {
            result = new BankCardResult();
            result.bankCardInfo = buildDefaultBankCard();
        }
        return result;
    }

    /**
     * Builds a validated credit card that asks for CVV and holder name, with a masked number and a
     * fresh CertInfo. The result token is "123".
     */
    private BankCardResult buildBankCardWithCert(String jsonString) {
        BankCardResult result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, BankCardResult.class);
        } else {
            result = new BankCardResult();
            BankCardInfo info = new BankCardInfo();
            info.isValidate = true;
            info.isCVV = true;
            info.isHolderName = true;
            info.bankCardNumMask = "****6526";
            info.bankCardType = "CREDIT";
            info.bankCode = "CMD";
            info.logo = "http://images.example/basic/img/bank/CMB.png";
            info.bankName = "招商银行";
            info.certInfo = buildCertInfo();
            result.bankCardInfo = info;
            result.token = "123";
        }

        return result;
    }

    /**
     * Builds a card that needs CVV to pay, with cert info attached. Both callers get their own
     * BankCardInfo and CertInfo, so changing one result does not affect another.
     */
    private BankCardInfo buildDefaultBankCard() {
        BankCardInfo info = new BankCardInfo();
        info.isPayNeedCvv = true;
        info.bankCardType = "CREDIT";
        info.bankCardNum = "12312312312312312312123";
        info.bankCardNumMask = "bankCardNumMask";
        info.bankCode = "icbc";
        info.bankName = "工商银行";
        info.certInfo = buildCertInfo();

        return info;
    }

    /**
     * On the default path the returned CertInfoResult carries a fresh CertInfo from buildCertInfo.
     */
    private CertInfoResult buildCertInfoResult(String jsonString) {
        CertInfoResult result = null;

        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, CertInfoResult.class);
        } else {
            result = new CertInfoResult();
            List<PayChannel> payChannel = new ArrayList<>();
            payChannel.add(buildPayChannelByKey(null));
            payChannel.add(buildPayChannelByKey(null));
            payChannel.add(buildPayChannelByKey("tianjiayinhangka"));

            result.certInfo = buildCertInfo();
        }
        return result;
    }

    /**
     * Builds an ID-type CertInfo in which every show-mask and edit flag is true, the cert level is
     * "3" and the type list has one entry. Each call makes new objects, so the several builders
     * that attach cert info never share one instance.
     */
    private CertInfo buildCertInfo() {
        CertInfo info = new CertInfo();
        info.certType = "ID";
        info.certTypeDesc = "身份证";
        info.isShowNameMask = true;
        info.isShowCertNumMask = true;
        info.isEditNameMask = true;
        info.isEditCertNumMask = true;
        info.isEditCardNo = true;
        info.setEditIndexCardNo(true);
        info.isShowCertInfo = true;
        info.isEditFullName = true;
        info.certlevel = "3";
        info.defaultCertType = "type";
        info.certTypeList = buildCertTypeList();
        return info;
    }

    /**
     * Returns two channels, jiansheyinhang and then xiaojinku. buildPayChannelResult's default
     * channel id "JIN" is the id of the second.
     */
    private List<PayChannel> buildPayChannelList() {
        List<PayChannel> payChannels = new ArrayList<>();
        payChannels.add(buildPayChannel("jiansheyinhang"));
        payChannels.add(buildPayChannel("xiaojinku"));
        return payChannels;
    }

    /**
     * The default path adds to result.payChannelList directly, so it needs PayChannelListData to
     * create that list itself; if the list were null, the first add would throw a
     * NullPointerException. Channels keep the order they are added, which begins with the unusable
     * jiaotongyinhang entry.
     */
    private PayChannelListData buildPayChannelListResult(String jsonString) {
        PayChannelListData result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, PayChannelListData.class);
        } else {
            result = new PayChannelListData();
            result.payChannelList.add(buildPayChannel("jiaotongyinhang"));
            result.payChannelList.add(buildPayChannel("gongshangyinhang"));
            result.payChannelList.add(buildPayChannel("tianjiayinhangka"));
            result.payChannelList.add(buildPayChannel("jiansheyinhang"));
            result.payChannelList.add(buildPayChannel("yue"));
            result.payChannelList.add(buildPayChannel("JDP_BAITIAO"));
            result.payChannelList.add(buildPayChannel("xiaojinku"));
        }
        return result;
    }

    /**
     * Builds one usable coupon that applies to plans 1, 3 and 6, the same plan ids as coupon1 in
     * the installment channel.
     */
    private Coupon buildDiscountCoupon() {
        Coupon coupon = new Coupon();
        List<String> plans = new ArrayList<>();
        plans.add("1");
        plans.add("3");
        plans.add("6");
        coupon.canUse = true;
        coupon.pid = "youhui";
        coupon.info = "满一百元减136元";
        coupon.remark = "有效期：2016.01.28-2016.04.01";
        coupon.applyPlanIds = plans;
        return coupon;
    }

    /**
     * The default path returns a newly constructed CouponListResult and sets none of its fields
     * here.
     */
    private CouponListResult buildCertResult(String jsonString) {
        CouponListResult result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, CouponListResult.class);
        } else {
            result = new CouponListResult();
            // the coupon list is built but not attached to the result
            List<Coupon> couponList = new ArrayList<>();
            couponList.add(buildDiscountCoupon());
        }
        return result;
    }


    /**
     * Builds the single common coupon. Its realAmount and shouldPayDesc are both 100元, so it shows
     * no discount, unlike the discounted coupons generated in the jiansheyinhang branch.
     */
    private CommonCoupon buildCommonCoupon(){
        CommonCoupon coupon = new CommonCoupon();
        coupon.setCanUse(true);
        coupon.setPid("commonCoupon1");
        coupon.setInfo("木有优惠");
        coupon.setRemark("有效期：2016.01.28-2016.10.01");
        coupon.setRealAmount("100元");
        coupon.setTopDiscountDesc("木有优惠");
        coupon.setShouldPayDesc("100元");
        return coupon;
    }

    /**
     * Builds one successful partial-payment line with info, remark and logo. buildPaySuccessResult
     * adds two identical copies.
     */
    private PayResultItem buildPayResultItem() {
        PayResultItem partSuccessInfo = new PayResultItem();
        partSuccessInfo.info = "余额支付2.4元";
        partSuccessInfo.remark = "支付成功";
        partSuccessInfo.success = true;
        partSuccessInfo.logo = "http://images.example/basic/img/bank/CMB.png";

        return partSuccessInfo;
    }

    /**
     * On the null path this fills one result in which later writes replace earlier ones. nextStep
     * is set from getStepName and then overwritten with the finish step, needSet is written false
     * three times, and fullSuccess goes from false to true. The returned object reports full
     * success while still carrying partSuccData. Last of all it moves the shared stepIndex
     * forward.
     */
    private PayResultData2 buildPaySuccessResult(String jsonString) {
        PayResultData2 result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, PayResultData2.class);
        } else {
            result = new PayResultData2();
            // getStepName reads stepIndex before the rotation at the end of this method, so right
            // after a reset it sees 0 and returns "InputSMS". This value is replaced by the finish
            // step further down.
            result.nextStep = getStepName();
            CPPayResultInfo resultInfo = new CPPayResultInfo();
            resultInfo.payStatus = "JDP_PAY_SUCCESS";
            result.resultInfo = resultInfo;
            resultInfo.extraMsg = "return pay result";
            result.buttonContent = "下一步";
            result.title = "";
            result.description = "";
            result.nextMethod = "pay";
            result.signResult = ")(*&^%$#@!";
            // A new DisplayData is created before any of its setters, and every displayData call
            // below depends on this object.
            result.displayData = new DisplayData();
            result.displayData.setNeedSet(false);

            // The PaySetInfo is attached before the getPaySetInfo() chains that follow, so those
            // calls act on the object held by displayData.
            PaySetInfo setInfo = new PaySetInfo();
            result.displayData.setPaySetInfo(setInfo);
            result.displayData.getPaySetInfo().setNeedCheckType("mobilePwd");
            result.displayData.getPaySetInfo().setBizTokenKey("fdfdf");
            result.displayData.getPaySetInfo().setSetType("smallfree");





            result.displayData.setAuthResult(false);
            result.displayData.setAmount("200");
            result.displayData.setAuthDesc("shiming");
            result.displayData.setAuthName("ssssssssssssssssssssssssssssssssssssssssssssss");
            result.displayData.getPaySetInfo().setRemark("《小额免密相关协议》");
            result.displayData.getPaySetInfo().setTitle("开启小额免密");
            result.displayData.getPaySetInfo().setNotSetInfo("暂不开启");
            result.displayData.getPaySetInfo().setButtonText("立即开启");
            result.displayData.getPaySetInfo().setProtocalUrl("https://cashier.example/statics/html/common/smallNoPassword.html");
            result.displayData.getPaySetInfo().setAccountParam("4f13178869709b99c74360d1a0adccc1411a1c024dfafb1198a00a87048b9556cd3bf5eb8af8ee34185cb9aad6f3db7d");
            result.displayData.setNeedSet(false);
            result.displayData.setNeedSucPage(true);
            result.displayData.setH5SucPage(false);
            result.nextStep = "JDP_FINISH";
            result.displayData.getPaySetInfo().setLogo("http://static.example/finance/payment/sdk/icon/1.0.0/css/i/SMALLFREE.png");
            result.displayData.getPaySetInfo().setNeedGuide(false);
            result.displayData.getPaySetInfo().setShowDesc("同意《小额免密相关协议》");
            result.displayData.getPaySetInfo().setDesc("支付更快捷\t安全有保障");
            result.displayData.getPaySetInfo().setRemark("《小额免密相关协议》");
            ControlInfo controlInfo = new ControlInfo();
            controlInfo.msgContent = "您输入的短密码错误";
            List<CheckErrorInfo> errorList = new ArrayList<>();
            CheckErrorInfo info1 = new CheckErrorInfo();
            info1.btnLink ="CLOSECOUNTER";
            info1.btnText = "关闭收银台";
            errorList.add(info1);
            info1 = new CheckErrorInfo();
            info1.btnLink ="COMPLETEBANKCARD";
            info1.btnText = "完善银行卡信息";
            errorList.add(info1);
            controlInfo.controlList = errorList;



            /**部分成功数据*/
            List<PayResultItem> list = new ArrayList<>();
            // The partial-success list holds two identical items, which the PartSuccessDisplay
            // below wraps with order text and a continue-pay button.
            list.add(buildPayResultItem());
            list.add(buildPayResultItem());
            PartSuccessDisplay partSuccess = new PartSuccessDisplay();
            partSuccess.resultInfo = list;
            partSuccess.orderDesc = "请您在24小时内支付完成";
            partSuccess.payBtnText = "继续支付24.4元文案";
            partSuccess.setPayBtnType("CONTINUE_PAY");

            PartSuccessData partSuccessData = new PartSuccessData();
            partSuccessData.resultInfo = partSuccess;
            // continuePayInfo gets its own CombinPayConfig. buildCombinPayResult creates new
            // channels on every call, so this shares no objects with a ChannelParam response.
            partSuccessData.continuePayInfo = buildCombinPayResult(null);
            result.partSuccData = partSuccessData;

            result.fullSuccess = false;
            /**支付成功数据*/
            CPPayResultInfo info = new CPPayResultInfo();
            info.payStatus = "JDP_PAY_SUCCESS";
            result.resultInfo = resultInfo;
            result.displayData.setNeedPopup(true);
            result.signResult = "qianyuehaole";
            result.displayData.setNeedSet(false);
            result.displayData.setOrderPayDesc("成功在示例商城购物");
            result.displayData.setAmount("￥101.00");
            result.displayData.setOrderPayDesc("成功在示例商城购物");
            result.displayData.setFeedbackUrl("http://www.youtube.com");
            // The null check keeps any goods list DisplayData may already hold and appends to it
            // instead of replacing it.
            if (result.displayData.getGoodsInfo() == null){
                result.displayData.setGoodsInfo(new ArrayList<GoodsInfo>());
            }
            // Appends four identical goods entries, as i runs from 0 to 3.
            for (int i = 0;i < 4;i++){
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.desc = "购买成功,概不退货";
                goodsInfo.label = "加肥加大";
                result.displayData.getGoodsInfo().add(goodsInfo);
            }




            // This last assignment sets the flag: it replaces the earlier false, so the result
            // reports full success.
            result.fullSuccess = true;
            // Moves stepIndex through the cycle 0→1→2→3→0. Below 3 it goes up by one; at 3 it
            // returns to 0, so this method never sets it to 4. The field is static, so the cycle
            // continues across instances and across calls to execute.
            if (stepIndex < 3) {
                stepIndex++;
            } else {
                stepIndex = 0;
            }

        }
        return result;

    }




    /**
     * Returns a list with one CertType entry whose type and description are fixed strings.
     * buildCertInfo gives each caller a new list.
     */
    private List<CertType> buildCertTypeList() {
        List<CertType> list = new ArrayList<>();
        CertType certType = new CertType();
        certType.setCertType("112");
        certType.setCertTypeDesc("345");
        list.add(certType);
        return list;
    }

    /**
     * Only the exact key tianjiayinhangka selects the add-card variant. Because equals is called
     * on the literal, a null pid falls through to the generic channel with id "123" instead of
     * throwing. The two variants share payEnum, logo, canUse and the true needCheckPwd/needConfirm
     * flags, and differ only in id, desc and remark.
     */
    private PayChannel buildPayChannelByKey(String pid) {
        PayChannel payChannelInfo = null;
        if ("tianjiayinhangka".equals(pid)) {
            payChannelInfo = new PayChannel();
            payChannelInfo.id = "JDP_ADD_NEWCARD";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.payEnum = "123";
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "添加银行卡";
            payChannelInfo.remark = "只能是本人的银行卡";
            payChannelInfo.logo = "http://images.example/basic/img/bank/CCB.png";
            payChannelInfo.needConfirm = true;
        } else {
            payChannelInfo = new PayChannel();
            payChannelInfo.id = "123";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.payEnum = "123";
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "支付方式";
            payChannelInfo.remark = "特别好的";
            payChannelInfo.logo = "http://images.example/basic/img/bank/CCB.png";
            payChannelInfo.needConfirm = true;
        }
        return payChannelInfo;
    }

    /**
     * The default path puts together a complete PayConfig from the other builders: the two-channel
     * list, a fresh CertInfo, account info, order display values, help URLs and fixed text fields.
     */
    private PayConfig buildPayChannelResult(String jsonString) {
        PayConfig result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, PayConfig.class);
        } else {
            result = new PayConfig();
            // Builds a whole xiaojinku channel only to read its id, which that branch sets to
            // "JIN". The second entry of buildPayChannelList has the same id, so the default
            // points at an entry in the list.
            result.defaultPayChannel = buildPayChannel("xiaojinku").id;
            result.payTopDesc = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/payTop.png";
            result.payBottomDesc = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/payBottom.png";
            result.payChannelList = buildPayChannelList();
            result.certInfo = buildCertInfo();
            // The account flags from buildAccountInfo record a PC password and no mobile password,
            // and enable the pay-set display.
            result.accountInfo = buildAccountInfo();
            result.orderDisInfo = new OrderDisplayInfo();
            result.orderDisInfo.amount = "￥2.33";
            result.orderDisInfo.orderNum = "11111";
            result.orderDisInfo.orderPayDesc = "向示例商城支付";
            result.orderDisInfo.pin = "mockuser";
            result.orderDisInfo.orderPromotionDesc = "立减5000元";
            result.url = new UrlInfo();
            result.url.helpUrl = "http://www.google.com";
            result.url.supportBankUrl = "http://www.google.com";
            result.needFetchMore = true;
            result.buttonContent = "服务器引导成功";
            result.title = "";
            result.signResult = ")(*&^%$#@!";
            result.description = "已经描述过了";
            result.nextMethod = "pay";

            UrlInfo urlInfo = new UrlInfo();
        }
        return result;
    }

    /**
     * On the default path the plan comes from buildInstallmentPlan, and realAmount and
     * topDiscountDesc are fixed display strings.
     */
    private PlanResult buildPlanInfoResult(String jsonString) {
        PlanResult result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, PlanResult.class);
        } else {
            result = new PlanResult();
            result.planInfo = buildInstallmentPlan();
            // buildInstallmentPlan returns a new PlanInfo on each call, so changing its default to
            // "3" here leaves every other caller's plan at "1".
            result.planInfo.defaultPlanId="3";
            result.realAmount = "baitiao_9988元";
            result.topDiscountDesc = "已减去一万美金";

        }
        return result;
    }

    @NonNull
    private PayChannel buildPayChannel(String pid) {
        PayChannel payChannelInfo = new PayChannel();
        // The installment-channel branch builds two coupons and five plans (1, 3, 6, 12, 24) and
        // attaches them through CouponInfo and PlanInfo. The default coupon is the second coupon
        // and the default plan is "1".
        if ("JDP_BAITIAO".equals(pid)) {
            List<Coupon> couponList = new ArrayList<>();
            Coupon youhuiCoupon = new Coupon();
            List<String> plans = new ArrayList<>();
            plans.add("1");
            plans.add("3");
            plans.add("6");
            youhuiCoupon.applyPlanIds = plans;
            youhuiCoupon.couponPayInfo = "额外信息";
            youhuiCoupon.canUse = true;
            youhuiCoupon.pid = "coupon1";
            youhuiCoupon.info = "满一百元减10元";
            youhuiCoupon.remark = "有效期：2016.01.28-2016.04.01";

            Coupon youhuiCoupon23 = new Coupon();
            youhuiCoupon23.canUse = true;
            youhuiCoupon23.pid = "coupon2";
            youhuiCoupon23.info = "满一百元减1312元";
            youhuiCoupon23.remark = "有效期：2016.01.28-2016.04.01";
            List<String> plans2 = new ArrayList<>();
            plans2.add("1");
            plans2.add("3");
            plans2.add("6");
            plans2.add("12");
            youhuiCoupon23.applyPlanIds = plans2;

            couponList.add(youhuiCoupon);
            couponList.add(youhuiCoupon23);

            ChannelInstallment installment1 = new ChannelInstallment();
            installment1.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTBFQ.png";
            installment1.info = "30天免息";
            installment1.canUse = false;
            installment1.selectInfo = "30天";
            installment1.pid = "1";
            installment1.remark="30天内1次还清免服务费呦呦呦";

            ChannelInstallment installment2 = new ChannelInstallment();
            installment2.info = "3*263.5元";
            installment2.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ3.png";
            installment2.canUse = false;
            installment2.pid = "3";
            installment2.remark="含分期服务费4.20元，费率0.5%";
            installment2.selectInfo = "3期";

            ChannelInstallment installment3 = new ChannelInstallment();
            installment3.info = "6*263.5元";
            installment3.canUse = true;
            installment3.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ6.png";
            installment3.pid = "6";
            installment3.remark="含分期服务费4.20元，费率0.88%";
            installment3.selectInfo = "6期";

            ChannelInstallment installment4 = new ChannelInstallment();
            installment4.info = "12*263.5元";
            installment4.canUse = true;
            installment4.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ12.png";
            installment4.pid = "12";
            installment4.remark="含分期服务费4.20元，费率1.00%";
            installment4.selectInfo = "12期";

            ChannelInstallment installment5 = new ChannelInstallment();
            installment5.info = "24*263.5元";
            installment5.canUse = true;
            installment5.pid = "24";
            installment5.remark="含分期服务费4.20元，费率1.5%";
            installment5.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ24.png";
            installment5.selectInfo ="24期";


            List<ChannelInstallment> listPlan = new ArrayList<>();
            listPlan.add(installment1);
            listPlan.add(installment2);
            listPlan.add(installment3);
            listPlan.add(installment4);
            listPlan.add(installment5);

            payChannelInfo.canUse = true;
            payChannelInfo.logo = "http://images.example/basic/img/bank/CMB.png";

            CouponInfo couponInfo = new CouponInfo();

            couponInfo.couponLabel = "优惠信息";

            // couponInfo has to be assigned here, before the couponList and defaultCouponId writes
            // below, because those go through payChannelInfo.couponInfo.
            payChannelInfo.couponInfo = couponInfo;

            payChannelInfo.shouldPayDesc = "原价120.00";
            payChannelInfo.topDiscountDesc = "银行优惠5元";
            payChannelInfo.needCombinDesc = "需要组合";

            payChannelInfo.couponInfo.couponList = couponList;
            // The default coupon id is read from the coupon object itself, so it always names an
            // entry that is in couponList ("coupon2").
            payChannelInfo.couponInfo.defaultCouponId = youhuiCoupon23.pid;
            payChannelInfo.desc = "示例白条";
            payChannelInfo.id = "JDP_BAITIAO";
            payChannelInfo.needCheckPwd = false;
            payChannelInfo.needCombin = false;
            payChannelInfo.needConfirm = false;
            payChannelInfo.planInfo = new PlanInfo();
            payChannelInfo.planInfo.defaultPlanId = "1";
            payChannelInfo.planInfo.planList = listPlan;
            payChannelInfo.planInfo.planLabel = "分期信息";
            payChannelInfo.token = "sdd$$$$***";
            payChannelInfo.remark = "示例白条，放心花呗,您的额度为88,8899元";

        }

        // The yue branch makes a usable combinable channel with id "YUE" and owner label and mask
        // fields. It has no coupons or plans.
        if ("yue".equals(pid)) {
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "示例余额";
            payChannelInfo.remark = "可用余额2000.45元";
            payChannelInfo.id = "YUE";
            payChannelInfo.payEnum = "haha";

            payChannelInfo.logo = "http://images.example/basic/img/bank/CMB.png";

            payChannelInfo.needCombin = true;
            payChannelInfo.needCombinDesc = "需要组合";
            payChannelInfo.ownerLabel = "示例账号";
            payChannelInfo.ownerMask = "*明轩0";
            payChannelInfo.shouldPayDesc = "原价190.00";
        }

        // The gongshangyinhang branch gives the channel id "24" and bizMethod "/gongshang", turns
        // off the password check and adds a discount description.
        if ("gongshangyinhang".equals(pid)) {
            payChannelInfo.canUse = true;
            payChannelInfo.id = "24";
            payChannelInfo.desc = "工商银行银行信用卡(尾号8843)";
            payChannelInfo.remark = "快用我吧";
            payChannelInfo.bizMethod = "/gongshang";
            payChannelInfo.needCheckPwd = false;
            payChannelInfo.topDiscountDesc = "（已减10元）";
            payChannelInfo.logo = "http://images.example/basic/img/bank/ICBC.png";
            payChannelInfo.ownerLabel = "示例账号";
            payChannelInfo.ownerMask = "*明轩5";
        }

        // This branch swaps the starting PayChannel for a new one before filling it. No earlier
        // block matches this pid, so the result is the same as filling the original. It is the
        // only channel built with canUse false.
        if ("jiaotongyinhang".equals(pid)) {
            payChannelInfo = new PayChannel();
            payChannelInfo.canUse = false;
            payChannelInfo.id = "jiaotongyinhang";
            payChannelInfo.desc = "交通银行信用卡(尾号8843)";
            payChannelInfo.remark = "非实体商品不可用";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.ownerLabel = "示例账号";
            payChannelInfo.ownerMask = "*明轩";
            payChannelInfo.shouldPayDesc = "原价120.00";
            payChannelInfo.logo = "http://images.example/basic/img/bank/BCM.png";
            payChannelInfo.bizMethod = "jiaotong";
        }

        // The xiaojinku branch gives id "JIN" and bizMethod "combinPay", requires both combination
        // and a password check, and recommends the smallfree pay way.
        if ("xiaojinku".equals(pid)) {
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "示例小金库";
            payChannelInfo.remark = "可用余额133.00元";
            payChannelInfo.id = "JIN";
            payChannelInfo.payEnum = "示例小金库";
            payChannelInfo.needCombin = true;
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.bizMethod = "combinPay";
            payChannelInfo.commendPayWay = "smallfree";
            payChannelInfo.needCombinDesc = "需要组合支付";
            payChannelInfo.logo = "http://images.example/basic/img/bank/CMB.png";
            payChannelInfo.ownerLabel = "示例账号";
            payChannelInfo.ownerMask = "*明轩0";
        }

        // The jiansheyinhang branch builds a debit-card channel with one plain coupon and a
        // DiscountOffInfo holding four generated common coupons, then sets bank discount labels
        // and a no-CVV BankCardInfo.
        if ("jiansheyinhang".equals(pid)) {
            Coupon youhuiCoupon = new Coupon();
            List<String> plans = new ArrayList<>();
            plans.add("1");
            plans.add("3");
            plans.add("6");
            youhuiCoupon.applyPlanIds = plans;
            youhuiCoupon.couponPayInfo = "额外信息";
            youhuiCoupon.canUse = true;
            youhuiCoupon.pid = "coupon1";
            youhuiCoupon.info = "满一百元减10元";
            youhuiCoupon.remark = "有效期：2016.01.28-2016.04.01";

            List<Coupon> couponList = new ArrayList<>();
            couponList.add(youhuiCoupon);


            List<CommonCoupon> commonCouponList = new ArrayList<>();
            commonCouponList.clear();
            // Generates four coupons as i runs from 1 to 4. Each has pid "commonCoupon"+i,
            // realAmount (100 − i×10)元 and info (10 − i)折; for example i = 2 gives commonCoupon2,
            // 80元 and 8折, and i = 4 gives commonCoupon4, 60元 and 6折.
            for(int i = 1;i < 5;i++){
                CommonCoupon commonCoupon = new CommonCoupon();
                commonCoupon.setCanUse(true);
                commonCoupon.setPid("commonCoupon"+i);
                commonCoupon.setShouldPayDesc("100元");
                commonCoupon.setRealAmount((100 - i*10 )+"元");
                commonCoupon.setInfo((10-i) + "折");
                commonCoupon.setTopDiscountDesc((10-i)+"折开业大促");
                commonCoupon.setRemark("有效期：2016.01.28-2016.04.01");
                commonCouponList.add(commonCoupon);
            }
            payChannelInfo.id = "jiansheyinhang";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.canUse = true;
            payChannelInfo.needConfirm = true;
            payChannelInfo.desc = "建设银行储蓄卡(尾号6994)";
            payChannelInfo.remark = "单笔限额50000元";
            payChannelInfo.payEnum = "heihei";
            payChannelInfo.ownerLabel = "示例账号";
            payChannelInfo.ownerMask = "*建华";
            payChannelInfo.shouldPayDesc = "原价160.00";
            payChannelInfo.logo = "http://images.example/basic/img/bank/CCB.png";
            payChannelInfo.commendPayWay = "smallfree";

            DiscountOffInfo discountOffInfo = new DiscountOffInfo();
            // The default coupon id "commonCoupon1" is the pid the loop produces for i = 1, so it
            // names the first coupon in the list.
            discountOffInfo.setDefaultCouponId("commonCoupon1");
            discountOffInfo.setCanUseCouponDesc("3项优惠");
            discountOffInfo.setCouponLabel("通用优惠");
            discountOffInfo.setCouponList(commonCouponList);
            payChannelInfo.setDiscountOffInfo(discountOffInfo);
            payChannelInfo.discountLabel="银行优惠";
            payChannelInfo.discountDesc="满一百元减10元";
            BankCardInfo bankCardInfo = new BankCardInfo();
            bankCardInfo.isPayNeedCvv = false;
            bankCardInfo.cvv2 = null;
            bankCardInfo.bankCardType = "DEBIT";
            payChannelInfo.bankCardInfo = bankCardInfo;
        }

        // The tianjiayinhangka branch uses the same id as the add-card variant of
        // buildPayChannelByKey, but it adds a token and turns the password check off.
        if ("tianjiayinhangka".equals(pid)) {
            payChannelInfo.canUse = true;
            payChannelInfo.id = "JDP_ADD_NEWCARD";
            payChannelInfo.desc = "添加银行卡";
            payChannelInfo.token = "fdjafjdsafdllkljk";
            payChannelInfo.needCheckPwd = false;
            payChannelInfo.needConfirm = true;
        }

        return payChannelInfo;
    }

    /**
     * Each pid branch creates its own CombinChannel with a new BankCardInfo that needs CVV. An
     * unknown pid returns null. The stored pid does not always match the key: "zhongxinyinhang"
     * stores "id", "yue" stores "yu" and "xiaojinku" stores "combinChannelInfo2".
     */
    private CombinChannel buildCombinChannel(String pid) {
        CombinChannel payChannelInfo = null;
        if ("JDP_BAITIAO".equals(pid)) {
            payChannelInfo = new CombinChannel();
            payChannelInfo.pid = "JDP_BAITIAO";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.setBankCardInfo(new BankCardInfo());
            payChannelInfo.getBankCardInfo().isPayNeedCvv = true;
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "可用额度6000.00";
            payChannelInfo.remark = "示例白条";
            payChannelInfo.amountDesc = "￥699.50";
            payChannelInfo.promotionDesc = "立减5元";
            payChannelInfo.payBtnText = "￥689.50";
            payChannelInfo.promotionInfo = "示例支付首单立减5元";
            // The installment combination channel takes a new plan from buildInstallmentPlan
            // (default "1") and coupons from buildCouponInfo (default "coupon2"). It is the only
            // branch here that sets coupon info.
            payChannelInfo.planInfo = buildInstallmentPlan();
            payChannelInfo.setCouponInfo(buildCouponInfo());
            payChannelInfo.success = false;
            payChannelInfo.token = "090";
        }

        if ("zhongxinyinhang".equals(pid)) {
            payChannelInfo = new CombinChannel();
            payChannelInfo.pid = "id";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.setBankCardInfo(new BankCardInfo());
            payChannelInfo.getBankCardInfo().isPayNeedCvv = true;
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "单日限额1万,单笔限额5万";
            payChannelInfo.remark = "中信银行";
            payChannelInfo.amountDesc = "￥699.50";
            payChannelInfo.promotionDesc = "银行优惠￥5";
            payChannelInfo.payBtnText = "￥695.90";
            payChannelInfo.promotionInfo = "立减5元";
            // The zhongxinyinhang channel has no installment plan. The yue channel below does have
            // one.
            payChannelInfo.planInfo = null;;
            payChannelInfo.success = false;
            payChannelInfo.token = "token";
        }
        if ("yue".equals(pid)) {
            payChannelInfo = new CombinChannel();
            payChannelInfo.pid = "yu";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.setBankCardInfo(new BankCardInfo());
            payChannelInfo.getBankCardInfo().isPayNeedCvv = true;
            payChannelInfo.canUse = true;
            payChannelInfo.desc = "单日限额1万,单笔限额5万";
            payChannelInfo.remark = "余额";
            payChannelInfo.amountDesc = "￥9.50";
            payChannelInfo.promotionDesc = "银行优惠￥5";
            payChannelInfo.payBtnText = "￥95.90";
            payChannelInfo.promotionInfo = "立减5元";
            payChannelInfo.planInfo = buildInstallmentPlan();;
            payChannelInfo.success = false;
            payChannelInfo.token = "0901111";
        }
        // The pid "combinChannelInfo2" is the value buildCombinPayResult uses as commendChannel,
        // so this unusable xiaojinku entry is the recommended one.
        if ("xiaojinku".equals(pid)) {
            payChannelInfo = new CombinChannel();
            payChannelInfo.pid = "combinChannelInfo2";
            payChannelInfo.needCheckPwd = true;
            payChannelInfo.setBankCardInfo(new BankCardInfo());
            payChannelInfo.getBankCardInfo().isPayNeedCvv = true;
            payChannelInfo.canUse = false;
            payChannelInfo.desc = "可用余额￥133.00";
            payChannelInfo.remark = "示例小金库";
            payChannelInfo.amountDesc = "￥61.50";
            payChannelInfo.promotionDesc = "已优惠￥5.00元";
            payChannelInfo.payBtnText = "￥69.50";
            payChannelInfo.promotionInfo = "示例支付首单立减5元";
            payChannelInfo.planInfo = null;
            payChannelInfo.success = false;
            payChannelInfo.token = "091";
        }

        return payChannelInfo;
    }

    /**
     * The default path fills the combination list with zhongxinyinhang, xiaojinku and yue, in that
     * order, and puts the installment channel in topChannel. Each call builds new channels, so the
     * ChannelParam response and the continue-pay data in buildPaySuccessResult share no objects.
     */
    private CombinPayConfig buildCombinPayResult(String jsonString) {

        CombinPayConfig result = null;
        if (jsonString != null) {
            Gson gson = new Gson();
            result = gson.fromJson(jsonString, CombinPayConfig.class);
        } else {
            result = new CombinPayConfig();
            List<CombinChannel> list = new ArrayList<>();
            list.add(buildCombinChannel("zhongxinyinhang"));
            list.add(buildCombinChannel("xiaojinku"));
            list.add(buildCombinChannel("yue"));





            result.topChannel = buildCombinChannel("JDP_BAITIAO");
            result.combinList = list;
            // This id matches the pid the xiaojinku branch of buildCombinChannel stores, not the
            // key passed to it.
            result.commendChannel = "combinChannelInfo2";
            result.desc = "可选组合支付";
        }
        return result;
    }

    /**
     * Builds fixed account flags for buildPayChannelResult: a PC password is present, a mobile
     * password is absent, and the pay-set entry is shown.
     */
    private AccountInfo buildAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.hasPcPwd = true;
        accountInfo.hasMobilePwd = false;
        accountInfo.isShowPaySet = true;
        return accountInfo;
    }

    /**
     * 构建优惠返回
     */
    private CouponInfo buildCouponInfo() {

        // Returns two coupons, coupon1 for plans 1, 3 and 6 and coupon2 for plans 1, 3, 6 and 12,
        // with coupon2 as the default. totalCouponInfo and canUseCouponDesc are fixed strings.
        CouponInfo couponInfo = new CouponInfo();
        couponInfo.couponLabel = "优惠信息";

        Coupon couponInfo2 = new Coupon();
        List<String> plans = new ArrayList<>();
        plans.add("1");
        plans.add("3");
        plans.add("6");
        couponInfo2.applyPlanIds = plans;
        couponInfo2.couponPayInfo = "额外信息";
        couponInfo2.canUse = true;
        couponInfo2.pid = "coupon1";
        couponInfo2.info = "满一百元减10元";
        couponInfo2.remark = "有效期：2016.01.28-2016.04.01";

        Coupon couponInfo3 = new Coupon();
        couponInfo3.canUse = true;
        couponInfo3.pid = "coupon2";
        couponInfo3.info = "满一百元减1312元";
        couponInfo3.remark = "有效期：2016.01.28-2016.04.01";

        List<String> plans2 = new ArrayList<>();
        plans2.add("1");
        plans2.add("3");
        plans2.add("6");
        plans2.add("12");
        couponInfo3.applyPlanIds = plans2;

        List<Coupon> list = new ArrayList<>();
        list.add(couponInfo2);
        list.add(couponInfo3);

        ChannelInstallment installment1 = new ChannelInstallment();
        installment1.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTBFQ.png";
        installment1.info = "30天免息";
        installment1.canUse = true;
        installment1.selectInfo = "30天";
        installment1.pid = "1";
        installment1.remark="30天内1次还清免服务费呦呦呦";

        ChannelInstallment installment2 = new ChannelInstallment();
        installment2.info = "3*263.5元";
        installment2.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ3.png";
        installment2.canUse = false;
        installment2.pid = "3";
        installment2.remark="含分期服务费4.20元，费率0.5%";
        installment2.selectInfo = "3期";

        ChannelInstallment installment3 = new ChannelInstallment();
        installment3.info = "6*263.5元";
        installment3.canUse = true;
        installment3.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ6.png";
        installment3.pid = "6";
        installment3.remark="含分期服务费4.20元，费率0.88%";
        installment3.selectInfo = "6期";

        ChannelInstallment installment4 = new ChannelInstallment();
        installment4.info = "12*263.5元";
        installment4.canUse = true;
        installment4.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ12.png";
        installment4.pid = "12";
        installment4.remark="含分期服务费4.20元，费率1.00%";
        installment4.selectInfo = "12期";

        ChannelInstallment installment5 = new ChannelInstallment();
        installment5.info = "24*263.5元";
        installment5.canUse = true;
        installment5.pid = "24";
        installment5.remark="含分期服务费4.20元，费率1.5%";
        installment5.logo = "http://static.example/finance/payment/sdk/icon/1.0.0/css/i/BTFQ24.png";
        installment5.selectInfo ="24期";


        List planList = new ArrayList<>();
        planList.add(installment1);
        planList.add(installment2);
        planList.add(installment3);
        planList.add(installment4);
        planList.add(installment5);


        couponInfo.couponList = list;
        // The default id is read from couponInfo3, so it always matches the second coupon in the
        // list.
        couponInfo.defaultCouponId = couponInfo3.pid;
        couponInfo.setTotalCouponInfo("20");
        couponInfo.setCanUseCouponDesc("5项可用");


        return couponInfo;

    }

    /**
     * Builds a new PlanInfo with five plans (pids 1, 3, 6, 12, 24, all usable) and default "1".
     * buildPlanInfoResult and buildCombinChannel each call it to get their own instance, so each
     * can change its copy without affecting the others.
     */
    private PlanInfo buildInstallmentPlan() {
        PlanInfo info = new PlanInfo();
        info.defaultPlanId = "1";

        ChannelInstallment installment1 = new ChannelInstallment();
        installment1.logo = "http://images.example/basic/img/bank/CMB.png";
        installment1.info = "30天免息";
        installment1.canUse = true;
        installment1.selectInfo = "30天免息";
        installment1.pid = "1";
        installment1.remark="30天内1次还清免服务费呦呦呦";

        ChannelInstallment installment2 = new ChannelInstallment();
        installment2.info = "3*263.5元";
        installment2.canUse = true;
        installment2.selectInfo = "3*263.5元";
        installment2.pid = "3";
        installment2.remark="含分期服务费4.20元，费率0.5%";

        ChannelInstallment installment3 = new ChannelInstallment();
        installment3.info = "6*263.5元";
        installment3.canUse = true;
        installment3.selectInfo = "6*263.5元";
        installment3.pid = "6";
        installment3.remark="含分期服务费4.20元，费率0.88%";

        ChannelInstallment installment4 = new ChannelInstallment();
        installment4.info = "12*263.5元";
        installment4.canUse = true;
        installment4.selectInfo = "12*263.5元";
        installment4.pid = "12";
        installment4.remark="含分期服务费4.20元，费率1.00%";

        ChannelInstallment installment5 = new ChannelInstallment();
        installment5.info = "24*263.5元";
        installment5.canUse = true;
        installment5.selectInfo ="24*263.5元";
        installment5.pid = "24";
        installment5.remark="含分期服务费4.20元，费率1.5%";




        List<ChannelInstallment> installmentInfo = new ArrayList<>();

        installmentInfo.add(installment1);
        installmentInfo.add(installment2);
        installmentInfo.add(installment3);
        installmentInfo.add(installment4);
        installmentInfo.add(installment5);

        info.planList = installmentInfo;
        info.planLabel = "分期信息";

        return info;

    }

    /**
     * Holds the shared step index. Only buildPaySuccessResult changes it, keeping it between 0 and
     * 3, and getStepName reads it. It starts at 0 when the class is loaded.
     */
    private static int stepIndex = 0;

    /**
     * Maps the current stepIndex to a step name: 0 and 4 both give "InputSMS", 1 "InputBirthDay",
     * 2 "InputPayPwdTwice" and 3 "Success". Any other value leaves the name as an empty string.
     * The method only reads the shared index and never changes it.
     */
    public String getStepName() {
        String stepName = "";
        switch (stepIndex) {
            case 0:
                stepName = "InputSMS";
                break;
            case 1:
                stepName = "InputBirthDay";
                break;
            case 2:
                stepName = "InputPayPwdTwice";
                break;
            case 3:
                stepName = "Success";
                break;
            case 4:
                stepName = "InputSMS";
                break;
        }
        return stepName;
    }

}
