package com.jd.common.http;

/**
 * The listener that screens implement to get a request's answer (see HttpRequest.Listener).
 */
public class RequestCallback {

    /**
     * Adds nothing to HttpRequest.Listener; any implementation can be given to HttpRequest.
     */
    public interface Listener extends HttpRequest.Listener {
    }
}
