package com.jd.sec.logo;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a record into the text that is stored and sent: its UTF-8 bytes in Base64.
 */
public class LoadDoor {

    private static final LoadDoor INSTANCE = new LoadDoor();

    public static LoadDoor getInstance() {
        return INSTANCE;
    }

    /**
     * The context is not used. NO_WRAP gives a single line with no breaks, e.g. "ab" becomes
     * "YWI=".
     */
    public String encode(Context context, String record) {
        return Base64.encodeToString(record.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
