package com.talrinor.maframe.concurrent;

/**
 * Gets one result, on whichever thread the producer calls it from.
 */
public interface Callbackable<T> {
    void callback(T result);
}
