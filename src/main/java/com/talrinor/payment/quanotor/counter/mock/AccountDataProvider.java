/*
 * Supplies account and bank-card data to the payment counter. `parseAccountInfo` either turns a
 * JSON string into `BankResultData` with Gson or, when given null, builds a fixed local sample
 * from the masked values held in the fields. The sample's default card id and phone mask are those
 * of the first card that `buildBankCardList` creates, so the default always names an entry in the
 * list. Fields are never changed, and each fallback call builds new objects.
 */
package com.talrinor.payment.quanotor.counter.mock;

import com.google.gson.Gson;
import com.talrinor.payment.quanotor.counter.entity.AccountInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BankResultData;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地Mock数据
 */
public class AccountDataProvider {
    /**
     * Ids 001 to 004 go to the four cards in list order, and the first one is also used as the
     * account's default card id.
     */
    private String firstBankCardId = "001";
    private String secondBankCardId = "002";
    private String thirdBankCardId = "003";
    private String fourthBankCardId = "004";
    /**
     * Masked values are display strings only; nothing here parses or checks them.
     */
    private String nameMask = "**明";
    private String certNumMask = "110000*********0000";
    private String firstPhoneMask = "151******001";
    private String secondPhoneMask = "151******002";
    private String thirdPhoneMask = "151******003";
    private String fourthPhoneMask = "151******004";
    private String firstCardNumMask = "6214*******2001";
    private String secondCardNumMask = "6214*******2002";
    private String thirdCardNumMask = "6214*******2003";
    private String fourthCardNumMask = "6214*******2004";
    //标示招行的图片url
    private String cmbLogoUrl = "http://storage.shop.example/payment-assets/sdk/bank/CMB.png";
    //标示北京银行的图片url
    private String bobLogoUrl = "http://storage.shop.example/payment-assets/sdk/bank/BOB.png";
    //标示工商银行的图片url
    private String icbcLogoUrl = "http://storage.shop.example/payment-assets/sdk/bank/ICBC.png";
    /**
     * Logo given to the fourth card.
     */
    private String backupIcbcLogoUrl = "http://storage.shop.example/payment-assets/sdk/bank/ICBC.png";
    /**
     * Each description ends with the last four digits of its card's number mask, e.g. 2001 for the
     * first card.
     */
    private String firstCardDesc = "招商银行信用卡 (2001)";
    private String secondCardDesc = "北京银行储蓄卡 (2002)";
    private String thirdCardDesc = "招商银行储蓄卡 (2003)";
    private String fourthCardDesc = "招商银行储蓄卡 (2004)";
    /**
     * The same value is set on all four cards.
     */
    private String cardInfo = "sjdjdfhgeee45166w";

    /**
     * Builds four cards in a fixed order and returns a new list on every call. Position 0 holds
     * the card whose id and phone mask become the account defaults, so reordering changes which
     * entry the default refers to.
     */
    private List<BankCardInfo2> buildBankCardList() {
        List<BankCardInfo2> bankCardMaskList = new ArrayList<>();

        BankCardInfo2 bankCardInfo1 = new BankCardInfo2();
        bankCardInfo1.setBankCardId(firstBankCardId);
        bankCardInfo1.setCardNumMask(firstCardNumMask);
        bankCardInfo1.setPhoneMask(firstPhoneMask);
        bankCardInfo1.setLogo(cmbLogoUrl);
        bankCardInfo1.setCardDesc(firstCardDesc);
        bankCardInfo1.setCardInfo(cardInfo);
        bankCardMaskList.add(bankCardInfo1);

        BankCardInfo2 bankCardInfo2 = new BankCardInfo2();
        bankCardInfo2.setBankCardId(secondBankCardId);
        bankCardInfo2.setCardNumMask(secondCardNumMask);
        bankCardInfo2.setPhoneMask(secondPhoneMask);
        bankCardInfo2.setLogo(bobLogoUrl);
        bankCardInfo2.setCardDesc(secondCardDesc);
        bankCardInfo2.setCardInfo(cardInfo);
        bankCardMaskList.add(bankCardInfo2);

        BankCardInfo2 bankCardInfo3 = new BankCardInfo2();
        bankCardInfo3.setBankCardId(thirdBankCardId);
        bankCardInfo3.setCardNumMask(thirdCardNumMask);
        bankCardInfo3.setPhoneMask(thirdPhoneMask);
        bankCardInfo3.setLogo(icbcLogoUrl);
        bankCardInfo3.setCardDesc(thirdCardDesc);
        bankCardInfo3.setCardInfo(cardInfo);
        bankCardMaskList.add(bankCardInfo3);

        BankCardInfo2 bankCardInfo4 = new BankCardInfo2();
        bankCardInfo4.setBankCardId(fourthBankCardId);
        bankCardInfo4.setCardNumMask(fourthCardNumMask);
        bankCardInfo4.setPhoneMask(fourthPhoneMask);
        bankCardInfo4.setLogo(backupIcbcLogoUrl);
        bankCardInfo4.setCardDesc(fourthCardDesc);
        bankCardInfo4.setCardInfo(cardInfo);
        bankCardMaskList.add(bankCardInfo4);

        return bankCardMaskList;
    }

    public BankResultData parseAccountInfo(String jsonBankResultData) {
        BankResultData assetsInfoResponse;
        // Null selects the local sample. Any other string goes to Gson, which throws on malformed
        // JSON instead of falling back to the sample.
        if (jsonBankResultData != null) {
            Gson gson = new Gson();
            assetsInfoResponse = gson.fromJson(jsonBankResultData, BankResultData.class);
        } else {
            assetsInfoResponse = new BankResultData();

            // The sample requires a password check and recommends "mobilePwd", which agrees with
            // the `hasMobilePwd` flag set below.
            assetsInfoResponse.setNeedCheckPwd(true);
            assetsInfoResponse.setNameMask(nameMask);
            assetsInfoResponse.setCertNumMask(certNumMask);
            assetsInfoResponse.setPhoneMask(firstPhoneMask);
            assetsInfoResponse.setDefaultBankCardId(firstBankCardId);
            assetsInfoResponse.setProtocolURL("https://www.shop.example/");
            assetsInfoResponse.setCommendPayWay("mobilePwd");

            // `AccountInfo` flags are public fields, so they are assigned directly rather than
            // through setters.
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.hasMobilePwd = true;
            accountInfo.hasPcPwd = true;
            assetsInfoResponse.setAccountInfo(accountInfo);

            List<BankCardInfo2> bankCardList = buildBankCardList();
            assetsInfoResponse.setBankCardList(bankCardList);

        }

        return assetsInfoResponse;
    }
}
