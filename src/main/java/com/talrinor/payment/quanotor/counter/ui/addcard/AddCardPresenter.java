/*
 * Drives the add-card page. It binds an AddCardInfoModel to its host view and keeps the cert
 * number and full name the user types in the model's CertInfo. On submit it sends a bank-card pay
 * request through CounterApi. A successful reply is stored in the shared PayData as the selected
 * channel and opens a CardInfoFragment backed by a CombinePayPresenter, while failures are shown
 * by the host. The constructor registers this presenter with the view, and start must run before
 * any request because only start sets activity from the host.
 */
package com.talrinor.payment.quanotor.counter.ui.addcard;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrinor.maframe.TypedResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CombinePayCardModel;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CombinePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.widget.CPToast;

public class AddCardPresenter implements AddCardContract.AddCardView {
    /**
     * Host page; each network callback below checks isValid on it before touching the UI, since
     * the reply can arrive after the page has gone.
     */
    protected final AddCardContract.AddCardHost view;

    /**
     * Shared across the counter pages; this presenter clears or sets its selectedChannel,
     * lastChannelId, lastPayWay, skipCheck and payStatus.
     */
    protected final PayData payModel;

    protected final AddCardInfoModel cardModel;
    /**
     * Set only in start and null until then; onBackKey guards for null, but requestAddCard and
     * onCancel need start to have run.
     */
    protected CPActivity activity;

    public AddCardPresenter(@NonNull AddCardContract.AddCardHost view,
                            @NonNull PayData payModel,
                            @NonNull AddCardInfoModel cardModel) {
        this.view = view;
        this.payModel = payModel;
        this.cardModel = cardModel;
        //界面跟逻辑关联
        view.setPresenter(this);
    }

    @Override
    public void start() {
        activity = view.getCPActivity();

        view.initViews();
        view.bindCardModel(cardModel);
        view.bindListeners();

        // Cleared so a channel left from an earlier page is not carried over; only a successful
        // add-card reply sets it again.
        payModel.selectedChannel = null;

        //如果是跳过校检去添加新卡，需要显示该提示
        if (payModel.skipCheck) {
            view.showSkipCheck();
            // Reset after showing, so the skip-check hint appears once and not on every later
            // start.
            payModel.skipCheck = false;
        }

        view.refreshUi();
        view.showCardInfo();
    }

    @Override
    public void onCertNumChanged(String certNum) {
        // Each edit is stored in the model at once, so the value is held even before submit.
        cardModel.getCertInfo().setCertNum(certNum);
    }

    /**
     * Writes both fields into the model's CertInfo, then copies its encrypted card number into the
     * order params; with no order params in PayData nothing is sent and no message is shown.
     */
    @Override
    public void submitCardInfo(@NonNull String certNum, @NonNull String fullName) {
        final CertInfo cert = cardModel.getCertInfo();

        cert.setCertNum(certNum);
        cert.setFullName(fullName);

        CPOrderPayParam orderParam = payModel.getOrderPayParam();

        if (orderParam != null) {
            orderParam.encryptCardNo = cert.getEncryptCardNo();

            requestAddCard(orderParam, certNum, fullName, cardModel.getCardNo());
        }
    }

    /**
     * 请求添加卡
     */
    private void requestAddCard(CPOrderPayParam orderParam, final String certNum, final String fullName, final String cardNo) {
        // The card number, cert number and order params must all be present, while an empty full
        // name does not block the request; otherwise only a data-error toast is shown.
        if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(certNum) && orderParam != null) {
            CounterApi request = new CounterApi(activity);
            request.bankCardPay(orderParam, cardNo, fullName, certNum, new TypedResultHandler<BankCardResult, String, ControlInfo>() {
                @Override
                protected boolean onStart() {
                    // Shows progress and returns true only when the page is still valid and the
                    // activity's network check passes; otherwise it returns false without showing
                    // progress.
                    if (view.isValid() && activity.checkNetWork()) {
                        view.showProgress(null);
                        return true;
                    }
                    return false;
                }

                @Override
                protected void onSuccess(BankCardResult data, String code, ControlInfo controlInfo) {
                    super.onSuccess(data, code, controlInfo);
                    if (view.isValid() && BankCardResult.checkData(data)) {
                        BankCardInfo card = data.bankCardInfo;
                        CertInfo certInfo = card.certInfo;

                        // The returned full name is decrypted in place with DesCrypto, so the
                        // CertInfo passed on carries the plain name; an empty name is left
                        // untouched.
                        if (!TextUtils.isEmpty(certInfo.fullName)) {
                            certInfo.fullName = DesCrypto.decryptDesFromHex(certInfo.fullName, "GU/lQAsAme");
                        }

                        // Records the new card as the chosen channel, with its token as the pay
                        // way, in PayData for the pages that follow.
                        payModel.selectedChannel = data;
                        payModel.lastChannelId = "JDP_ADD_NEWCARD";
                        payModel.lastPayWay = data.token;

                        String title = activity.getString(R.string.counter_complete_bankcardinfo);
                        String btnText = activity.getResources().getString(R.string.next);
                        final CombinePayCardModel cardInfoModel = new CombinePayCardModel(card, certInfo, fullName, certNum, title, btnText);

                        // The next page opens only if the card has a cert type list and a default
                        // cert type; checkCardInfo shows its own error toast otherwise.
                        if (CombinePayCardModel.checkCardInfo(cardInfoModel)) {
                            CardInfoFragment cardInfoFragment = CardInfoFragment.newInstance();

                            new CombinePayPresenter(cardInfoFragment, payModel, cardInfoModel);
                            activity.startFragment(cardInfoFragment);
                        }
                    }
                }

                @Override
                protected void onFailure(int code, String message, ControlInfo controlInfo) {
                    if (view.isValid()) {
                        view.showError(message, controlInfo);
                    }
                }

                @Override
                protected void onVerifyFailure(String error, ControlInfo controlInfo) {
                    if (view.isValid()) {
                        view.showError(error, controlInfo);
                    }
                }

                @Override
                protected void onInternalVerifyFailure(String error) {
                    if (view.isValid()) {
                        view.showError(error, null);
                    }
                }

                @Override
                protected void onFinish() {
                    // Asks the host to update its page when the request finishes, but only while
                    // the page is still valid.
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }
            });
        } else {
            CPToast.makeDefaultText("数据错误").show();
        }
    }

    @Override
    public void onCancel() {
        // Marks the payment as cancelled before reloading user info; the cast requires the host
        // activity to be a CounterActivity.
        payModel.payStatus = "JDP_PAY_CANCEL";
        ((CounterActivity) activity).loadAccessUserInfo(null, null);
    }

    @Override
    public void onFullNameChanged(String fullName) {
        cardModel.getCertInfo().setFullName(fullName);
    }

    @Override
    public boolean onBackKey() {
        // Finishes the page and consumes the key only when the fragment back stack is empty;
        // otherwise it returns false and leaves the back press unhandled here.
        if (activity != null && !(activity.getSupportFragmentManager().getBackStackEntryCount() > 0)) {
            view.finishPage();
            return true;
        }
        return false;
    }

    private CountDownTimer countDownTimer = null;

    @Override
    public void startCountdown() {
        // Runs a single 500 ms interval: onTick does nothing, and after half a second onFinish
        // tells the host the countdown is done. Each call replaces the field with a new timer.
        countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                view.onCountdownFinished();
            }
        };
        countDownTimer.start();
    }
}
