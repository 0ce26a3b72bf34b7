package com.talrinor.payment.quanotor.widget;

import java.util.Observer;

/**
 * An input that tells an observer when its content changes.
 */
public interface ObservableInput {
    /**
     * The observer is told each time the content changes.
     */
    void setObserver(Observer observer);

    /**
     * True while there is no content; a bound button stays disabled then.
     */
    boolean isEmpty();
}
