package com.jd.common.http;

import com.jd.common.cache.DownloadInfo;
import com.jd.common.cache.HttpGroup;

/**
 * Hands a request's answer to a Listener of this package's kind: the answer comes as an
 * HttpResponse (body, parsed JSON and the request's code) and a failure as an HttpError.
 */
public class HttpRequest implements HttpGroup.FullCallback {

    public interface Listener {
        void onReady();

        void onEnd(HttpResponse httpResponse);

        void onError(HttpError error);
    }

    private final Listener listener;

    /**
     * The listener must not be null, since each callback calls it without a check.
     */
    public HttpRequest(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReady() {
        listener.onReady();
    }

    @Override
    public void onEnd(DownloadInfo result) {
        // Each answer gets a new HttpResponse that wraps result rather than copying it.
        listener.onEnd(new HttpResponse(result));
    }

    @Override
    public void onError(com.jd.common.cache.HttpError error) {
        listener.onError(new HttpError(error));
    }
}
