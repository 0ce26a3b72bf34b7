/*
 * Runs the same real-name SMS screen as AuthSmsPresenter, but builds its card from
 * getAuthCardInfo. Only the card id, user info id and real-name flag are copied into a new
 * BankCardInfo, and the sign data travels in clear beside the encrypted payload. Codes are
 * requested from fastAuth and confirmed at fastAuthConfirm. signResult is seeded from the flow
 * state, replaced by each non-empty send reply and returned on confirm. A finished confirmation
 * opens a success page when a description is supplied, or otherwise reports success to the hosting
 * activity.
 */
package com.quanotor.payment.generalflow.counter.ui.sms;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.core.SdkEnvironment;
import com.quanotor.payment.generalflow.core.request.ApiUrls;
import com.quanotor.payment.generalflow.counter.entity.AuthBizData;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayCheckResult;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthConfirmParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthParam;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNameParams;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNamePresenter;
import com.quanotor.payment.generalflow.counter.ui.realname.RealNameSuccessFragment;
import com.quanotor.payment.generalflow.counter.ui.pay.GeneralFlowActivity;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUIData;
import com.quanotor.payment.generalflow.net.request.HttpRequester;
import com.quanotor.payment.generalflow.net.callback.ResponseCallback;
import com.quanotor.payment.generalflow.net.response.JdpayResponse;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.StringUtils;
import com.quanotor.payment.generalflow.util.crypto.DesCipher;
import com.quanotor.payment.generalflow.widget.TipToast;

/**
 * Both click handlers are overridden without calling super, so the base pendingAction and
 * risk-signing path is never used here.
 */
public class FastAuthPresenter extends BaseAuthPresenter {

    public FastAuthPresenter(@NonNull SmsContract.SmsView view, @NonNull PayUIData payController, @NonNull PayFlowState context) {
        super(view, payController, context);
    }

    /**
     * The RealNamePresenter is constructed with the fragment and params but not stored. The page
     * opens only if the view still has an activity.
     */
    private void showAuthResult(String authDesc){
        RealNameParams params = RealNameParams.create(context.getRealNameData(),authDesc);
        RealNameSuccessFragment fragment = RealNameSuccessFragment.newInstance();
        new RealNamePresenter(payController,fragment,params);
        if(view.getCPActivity()!=null){
            view.getCPActivity().startFragment(fragment);
        }

    }

    /**
     * A null or empty flow-state value leaves the field untouched, so a code reply already
     * received is not wiped.
     */
    private void initSignResult() {
        if(!TextUtils.isEmpty(context.getSignResult())){
            signResult= context.getSignResult();
        }
    }

