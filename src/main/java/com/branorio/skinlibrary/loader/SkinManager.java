package com.branorio.skinlibrary.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.branorio.skinlibrary.callback.SkinUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin in force and the screens that follow it. The skin is the app's own resources.
 */
public class SkinManager {

    /**
     * One manager for the whole app, created when the class loads.
     */
    private static final SkinManager INSTANCE = new SkinManager();

    private final List<SkinUpdateListener> listeners = new ArrayList<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void attach(SkinUpdateListener listener) {
        // A listener is held only once, however often it attaches.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void detach(SkinUpdateListener listener) {
        // Detaching a listener that was never attached does nothing.
        listeners.remove(listener);
    }

    int getColor(Context context, int resId) {
        // Colours and drawables come straight from the app's resources. An unknown id throws
        // Resources.NotFoundException.
        return ContextCompat.getColor(context, resId);
    }

    Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
