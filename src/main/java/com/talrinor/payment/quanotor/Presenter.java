package com.talrinor.payment.quanotor;

/**
 * Presenter tied to one view type. bindView is expected before onUpdate.
 */
public interface Presenter<T extends ViewListener> {

    void bindView(T view);

    boolean isValid();

    boolean checkInput(String input);

    void onUpdate();
}
