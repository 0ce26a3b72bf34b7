/*
 * Runs the cross-border real-name step. onUpdate builds the title bar and views, then applies the
 * protocol checkbox and reason text from the model's PayConfig. submitRealName puts the name and
 * ID number into a BankCardParam, turns it into JSON, DES-encrypts it to hex with
 * CoreConstants.desKey and sends it through CounterApi. On success it shows a toast, clears the
 * config's real-name flag and hands the config to CounterActivity to dispatch the pay channel.
 * Closing sets the pay status to a cancel value and reloads user info through the activity.
 */
package com.talrinor.payment.quanotor.counter.ui.realname;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.core.CoreConstants;
import com.talrinor.payment.quanotor.counter.entity.BankCardParam;
import com.talrinor.payment.quanotor.counter.entity.CrossBorderRealNameResponse;
import com.talrinor.payment.quanotor.counter.processor.CounterApi;
import com.talrinor.payment.quanotor.counter.protocol.CrossBorderRealNameRequest;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.util.JsonUtil;
import com.talrinor.payment.quanotor.util.StringUtil;
import com.talrinor.payment.quanotor.util.crypto.DesCrypto;
import com.talrinor.payment.quanotor.widget.CPToast;

public class RealNameController implements RealNameContract.RealNamePresenter {

    private RealNameContract.RealNameView view;
    private RealNameModel model;

    public RealNameController(RealNameContract.RealNameView view,RealNameModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    /**
     * The host activity must be a CounterActivity. Clearing the flag first means the config passed
     * to dispatchPayChannel no longer marks real name as needed.
     */
    private void finishRealName() {
        if (null != view.getHostActivity() && null != model.getPayBottomDesc()) {
            model.getPayBottomDesc().clearCrossBorderNeedRealName();
            ((CounterActivity) view.getHostActivity()).dispatchPayChannel(model.getPayBottomDesc(), true);
        }
    }

    @Override
    public void onUpdate() {
        view.initTitleBar();
        view.initViews();
        showInitialState();
    }


    @Override
    public void submitRealName(String name, String cert) {
        CrossBorderRealNameRequest request = new CrossBorderRealNameRequest();
        request.setSessionKey(CoreConstants.sessionKey);
        request.setMode(CoreConstants.mode);
        BankCardParam param = new BankCardParam();
        param.setRealName(name);
        param.setIdNo(cert);
        // bizData holds the hex DES ciphertext of the JSON, and data carries the encrypted DES key
        // from CoreConstants.
        request.bizData = DesCrypto.encryptDesToHex(JsonUtil.objectToJson(param,BankCardParam.class), CoreConstants.desKey);
        request.data = CoreConstants.encryptedDesKey;
        // Without a host activity nothing is sent and the user gets no feedback.
        if (view.getHostActivity() != null) {
            new CounterApi(view.getHostActivity()).crossBorderRealName(request, new ResultHandler() {

                protected void handleResult(CrossBorderRealNameResponse response, String msg) {
                    if (view.isValid() && null != view.getHostActivity()) {
                        CPToast.makeDefaultText(view.getHostActivity().getString(R.string.jdpay_cross_border_real_name_tip_success)).show();
                    }
                    // Runs even when the view is no longer valid; only the toast is skipped.
                    finishRealName();
                }

                @Override
                protected void onSuccess(Object result, String msg) {
                    handleResult((CrossBorderRealNameResponse) result, msg);
                }

                @Override
                protected void onFailure(int errCode, String errMsg) {
                    if (view.isValid()) {
                        CPToast.makeDefaultText(errMsg).show();
                    }
                }

                @Override
                protected void onVerifyFailure(String errMsg) {
                    if (view.isValid()) {
                        CPToast.makeDefaultText(errMsg).show();
                    }
                }

                @Override
                protected boolean onStart() {
                    // The request is refused when there is no host activity or no network;
                    // otherwise the view's input check decides.
                    if (null != view.getHostActivity() && view.getHostActivity().checkNetWork()) {
                        return view.checkInput((String)null);
                    } else {
                        return false;
                    }
                }

                @Override
                protected void onFinish() {
                    if (view.isValid()) {
                        view.onUpdate();
                    }
                }
            });
        }
    }

    @Override
    public void onCloseClicked() {
        // The status is set before loadAccessUserInfo(null, null) so the cancel is already
        // recorded when user info reloads.
        model.getPayPresenter().payStatus= "JDP_PAY_CANCEL";
        if (view.getHostActivity() != null) {
            ((CounterActivity) view.getHostActivity()).loadAccessUserInfo(null,null);
        }
    }

    @Override
    public void onProtocolClicked() {
        // Does nothing when the protocol URL is empty.
        if (!StringUtil.isEmpty(model.getPayBottomDesc().url.getCrossBorderProtocol())) {
            view.openProtocol(model.getPayBottomDesc().url.getCrossBorderProtocol());
        }
    }


    public void showInitialState(){
        // The checkbox starts as the config says. The reason text is only set when it is
        // non-empty, so otherwise the view keeps its own text.
        boolean isChecked = model.getPayBottomDesc().url.isCrossBorderNeedCheckProtocol();
        view.setProtocolChecked(isChecked);
        String reason = model.getPayBottomDesc().certInfo.getCrossBorderRealNameDesc();
        if (!StringUtil.isEmpty(reason)){
            view.setReasonText(reason);
        }
    }

}
