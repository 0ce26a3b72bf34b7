package com.quanotor.payment.generalflow;

/**
 * A page that a presenter of type {@code P} drives.
 */
public interface CallbackHolder<P> {
    void setPresenter(P presenter);

    /** True while the page is on screen, so that the presenter may still show things on it. */
    boolean isEmpty();
}
