/*
 * Drives the quick-pay screen. On each update it resolves the selected card from ShortCutData,
 * initialises the view, and fills in either the card row or the masked user details from the
 * response. Next routes by the response's recommended pay way. One route goes to a password screen
 * wired to DirectPayPresenter. The other sends an SMS request whose result opens the SMS verify
 * screen wired to QuickPayPresenter. Cancel and failure paths write a status string onto the
 * shared pay flow object, which the next screens also receive.
 */
package com.talrinor.payment.quanotor.counter.ui.receiptloan;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;
import com.talrinor.payment.quanotor.counter.entity.BtQuickSmsResponse;
import com.talrinor.payment.quanotor.counter.entity.PayResultData2;
import com.talrinor.payment.quanotor.counter.protocol.BtQuickPaySendSmsRequest;
import com.talrinor.payment.quanotor.counter.ui.bankchannel.BankChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.bankchannel.BankChannelPresenter;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterPayState;
import com.talrinor.payment.quanotor.counter.ui.payflow.CounterSmsFragment;
import com.talrinor.payment.quanotor.counter.ui.payflow.QuickPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.presenter.CheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.presenter.DirectPayPresenter;
import com.talrinor.payment.quanotor.counter.ui.presenter.PayCheckState;
import com.talrinor.payment.quanotor.core.ui.ExtendedCallback;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.widget.CPToast;

import java.io.Serializable;

public class ShortCutPresenter implements ShortCutContract.Presenter {
    private ShortCutContract.View2 view;
    private ShortCutData data;

    /**
     * Registers itself on the view at once. The view's onResume then calls onUpdate to draw the
     * screen.
     */
    public ShortCutPresenter(ShortCutContract.View2 view, ShortCutData data) {
        this.view = view;
        this.data = data;

        view.setPresenter(this);

    }

    /**
     * Order matters: the card must be resolved before updateCardView reads it, and initViews must
     * bind widgets before setProtocolChecked and the show/hide calls touch them.
     */
    @Override
    public void onUpdate() {
        loadSelectedCard();
        view.initTitleBar();
        view.initViews();
        view.setProtocolChecked(data.getCounterData().isCheckProtocol());
        updateCardView();
    }

    /**
     * With a default id and a non-empty card list, takes the card the response returns for that
     * id. Otherwise it substitutes a blank card holding only the response-level phone mask, so
     * later reads still have a card object.
     */
    private void loadSelectedCard() {
        if (!StringUtil.isEmpty(data.getDefaultBankCardId()) && ListUtil.isNotEmpty(data.getCounterData().getBankCardList())) {
            data.setSelectedCard(data.findDefaultBankCard(data.getDefaultBankCardId()));
        } else {
            data.setSelectedCard(new BankCardInfo2());
            data.getSelectedCard().setPhoneMask(data.getCounterData().getPhoneMask());
        }
    }

    /**
     * Marks the shared pay flow as cancelled before finishing. The host must be a CounterActivity
     * for the cast to succeed.
     */
    @Override
    public void onCancel() {
        data.getPayPresenter().payStatus = "JDP_PAY_CANCEL";
        if (view.getHostActivity() != null) {
            ((CounterActivity) view.getHostActivity()).finishWithResult(null, null);
        }
    }

    /**
     * Opens the protocol only when the response reports itself non-empty.
     */
    @Override
    public void onProtocolClick() {
        if (data.getCounterData().isNonEmpty()) {
            view.openProtocol(data.getCounterData().getProtocolURL());
        }
    }

    /**
     * Builds the card channel screen and its presenter, hands over the current default id and the
     * same response, then pushes the screen onto the host.
     */
    @Override
    public void onWeakRealNameClick() {
        BankChannelFragment channelFragment = BankChannelFragment.newInstance();
        new BankChannelPresenter(data.getPayPresenter(), channelFragment, data.getDefaultBankCardId(), data.getCounterData());

        if (view.getHostActivity() != null) {
            view.getHostActivity().startFragment(channelFragment);
        }
    }

