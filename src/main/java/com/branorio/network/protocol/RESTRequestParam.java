package com.branorio.network.protocol;

/**
 * Sends param to its action's URL with uri appended.
 */
public class RESTRequestParam extends RequestParam {
    public final String uri;
    public final RequestParam param;

    public RESTRequestParam(String uri, RequestParam param) {
        // A null uri appends nothing to the action's URL.
        this.uri = uri == null ? "" : uri;
        this.param = param;
    }

    @Override
    protected void onEncrypt() {
        // param must not be null. Encrypting, packing and unpacking all go to it.
        param.encrypt();
    }

    @Override
    public String pack(String content) {
        return param.pack(content);
    }

    @Override
    public String unpack(String content) {
        return param.unpack(content);
    }
}
