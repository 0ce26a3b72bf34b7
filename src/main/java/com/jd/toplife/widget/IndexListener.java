/*
 * Callback that receives an integer index each time it changes.
 */
package com.jd.toplife.widget;

public interface IndexListener {
	public void onIndexChanged(int index);
}
