package com.weltetia.sdk.jdcrashreport.util;

import android.util.Base64;

class Base64Util {

    static String encode(byte[] data) {
        // The output is one line, with no line breaks every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
