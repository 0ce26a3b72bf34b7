package jd.wjlogin_sdk.util.http;

/** Told the error message of a request that failed (RequestManager.setSuccessCallback). */
public interface ResultCallback {
    void onCallback(String message);
}
