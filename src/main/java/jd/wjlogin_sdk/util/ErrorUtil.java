package jd.wjlogin_sdk.util;

public class ErrorUtil {

    /** The text an error callback gets: the message, then the code in brackets, e.g. "网络不可用(-100)". */
    public static String buildError(int code, String message) {
        // A null message shows as "null(-100)", because string concatenation writes null that way.
        return message + "(" + code + ")";
    }
}