    /**
     * Either password value opens the password screen, and the activation-code value sends an SMS.
     * Any other value, including null, does nothing.
     */
    @Override
    public void onNextClick() {
        if ("mobilePwd".equals(data.getCounterData().getCommendPayWay())
                || "pcPwd".equals(data.getCounterData().getCommendPayWay())) {
            goToPayFragment();

        } else if ("activeCode".equals(data.getCounterData().getCommendPayWay())) {
            sendQuickPaySms();
        }
    }

    /**
     * Uses the same test as loadSelectedCard. With a real card the card row and its details show.
     * Otherwise the row is hidden and the masked name, ID number and phone come from the response
     * itself.
     */
    public void updateCardView() {
        if (hasBankCards()) {
            view.showWeakRealName();
            updateCardInfo();

        } else {
            view.hideWeakRealName();
            fillUserInfo();
        }
    }

    private void fillUserInfo() {
        view.showUserName(data.getCounterData().getNameMask());
        view.showCertNum(data.getCounterData().getCertNumMask());
        view.showPhone(data.getCounterData().getPhoneMask());
    }

    /**
     * Each field is shown only when the selected card has non-empty text for it and hidden
     * otherwise. This way values from an earlier card are not left visible after a refresh.
     */
    private void updateCardInfo() {
        if (hasLogo()) {
            view.showCardLogo(data.getSelectedCard().getLogo());
        } else {
            view.hideCardLogo();
        }

        if (hasCardDesc()) {
            view.showCardDesc(data.getSelectedCard().getCardDesc());
        } else {
            view.hideCardDesc();
        }

        if (hasCertNum()) {
            view.showCertNum(data.getSelectedCard().getCertNumMask());
        } else {
            view.hideCertNum();
        }

        if (hasNameMask()) {
            view.showUserName(data.getSelectedCard().getNameMask());
        } else {
            view.hideUserName();
        }

        // Arrows show whenever the list is not exactly one card. For example, three cards make
        // hasSingleCard false, so arrows appear.
        if (hasMultipleCards()) {
            view.showArrows();
        } else {
            view.hideArrows();
        }

        // card switching is only offered when there is more than one card
        if (!hasSingleCard()) {
            view.setWeakRealNameClickListener();
        }

        if (hasPhoneMask()) {
            view.showPhone(data.getSelectedCard().getPhoneMask());
        } else {
            view.hidePhone();
        }
    }

    /**
     * Each field check treats a null selected card as absent. A default-id lookup that yields null
     * therefore hides the field instead of throwing.
     */
    private boolean hasPhoneMask() {
        return data.getSelectedCard() != null && !StringUtil.isEmpty(data.getSelectedCard().getPhoneMask());
    }

    private boolean hasLogo() {
        return data.getSelectedCard() != null && !StringUtil.isEmpty(data.getSelectedCard().getLogo());
    }

    private boolean hasCardDesc() {
        return data.getSelectedCard() != null && !StringUtil.isEmpty(data.getSelectedCard().getCardDesc());
    }

    private boolean hasCertNum() {
        return data.getSelectedCard() != null && !StringUtil.isEmpty(data.getSelectedCard().getCertNumMask());
    }

    private boolean hasNameMask() {
        return data.getSelectedCard() != null && !StringUtil.isEmpty(data.getSelectedCard().getNameMask());
    }

    public boolean hasBankCards() {
        return !StringUtil.isEmpty(data.getDefaultBankCardId()) && ListUtil.isNotEmpty(data.getCounterData().getBankCardList());
    }

