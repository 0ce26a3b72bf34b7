package jd.wjlogin_sdk.util.http;

/** Told the answer of a request that got through (RequestManager.setErrorCallback). */
public interface ErrorCallback {
    void onCallback(String result);
}
