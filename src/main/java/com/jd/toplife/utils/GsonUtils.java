package com.jd.toplife.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonUtils {
    /**
     * One instance serves the whole app. A Gson can be shared across threads.
     */
    public static final Gson gson = new Gson();
}
