/*
 * A callback interface for image loads, called when a load finishes or is cleared.
 */
package com.jd.imageutil;

public interface ImageLoadListener {
    /**
     * 当加载完成时回调
     */
    void onLoaded();

    /**
     * 当触发onLoadCleared()方法时回调
     * 相当于glide的e()方法
     */
    void onCleared();
}
