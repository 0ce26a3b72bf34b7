package com.branorio.skinlibrary.callback;

/**
 * Told when the skin (theme colours and images) changes.
 */
public interface SkinUpdateListener {
    void onThemeUpdate();
}
