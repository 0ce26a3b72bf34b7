package com.branorio.network.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Form fields of a request body.
 */
public class RequestParams {
    private final List<NameValuePair> fields = new ArrayList<NameValuePair>();

    public void put(String key, String value) {
        // Null keys or values are dropped without notice rather than sent.
        if (key != null && value != null) {
            fields.add(new BasicNameValuePair(key, value));
        }
    }

    public HttpEntity getEntity() {
        try {
            // Form-encodes the fields in UTF-8, in insertion order, duplicates included.
            return new UrlEncodedFormEntity(fields, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Cannot happen, since UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
