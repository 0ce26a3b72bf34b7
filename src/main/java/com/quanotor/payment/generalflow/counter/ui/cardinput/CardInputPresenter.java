/*
 * Drives the identity-input screen and submits the entered certificate data for verification.
 * Construction wires it into the view through setPresenter. execute, called on each fragment
 * resume, captures the host activity and runs the view's setup in a fixed order. The view pushes
 * field changes into the shared CardInputData model. A verify request serializes and encrypts the
 * certificate data, posts it, and opens a CardInfoFragment when the response parses. Failures
 * appear as control dialogs or toasts.
 */
package com.quanotor.payment.generalflow.counter.ui.cardinput;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.entity.AuthBizData;
import com.quanotor.payment.generalflow.counter.entity.CardPageInfo;
import com.quanotor.payment.generalflow.counter.entity.CertInfo2;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.protocol.AuthVerifyParam;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoFragment;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoModel;
import com.quanotor.payment.generalflow.counter.ui.cardinfo.CardInfoPresenter;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.ListUtils;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;
import com.quanotor.payment.generalflow.widget.input.CPNameInput;

public class CardInputPresenter implements CardInputContract.Presenter {
    /**
     * The same object is rendered by the view and updated by onCertNumChanged and onNameChanged.
     */
    protected final CardInputData model;
    protected final CardInputContract.View2 view;
    /**
     * The first constructor keeps this fresh instance, so onCancel then only writes the status
     * into that local object.
     */
    protected PayUIData payContext = new PayUIData();
    protected CPActivity activity;
    /**
     * Replaced on each requestNameFocus call.
     */
    private CountDownTimer countDownTimer = null;

    public CardInputPresenter(@NonNull CardInputContract.View2 view, @NonNull CardInputData model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    public CardInputPresenter(@NonNull CardInputContract.View2 view, @NonNull PayUIData payContext, @NonNull CardInputData model) {
        this.view = view;
        this.payContext = payContext;
        this.model = model;
        view.setPresenter(this);
    }

    /**
     * Routes to the view's control dialog only for a ControlInfo whose controlList is non-empty.
     * Anything else, including a null or an empty list, becomes a toast, even with an empty
     * message.
     */
    private void showControlOrToast(String message, Object s) {
        if (s != null && s instanceof ControlInfo && !ListUtils.isEmpty(((ControlInfo) s).controlList)) {
            ControlInfo controlInfo = (ControlInfo) s;
            view.showError(message, controlInfo);
        } else {
            TipToast.makeText(message).show();
        }
    }

    private void submitAuth(String certNum, String fullName, String certType) {
        final AuthVerifyParam request = new AuthVerifyParam();
        // Base parameters come from the model's auth parameters. Only the business data below is
        // built fresh.
        request.copyBaseParam(model.getAuthParam());

        AuthBizData bizData = new AuthBizData();
        CertInfo2 certInfo2 = new CertInfo2();
        certInfo2.setFullName(fullName);
        certInfo2.setCertNum(certNum);
        certInfo2.setCertType(certType);
        bizData.setCertInfo(certInfo2);
        // The certificate data is JSON-serialized, then encrypted with DesCipher.encryptHex under
        // SdkEnvironment.randomKey, and the hex result is stored as the request's bizData.
        request.setBizData(DesCipher.encryptHex(JsonUtil.objectToJson(bizData, AuthBizData.class), SdkEnvironment.randomKey));

        HttpRequester requester = new HttpRequester();
        String payload = JsonUtil.objectToJson(request, AuthVerifyParam.class);
        requester.request(view.getHostActivity(), ApiUrls.realNameUrl("authVerify"), payload, new ResponseCallback() {
            @Override
            public void onStart() {
                view.getHostActivity().showCustomNetProgress(null);
            }

            @Override
            public void onFinish() {
                view.getHostActivity().dismissCustomProgress();
            }

            @Override
            public void onSuccess(JdpayResponse response) {
                // resultData is serialized back to JSON and parsed again, turning the untyped
                // result into a CardPageInfo. A null result opens no next page.
                CardPageInfo cardPageInfo = JsonUtil.jsonToObject(JsonUtil.objectToJson(response.getResultData(), Object.class), CardPageInfo.class);
                if (cardPageInfo != null) {
                    CardInfoModel cardInfoModel = new CardInfoModel(cardPageInfo);
                    cardInfoModel.setAuthParam(request);
                    cardInfoModel.setEditCertInfo(certInfo2);

                    CardInfoFragment fragment = CardInfoFragment.newInstance();
                    // The new presenter wires itself into the fragment through its constructor,
                    // just as this class does.
                    new CardInfoPresenter(fragment, cardInfoModel);
                    if (view.getHostActivity() != null) {
                        view.getHostActivity().startFragment(fragment);
                    }
                }
            }

            @Override
            public void onFailure(String message, ControlInfo controlInfo) {
                // A non-null controlInfo always goes through showControlOrToast, even with an
                // empty list. Without one, only a non-empty message is toasted.
                if (controlInfo != null) {
                    showControlOrToast(message, controlInfo);
                } else if (!StringUtils.isEmpty(message)) {
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onError(String code, String message) {
                // The error code is not used. Only a non-empty message is shown.
                if (!StringUtils.isEmpty(message)) {
                    TipToast.makeText(message).show();
                }
            }
        });
    }

    /**
     * Captures the activity first, since canGoBack and onCancel use it later. Before execute runs,
     * canGoBack always returns false.
     */
    @Override
    public void execute() {
        activity = view.getHostActivity();

        // The view's setup runs in a fixed order: views are found, the data is rendered, the next
        // button is wired, focus is placed, and tap-to-hide is bound.
        view.findViews();
        view.render(model);
        view.bindNextClick();
        view.focusEmptyField();
        view.bindKeyboardHide();
    }

    @Override
    public void onNameInputReady(CPNameInput input) {

    }

    @Override
    public void onCertNumChanged(String certNum) {
        model.getCertInfo().setCertNum(certNum);
    }

    @Override
    public void onVerifyRequested(@NonNull String certNum, @NonNull String fullName, @NonNull String certType) {
        submitAuth(certNum, fullName, certType);
    }

    /**
     * Records the cancel status in payContext before finishing the host with null results. The
     * cast needs the captured activity to be a GeneralFlowActivity.
     */
    @Override
    public void onCancel() {
        payContext.payStatus = "JDP_PAY_CANCEL";
        ((GeneralFlowActivity) activity).finishWithResult(null, null);
    }

    @Override
    public void onNameChanged(String fullName) {
        model.getCertInfo().setFullName(fullName);
    }

    /**
     * Shows the cancel dialog and returns true only when the fragment back stack is empty. With
     * entries on the stack it returns false and shows nothing.
     */
    @Override
    public boolean canGoBack() {
        if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            view.showCancelDialog();
            return true;
        }
        return false;
    }

    // Opens the soft keyboard for the name field after a short delay
    @Override
    public void requestNameFocus() {
        // Total and interval are both 500 ms, so onTick has nothing to do and onFinish fires once,
        // about 500 ms after the name edit took focus in focusEmptyField.
        countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                view.showNameSoftInput();
            }
        };
        countDownTimer.start();
    }
}
