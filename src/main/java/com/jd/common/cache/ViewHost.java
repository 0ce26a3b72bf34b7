/*
 * Contract for an Activity-hosted component exposing its root view, a DestroyListener hook, hide,
 * destroy and deferred posting.
 */
package com.jd.common.cache;

import android.app.Activity;
import android.view.ViewGroup;

public interface ViewHost {
	public Activity getHostActivity();
	public ViewGroup getRootView();
	public void setCallback(DestroyListener callback);
	public void destroy();
	public void hide();
	public void postLater(final Runnable runnable);
}
