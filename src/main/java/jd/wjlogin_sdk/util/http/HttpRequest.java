package jd.wjlogin_sdk.util.http;

/**
 * One request to the login server: set up, run (blocking), then read its result.
 */
interface HttpRequest {

    void setup(String url, String body);

    void execute();

    /**
     * Read this only after execute has returned.
     */
    Response getResult();
}
