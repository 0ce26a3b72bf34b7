/*
 * Callback asked whether a confirm or a cancel may proceed now.
 */
package com.jd.toplife.widget;

public interface Validator {
	public boolean canConfirm();
	public boolean canCancel();
}
