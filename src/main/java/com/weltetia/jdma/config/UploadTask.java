/*
 * When run, posts a form-encoded body naming the platform, an item and a version to a configured
 * host, and hands the response body to the subclass. A useHttps flag starts true and is switched
 * to plain http after certain crypto failures. The flag lives on the instance, so a later run of
 * the same task uses http. Subclasses implement onResponse for the success path and onComplete,
 * which the failure path calls.
 */
package com.weltetia.jdma.config;

import com.weltetia.jdma.http.HttpClient;
import com.weltetia.jdma.http.ResponseCallback;
import com.weltetia.jdma.http.error.CryptoError;
import com.weltetia.jdma.http.error.RequestError;
import com.weltetia.jdma.http.model.HttpRequest;
import com.weltetia.jdma.http.model.HttpResponse;

import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public abstract class UploadTask implements Runnable {
    private String host = "";
    private String item = "";
    private String version = "0.0";
    /**
     * This flag is read when each URL is built and is cleared from the failure callback, so its
     * value persists across runs of this instance.
     */
    private boolean useHttps = true;

    public UploadTask(String host, String item, String version) {
        this.host = host;
        this.item = item;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            HttpClient client = new HttpClient();
            // A null item or version is sent as an empty value, not as the text "null".
            String item = this.item != null ? this.item : "";
            String version = this.version != null ? this.version : "";
            String param = "os=";
            param += "a";
            param += "&";
            param += "item=";
            // Example body: item "cfg a" with version "1.2" gives os=a&item=cfg+a&v=1.2.
            param += URLEncoder.encode(item, "utf-8");
            param += "&";
            param += "v=";
            param += URLEncoder.encode(version, "utf-8");
            String url;
            if (useHttps) {
                url = "https://";
            } else {
                url = "http://";
            }
            url += host;
            // When the toplife.server system property is set, its value replaces the scheme and is
            // prefixed to the host, so useHttps has no effect.
            if (System.getProperty("toplife.server") != null) url = System.getProperty("toplife.server") + "/" + host;
            client.execute(new HttpRequest.Builder().url(url).method("POST").body(param).build(), new ResponseCallback() {
                @Override
                public void onSuccess(HttpResponse response) {
                    UploadTask.this.onResponse(response.getBody());
                }

                @Override
                public void onFailure(RequestError error) {
                    // 某些错误下后续请求改用http
                    if (useHttps && error != null) {
                        // Only a CryptoError caused by NoSuchAlgorithmException or
                        // KeyManagementException clears the flag; every other failure keeps https
                        // for the next run.
                        if (error instanceof CryptoError) {
                            if (((CryptoError) error).getException() instanceof NoSuchAlgorithmException)
                                useHttps = false;
                            if (((CryptoError) error).getException() instanceof KeyManagementException)
                                useHttps = false;
                        }
                    }
                    // onComplete is reached from this failure path; the success path calls only
                    // onResponse.
                    onComplete();
                }
            });
        } catch (Throwable ignored) {
            // Any throwable raised while building or sending the request, including an encoding
            // failure, is printed and not rethrown.
            ignored.printStackTrace();
        }
    }

    public abstract void onResponse(String response);

    public abstract void onComplete();
}
