/*
 * Serializable holder of what a payment screen flow reads to render itself: titles and
 * descriptions, authentication page inputs, result page texts and links, amounts, a goods list,
 * and nested PaySetInfo and SetPwdInfo objects. Values arrive through setters and are read back
 * unchanged, except authName, which is stored encrypted and decrypted on each read. Each
 * isXxxNonEmpty helper lets view code test for presence without its own null checks. Strings are
 * tested through StringUtils, the goods list through ListUtils and the nested objects by a null
 * test.
 */
package com.quanotor.payment.generalflow.counter.entity;

import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;

import java.io.Serializable;
import java.util.List;

public class PayDisplayData implements Serializable {

    /**
     * Kept at 1L so that serialized instances stay readable across builds as long as the field set
     * remains compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;// 标题
    private String pageDesc;// 页面描述
    private String authName; //需要鉴权的用户名称,读取时解密
    private String authDesc; //需要鉴权的判断描述
    private String authParam; //认证参数
    private String payChannelDes;//支付通道描述
    private String orderPayDesc;//订单支付详情
    private String discountDesc; //优惠描述
    private String shouldPay;//总价
    /**
     * Like every boolean field in this class these are primitives defaulting to false, so an
     * instance whose setters were never called reports every need as off.
     */
    private boolean needAuthPage;//是否需要显示认证页
    private boolean needSucPage;//是否需要结果页面
    private boolean needSetPwd;//是否需要显示设置支付密码按钮
    private boolean needGuidAuth; //是否需要渲染认证页面中的引导页
    private String commonTip;//底部通用文案
    private boolean needPopup;//据此判断弹窗是否需要显示
    private String payResultTitle;//结果页标题
    /**
     * Unlike its neighbours this field is public, so it can be read or written directly as well as
     * through getResultMsg and setResultMsg.
     */
    public String resultMsg;//结果页描述
    private String sucPageUrl;//结果页按钮跳转的地址
    private String feedbackUrl;//结果页按钮意见反馈的跳转地址
    private String amount;//支付金额
    private List<Object> goodsInfo;//需显示的商品信息
    private String h5DataType;//支付结果页H5数据类型
    private String h5PageData;//支付结果页H5数据内容
    private boolean authResult;
    private SetPwdInfo setPwdInfo;
    /**
     * Read by isH5SucPage and written by setH5SucPage; the field has the same name as the getter.
     */
    private boolean isH5SucPage;// h5结果页标记
    private boolean needSet;
    private PaySetInfo paySetInfo;

