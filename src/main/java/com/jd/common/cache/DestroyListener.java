package com.jd.common.cache;

/**
 * Told when the screen that owns a request goes away.
 */
public interface DestroyListener {
    void onDestroy();
}