    /**
     * Copies the channel and pay params from the pay info, signs, then adds the order parameters,
     * the selected card's info and the response token. Nothing is sent without a host activity.
     */
    private void sendQuickPaySms() {
        BtQuickPaySendSmsRequest request = new BtQuickPaySendSmsRequest();
        request.setPayChannelInfo(data.getPayInfo().getPayChannel());
        request.clonePayParamByPayInfo(data.getPayInfo());
        request.setSignData();
        request.setOrderInfo(data.getPayPresenter().getOrderPayParam());
        request.setCardInfo(data.getSelectedCard().getCardInfo());
        request.token = data.getCounterData().getToken();


        if (view.getHostActivity() != null) {
            data.getPayPresenter().processor.btQuickPaySendSMS(view.getHostActivity(),
                    request, new ExtendedCallback() {

                        @Override
                        public void onResult(Object object, Serializable tipMsg) {
                            // A null success result only records an event and returns without
                            // navigating.
                            if (object == null) {
                                JDPayBury.onEvent("EXCEPTION_SERVER_RETURN_NULL", "btQuickPaySendSMS");
                                return;
                            }

                            view.onUpdate();
                            goToQuickPayVerify((BtQuickSmsResponse) object);
                        }

                        @Override
                        public void onFailure(Object object, Serializable tipMsg) {
                            view.onUpdate();
                            goToQuickPayVerify((BtQuickSmsResponse) object);
                        }

                        @Override
                        public boolean isReady() {
                            if (view.getHostActivity() != null && view.getHostActivity().checkNetWork()) {
                                return view.checkInput(null);
                            }
                            return false;
                        }

                        @Override
                        public void reportDetail(String uiErrorMsg, String msg, Object object) {
                            data.getPayPresenter().payStatus = "JDP_PAY_FAIL";
                            view.onUpdate();
                            CPToast.makeDefaultText(uiErrorMsg).show();
                        }

                        @Override
                        public void release() {
                            view.onUpdate();
                        }

                        @Override
                        public void logEvent(int eventType, String uiErrorMsg, String msg) {
                            data.getPayPresenter().payStatus = "JDP_PAY_FAIL";
                            view.onUpdate();
                            CPToast.makeDefaultText(uiErrorMsg).show();
                        }
                    });
        }
    }

    /**
     * Resets the shared UI state, then builds a fresh pay state carrying the selected card and the
     * SMS response, and wires it to the SMS screen before showing it. The parameter shadows the
     * field, hence this.data.
     */
    private void goToQuickPayVerify(BtQuickSmsResponse data) {
        this.data.getPayPresenter().getUiState().reset();
        CounterSmsFragment smsFragment = new CounterSmsFragment();

        CounterPayState payState =CounterPayState.create(this.data.getPayPresenter(), this.data.getPayInfo(), new PayResultData2());
        payState.setCardInfo(this.data.getSelectedCard());
        payState.setPayResult(data);
        new QuickPayPresenter(smsFragment, this.data.getPayPresenter(), payState);

        if (view.getHostActivity() != null) {
            ((CounterActivity) view.getHostActivity()).showSmsVerifyFragment(smsFragment, false);
        }
    }


    /**
     * The UI state is reset first. If the check state cannot be initialised from the channel, no
     * screen is opened.
     */
    private void goToPayFragment() {
        data.getPayPresenter().getUiState().reset();

        CheckPasswordFragment CheckPasswordFragment = new CheckPasswordFragment();
        PayCheckState checkData =new PayCheckState();
        if (checkData.initFromChannel(data.getPayPresenter(), data.getPayInfo())) {
            new DirectPayPresenter(CheckPasswordFragment, checkData, data.getPayPresenter());

            if (view.getHostActivity() != null) {
                view.getHostActivity().startFragment(CheckPasswordFragment);
            }
        }
    }

    /**
     * True only for a non-empty list of exactly one card. An empty list counts as not single, so
     * hasMultipleCards is also true then.
     */
    public boolean hasSingleCard() {
        return (data.getCounterData().isBankListNonEmpty() && data.getCounterData().getBankCardList().size() == 1);
    }

    public boolean hasMultipleCards() {
        return !hasSingleCard();
    }
}
