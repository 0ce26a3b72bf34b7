package com.branorio.skinlibrary.loader;

import com.branorio.skinlibrary.callback.SkinUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the listeners that follow the skin and tells them when it changes.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private final List<SkinUpdateListener> listeners = new ArrayList<SkinUpdateListener>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(SkinUpdateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void detach(SkinUpdateListener listener) {
        listeners.remove(listener);
    }

    public void notifySkinUpdate() {
        List<SkinUpdateListener> copy;
        synchronized (this) {
            copy = new ArrayList<SkinUpdateListener>(listeners);
        }
        for (SkinUpdateListener listener : copy) {
            listener.onThemeUpdate();
        }
    }
}
