package com.branorio.skinlibrary.callback;

/** Told when the skin changed, to apply it again. */
public interface SkinUpdateListener {
    void onThemeUpdate();
}
