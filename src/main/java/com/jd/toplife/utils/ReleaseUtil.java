package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.common.cache.LogUtil2;

import java.lang.reflect.Field;

/**
 * Frees what the system still holds of a page that is going away: the input method manager keeps
 * the last focused views (and through them the activity) until another window takes focus. The tag
 * names the page in the log.
 */
public class ReleaseUtil {
    /**
     * These are private fields of InputMethodManager, read by reflection. A name missing on some
     * Android version throws, and that name is skipped.
     */
    private static final String[] HELD_VIEWS = {"mCurRootView", "mServedView", "mNextServedView"};
    private final String tag;

    private ReleaseUtil(String tag) {
        this.tag = tag;
    }

    /**
     * Each call makes a new instance. The tag only labels log lines.
     */
    public static ReleaseUtil with(String tag) {
        return new ReleaseUtil(tag);
    }

    /** Drops the input method manager's references to views of this activity. */
    public void release(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : HELD_VIEWS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object held = field.get(manager);
                // Only views of this activity are cleared. A view of another window that is still
                // focused is left alone.
                if (held instanceof View && ((View) held).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (Exception e) {
                // A failure is only logged, and the remaining names are still tried.
                LogUtil2.log(tag, "release " + name + ": " + e);
            }
        }
    }
}
