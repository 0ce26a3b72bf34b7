/*
 * Fills the password setup guide view from a PaySetInfo and turns its actions into navigation.
 * onUpdate sets the title and then calls updateView, whose content depends on whether setType is
 * "smallfree". The button carries setType back as onTypeSelected's key. "smallfree" starts the
 * small-free check through PayWayController, while any other key may open the password check or
 * password setting fragment. Skipping hands the pay result to CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.setpwdguide;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.checkpwd.CheckLongPwdModel;
import com.talrinor.payment.quanotor.counter.ui.checkpwd.CheckPayPwdFragment;
import com.talrinor.payment.quanotor.counter.ui.checkpwd.CheckPwdPresenterImpl;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setpassword.SetPasswordPresenterImpl;
import com.talrinor.payment.quanotor.payset.PayWayController;
import com.talrinor.payment.quanotor.util.StringUtil;

public class SetPwdGuidePresenterImpl implements SetPwdGuideContract.Presenter {
    private PaySetInfo payInfo;
    private final SetPwdGuideContract.View view;
    private PayData counter;

    public SetPwdGuidePresenterImpl(@NonNull SetPwdGuideContract.View view,
                                    @NonNull PaySetInfo payInfo,
                                    @NonNull final PayData counter) {
        this.view = view;
        this.payInfo = payInfo;
        this.counter = counter;

        view.setPresenter(this);
    }

    private boolean hasDescInfo() {
        // True only when both showDesc and remark are non-empty, the two texts highlightText
        // needs.
        return payInfo != null && !StringUtil.isEmpty(payInfo.getShowDesc()) && !StringUtil.isEmpty(payInfo.getRemark());
    }

    private void openPasswordSkip() {
        if (view.getHostActivity() != null) {
            new PayWayController(view.getHostActivity(), counter).startSmallFreeCheck();
        }
    }

    private void startPasswordSetting() {
        // Only setType "pwd" leads anywhere; other types do nothing here.
        if ("pwd".equals(payInfo.getSetType())) {
            if ("pcPwd".equals(payInfo.getNeedCheckType())) { // 判断pcPwd
                // The modify url is copied into the counter's pay info before the check model is
                // built from counter; the check page opens only if initData succeeds.
                counter.getPayInfo().url.modifyPcPwdUrl = payInfo.getModifyPcPwdUrl();
                CheckLongPwdModel longPwdModel = new CheckLongPwdModel();
                if (longPwdModel.initData(counter)) {
                    CheckPayPwdFragment checkPayPwdFragment = new CheckPayPwdFragment();
                    new CheckPwdPresenterImpl(checkPayPwdFragment, longPwdModel, counter);
                    view.getHostActivity().startFragment(checkPayPwdFragment);
                }
            } else {
                // The setting page keeps this page's full- or half-screen mode and gets the biz
                // token key from the counter's pay set info.
                final SetPasswordFragment setPasswordFragment = SetPasswordFragment.newInstance(view.isFullScreen());
                new SetPasswordPresenterImpl(setPasswordFragment,
                        counter.displayInfo.displayData.getPaySetInfo().getBizTokenKey(), counter);
                if (view.getHostActivity() != null) {
                    view.getHostActivity().startFragment(setPasswordFragment);
                }
            }
        }
    }

    @Override
    public void onUpdate() {
        // getNotSetInfo becomes the title bar's right button text; the view falls back to its own
        // string when it is empty.
        view.showTitle(payInfo.getTitle(), payInfo.getNotSetInfo());
        updateView();
    }

    @Override
    public void onTypeSelected(String key) {
        if ("smallfree".equals(key)) {
            openPasswordSkip();
        } else {
            startPasswordSetting();
        }
    }

    @Override
    public void onProtocolClick() {
        view.openBrowser(getProtocolUrl());
    }

    @Override
    public void onSkip() {
        // Nothing happens without a counter, its display info or a host activity.
        if (counter == null || counter.displayInfo == null || view.getHostActivity() == null) {
            return;
        }

        // After the flag is cleared, the host activity is cast to CounterActivity to handle the
        // result, so a host of any other type throws ClassCastException.
        counter.displayInfo.displayData.setNeedSet(false);//不弹出设置小额免密界面
        ((CounterActivity) view.getHostActivity()).handlePayResult(counter.displayInfo);
    }

    public void updateView() {
        // 按钮
        view.showButton(payInfo.getButtonText(), payInfo.getSetType());
        // logo
        view.showLogo(payInfo.getLogo());

        // Small-free mode shows desc as the remark and, when both texts exist, highlights remark
        // inside showDesc; other modes show desc and make remark a link to the protocol url.
        if (isSmallFree()) {
            view.showRemark(getDesc());
            if (hasDescInfo()) {
                view.highlightText(getShowDesc(), getRemark());
            }
        } else {
            view.showRemark(payInfo.getDesc());
            view.showLinkDesc(payInfo.getRemark(), payInfo.getProtocalUrl());
        }
        // The pay bottom description is passed to showBottomLogo as its image url.
        if (hasPayBottomDesc()) {
            view.showBottomLogo(getPayBottomDesc());
        }
    }

    /**
     * Each of these getters returns null instead of an empty value, so callers see a single absent
     * case.
     */
    public String getProtocolUrl() {
        return payInfo != null && !TextUtils.isEmpty(payInfo.getProtocalUrl()) ? payInfo.getProtocalUrl() : null;
    }

    public String getRemark() {
        return payInfo != null && !StringUtil.isEmpty(payInfo.getRemark()) ? payInfo.getRemark() : null;
    }

    public String getShowDesc() {
        return payInfo != null && !StringUtil.isEmpty(payInfo.getShowDesc()) ? payInfo.getShowDesc() : null;
    }

    public String getDesc() {
        return payInfo != null && !StringUtil.isEmpty(payInfo.getDesc()) ? payInfo.getDesc() : null;
    }

    public boolean hasPayBottomDesc() {
        // processor must also be non-null, though only getPayInfo is read.
        return counter != null && counter.processor != null &&
                counter.getPayInfo() != null &&
                !TextUtils.isEmpty(counter.getPayInfo().payBottomDesc);
    }

    public String getPayBottomDesc() {
        return hasPayBottomDesc() ? counter.getPayInfo().payBottomDesc : null;
    }

    public boolean isSmallFree() {
        return payInfo != null && "smallfree".equals(payInfo.getSetType());
    }
}
