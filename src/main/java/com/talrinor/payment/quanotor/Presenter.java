package com.talrinor.payment.quanotor;

/**
 * Presenter tied to one view type. setPresenter is expected before onUpdate.
 */
public interface Presenter<T extends ViewListener> {

    void setPresenter(T presenter);

    boolean isValid();

    boolean checkInput(String input);

    void onUpdate();
}
