package com.quanotor.payment.generalflow;

/**
 * A page's presenter: {@link #execute()} fills the page when it shows.
 */
public interface Callback2 {
    /**
     * Takes no arguments; the presenter fills the page from what it already holds.
     */
    void execute();
}
