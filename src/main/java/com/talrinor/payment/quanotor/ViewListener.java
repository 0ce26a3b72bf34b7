/*
 * Callback interface with one method, onUpdate, taking no arguments.
 */
package com.talrinor.payment.quanotor;

public interface ViewListener {

    void onUpdate();

}
