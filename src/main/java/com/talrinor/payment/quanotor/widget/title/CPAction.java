package com.talrinor.payment.quanotor.widget.title;

/**
 * An action a page offers in its title bar.
 */
public class CPAction {
}