    public String getAmount() {
        return amount;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    /**
     * Runs DesCipher.decryptHex on the stored value with a fixed key on every call. Nothing is
     * cached, so repeated reads repeat the decryption, and the field must hold the hex ciphertext
     * that setAuthName stored.
     */
    public String getAuthName() {
        return DesCipher.decryptHex(authName, "GU/lQAsAme");
    }

    public String getAuthParam() {
        return authParam;
    }

    public String getCommonTip() {
        return commonTip;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public List<Object> getGoodsInfo() {
        return goodsInfo;
    }

    public String getH5DataType() {
        return h5DataType;
    }

    public String getH5PageData() {
        return h5PageData;
    }

    public String getOrderPayDesc() {
        return orderPayDesc;
    }

    public String getPageDesc() {
        return pageDesc;
    }

    public String getPayChannelDes() {
        return payChannelDes;
    }

    public String getPayResultTitle() {
        return payResultTitle;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public SetPwdInfo getSetPwdInfo() {
        return setPwdInfo;
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public String getSucPageUrl() {
        return sucPageUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each NonEmpty helper below negates StringUtils.isEmpty on its field, so that utility decides
     * what counts as empty.
     */
    public boolean isAmountNonEmpty() {
        return !StringUtils.isEmpty(amount);
    }

    public boolean isAuthDescNonEmpty() {
        return !StringUtils.isEmpty(authDesc);
    }

    /**
     * Tests the stored ciphertext rather than the decrypted name, so it needs no decryption and
     * does not depend on getAuthName.
     */
    public boolean isAuthNameNonEmpty() {
        return !StringUtils.isEmpty(authName);
    }

    public boolean isAuthResult() {
        return authResult;
    }

    public boolean isCommonTipNonEmpty() {
        return !StringUtils.isEmpty(commonTip);
    }

    public boolean isDiscountDescNonEmpty() {
        return !StringUtils.isEmpty(discountDesc);
    }

    public boolean isFeedbackUrlNonEmpty() {
        return !StringUtils.isEmpty(feedbackUrl);
    }

    /**
     * Delegates to ListUtils.isNotEmpty instead of StringUtils, since goodsInfo is a list.
     */
    public boolean isGoodsInfoNonEmpty() {
        return ListUtils.isNotEmpty(goodsInfo);
    }

    public boolean isH5DataTypeNonEmpty() {
        return !StringUtils.isEmpty(h5DataType);
    }

    public boolean isH5PageDataNonEmpty() {
        return !StringUtils.isEmpty(h5PageData);
    }

    public boolean isH5SucPage() {
        return isH5SucPage;
    }

    public boolean isNeedAuthPage() {
        return needAuthPage;
    }

    public boolean isNeedGuidAuth() {
        return needGuidAuth;
    }

    public boolean isNeedPopup() {
        return needPopup;
    }

    public boolean isNeedSet() {
        return needSet;
    }

    public boolean isNeedSetPwd() {
        return needSetPwd;
    }

    public boolean isNeedSucPage() {
        return needSucPage;
    }

    public boolean isOrderPayDescNonEmpty() {
        return !StringUtils.isEmpty(orderPayDesc);
    }

    public boolean isPayChannelDesNonEmpty() {
        return !StringUtils.isEmpty(payChannelDes);
    }

    public boolean isPayResultTitleNonEmpty() {
        return !StringUtils.isEmpty(payResultTitle);
    }

    /**
     * Only a null test: a PaySetInfo whose fields are all empty still counts as present.
     */
    public boolean isPaySetInfoNonEmpty() {
        return paySetInfo != null;
    }

    /**
     * A null test on setPwdInfo; despite the PaySet in its name, it checks the SetPwdInfo object,
     * not paySetInfo.
     */
    public boolean isPaySetPwdInfoNonEmpty() {
        return setPwdInfo != null;
    }

    public boolean isShouldPayNonEmpty() {
        return !StringUtils.isEmpty(shouldPay);
    }

    public boolean isSucPageUrlNonEmpty() {
        return !StringUtils.isEmpty(sucPageUrl);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    /**
     * Stores the argument as is without encrypting it, so callers must pass the hex-encoded
     * ciphertext that getAuthName can decrypt.
     */
    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public void setAuthParam(String authParam) {
        this.authParam = authParam;
    }

    public void setAuthResult(boolean authResult) {
        this.authResult = authResult;
    }

    public void setCommonTip(String commonTip) {
        this.commonTip = commonTip;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public void setGoodsInfo(List<Object> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setH5DataType(String h5DataType) {
        this.h5DataType = h5DataType;
    }

    public void setH5PageData(String h5PageData) {
        this.h5PageData = h5PageData;
    }

    /**
     * The parameter and the field share the name isH5SucPage, so this.isH5SucPage is needed to
     * write the field rather than the parameter.
     */
    public void setH5SucPage(boolean isH5SucPage) {
        this.isH5SucPage = isH5SucPage;
    }

    public void setNeedAuthPage(boolean needAuthPage) {
        this.needAuthPage = needAuthPage;
    }

    public void setNeedGuidAuth(boolean needGuidAuth) {
        this.needGuidAuth = needGuidAuth;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

    public void setNeedSet(boolean needSet) {
        this.needSet = needSet;
    }

    public void setNeedSetPwd(boolean needSetPwd) {
        this.needSetPwd = needSetPwd;
    }

    public void setNeedSucPage(boolean needSucPage) {
        this.needSucPage = needSucPage;
    }

    public void setOrderPayDesc(String orderPayDesc) {
        this.orderPayDesc = orderPayDesc;
    }

    public void setPageDesc(String pageDesc) {
        this.pageDesc = pageDesc;
    }

    public void setPayChannelDes(String payChannelDes) {
        this.payChannelDes = payChannelDes;
    }

    public void setPayResultTitle(String payResultTitle) {
        this.payResultTitle = payResultTitle;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Stores the reference without copying, so later changes to the passed object show through
     * getSetPwdInfo.
     */
    public void setSetPwdInfo(SetPwdInfo setPwdInfo) {
        this.setPwdInfo = setPwdInfo;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public void setSucPageUrl(String sucPageUrl) {
        this.sucPageUrl = sucPageUrl;
    }
}
