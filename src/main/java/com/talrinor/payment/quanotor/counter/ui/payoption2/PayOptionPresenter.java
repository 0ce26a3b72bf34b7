/*
 * Links the payment option screen to CounterPayModel. The constructor registers itself with the
 * view. onUpdate sets the title bar, then passes the model's pay parameters to the view when they
 * contain a combination list. Choosing a usable channel records it as the recommended channel,
 * refreshes the list and returns to the previous screen.
 */
package com.talrinor.payment.quanotor.counter.ui.payoption2;

import android.support.annotation.NonNull;

import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.ui.combine.CounterPayModel;

public class PayOptionPresenter implements PayOptionContract.Presenter {

    private CounterPayModel model;

    private PayOptionContract.View2 view;

    private String sourceType;

    public PayOptionPresenter(@NonNull PayOptionContract.View2 view, @NonNull CounterPayModel model,
                              @NonNull String sourceType) {
        this.view = view;
        this.model = model;
        this.sourceType = sourceType;
        this.view.setPresenter(this);
    }

    @Override
    public void onUpdate() {
        initView();
        showOptions();
    }

    @Override
    public void onCombinationSelected(CombinChannel combin) {
        // A channel with canUse false is ignored. For pid "A", commendChannel becomes "A", so
        // after the refresh the tip icon belongs to that row and then the screen goes back.
        if (combin.canUse) {
            model.getPayParam().commendChannel = combin.pid;
            view.refreshList();
            view.goBack();
        }
    }

    public void showOptions() {
        // When combinList is null, showPayOptions is never called and the list stays as it was.
        if (model.getPayParam().combinList != null) {
            view.showPayOptions(model.getPayParam(), sourceType);
        }
    }

    public void initView() {
        view.setupTitleBar();
    }
}
