package com.weltetia.jdma.http;

import com.weltetia.jdma.http.error.RequestError;
import com.weltetia.jdma.http.model.HttpResponse;

/**
 * BaseDaemon deletes sent rows only from onSuccess and maps onFailure to code -1.
 */
public interface ResponseCallback {

    void onSuccess(HttpResponse response);

    void onFailure(RequestError error);
}