    /**
     * A trimmed card is built rather than sending a stored card object. getAuthCardInfo is read
     * four times before any null check, so it must be non-null here.
     */
    private void requestAuthCode() {
        CPAuthParam authParam= new CPAuthParam();
        BankCardInfo cardInfo=new BankCardInfo();
        cardInfo.setCardId(context.getAuthCardInfo().getCardId());
        cardInfo.setUserInfoId(context.getAuthCardInfo().getUserInfoId());
        cardInfo.setNeedRealNameAuth(context.getAuthCardInfo().getNeedRealNameAuth());
        // Sign data and base params sit on the outer param unencrypted. Only the card goes through
        // JSON and DesCipher.encryptHex under SdkEnvironment.randomKey into bizData.
        authParam.setSignData(context.getAuthCardInfo().getSignData());
        authParam.copyBaseParam(context.getBaseParam());
        AuthBizData authBizData=new AuthBizData();
        authBizData.setBankCard(cardInfo);
        String authData= DesCipher.encryptHex(JsonUtil.objectToJson(authBizData,AuthBizData.class),SdkEnvironment.randomKey);
        authParam.setBizData(authData);

        // Nothing is sent without an activity, even though the parameter is already built, because
        // the requester is given the activity.
        if(view.getCPActivity() == null){return;}
        HttpRequester httpRequester=new HttpRequester();
        String param=JsonUtil.objectToJson(authParam,CPAuthParam.class);
        httpRequester.request(view.getCPActivity(), ApiUrls.realNameUrl("fastAuth"),param , new ResponseCallback() {
            @Override
            public void onSuccess(JdpayResponse response) {
                // The result data is round-tripped through JSON into a PayCheckResult. A reply
                // without a non-empty signResult keeps the earlier value for confirmAuth.
                PayCheckResult checkResult=JsonUtil.jsonToObject(JsonUtil.objectToJson(response.getResultData(),Object.class),PayCheckResult.class);
                if(checkResult!=null && !TextUtils.isEmpty(checkResult.signResult)){
                    signResult=checkResult.signResult;
                }

            }

            @Override
            public void onStart() {
                view.startAnimation();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String code, String message) {
                // An error with an empty message is silent, and no retry is made.
                if(!StringUtils.isEmpty(message)){
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onFailure(String message, ControlInfo controlInfo) {
                // Control info goes to showErrorInfo, which shows a dialog only for a non-empty
                // control list. Without control info, only a non-empty message is toasted.
                if(controlInfo!=null){
                    showErrorInfo(message,controlInfo);
                }else{
                    if(!StringUtils.isEmpty(message)){
                        TipToast.makeText(message).show();
                    }
                }
            }
        });
    }

    /**
     * Adds the typed code to the same trimmed card payload and sends signResult and sign data
     * beside it in clear. signResult is still null if neither the flow state nor a code reply
     * supplied one.
     */
    private void confirmAuth() {
        CPAuthConfirmParam authParam= new CPAuthConfirmParam();
        BankCardInfo cardInfo=new BankCardInfo();
        cardInfo.setCardId(context.getAuthCardInfo().getCardId());
        cardInfo.setUserInfoId(context.getAuthCardInfo().getUserInfoId());
        cardInfo.setNeedRealNameAuth(context.getAuthCardInfo().getNeedRealNameAuth());
        AuthBizData authBizData=new AuthBizData();
        authBizData.setBankCard(cardInfo);
        authBizData.setActiveCode(view.getCheckCode());
        String authData= DesCipher.encryptHex(JsonUtil.objectToJson(authBizData,AuthBizData.class),SdkEnvironment.randomKey);
        authParam.setBizData(authData);
        authParam.setSignResult(signResult);
        authParam.setSignData(context.getAuthCardInfo().getSignData());
        authParam.copyBaseParam(context.getBaseParam());
        // Every field is set before this check, so returning here only skips the network call.
        if(view.getCPActivity() == null){return;}
        HttpRequester httpRequester=new HttpRequester();
        String param=JsonUtil.objectToJson(authParam,CPAuthConfirmParam.class);
        httpRequester.request(view.getCPActivity(), ApiUrls.realNameUrl("fastAuthConfirm"),param , new ResponseCallback() {
            @Override
            public void onSuccess(JdpayResponse response) {
                PayCheckResult checkResult=JsonUtil.jsonToObject(JsonUtil.objectToJson(response.getResultData(),Object.class),PayCheckResult.class);
                // Only a result whose next step is finish moves the flow on; other successes leave
                // the screen as it is.
                if(checkResult!=null && checkResult.authNextStepIsFinish()){
                    // Example: a non-empty authDesc opens the success page with that text, while a
                    // missing displayData or an empty authDesc ends real-name at once.
                    if(checkResult.getDisplayData()!=null && !StringUtils.isEmpty(checkResult.getDisplayData().getAuthDesc())){
                        String authDesc=checkResult.getDisplayData().getAuthDesc();
                        showAuthResult(authDesc);
                    }else{
                        finishRealName();
                    }
                }
            }

            @Override
            public void onStart() {
                // The blocking progress is shown here and dismissed in onFinish, each guarded
                // because the activity may already be gone.
                if(view.getCPActivity()!=null){
                    view.getCPActivity().showCustomNetProgress(null);
                }
            }

            @Override
            public void onFinish() {
                if(view.getCPActivity()!=null){
                    view.getCPActivity().dismissCustomProgress();
                }
            }

            @Override
            public void onError(String code, String message) {
                if(!StringUtils.isEmpty(message)){
                    TipToast.makeText(message).show();
                }
            }

            @Override
            public void onFailure(String message, ControlInfo controlInfo) {
                if(controlInfo!=null){
                    showErrorInfo(message,controlInfo);
                }else{
                    if(!StringUtils.isEmpty(message)){
                        TipToast.makeText(message).show();
                    }
                }
            }
        });
    }

    /**
     * The cast requires the host to be a GeneralFlowActivity, which receives the flow state's
     * real-name data.
     */
    private void finishRealName() {
        if(view.getCPActivity()!=null){
            ((GeneralFlowActivity )view.getCPActivity()).onRealNameSuccess(context.getRealNameData());
        }
    }

    @Override
    public void execute() {
        // The base setup initialises the views and loads the data first, so the circle view and
        // button text are changed afterwards.
        super.execute();
        view.hideCircleView();
        view.setPayText(view.getResourceText(R.string.general_confirm));
        initSignResult();
    }

    @Override
    public void onCheckCodeClick() {
        // The old code is cleared before a new fastAuth request, with no active-code or
        // risk-signing branch.
        view.clearCode();
       requestAuthCode();
    }


    @Override
    public void onSubmitClick() {
        // The keyboard is hidden only in the non-full-screen layout, and then the code is
        // confirmed directly.
        if (!context.isFullScreen() &&view.hasKeyboard()) {
            view.hideKeyboard();
        }
        confirmAuth();
    }
}
